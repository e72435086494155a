/*
 * Downloads one file over HTTP GET into the app's download directory as an .apk and reports the
 * saved path, or null on failure, to a listener. The constructor resolves the directory; download
 * sets the target URL and path, shows a horizontal progress dialog and starts DownLoadTask. The
 * task streams the response into the file in the background, publishing progress per chunk, and
 * onProgressUpdate turns the byte counts into a percentage. onPostExecute dismisses the dialog,
 * only while the app is in front, and hands the result to the listener.
 */
package com.cyrelio.contact.update;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.myrecoder.R;
import com.cyrelio.contact.MyApplication;
import com.cyrelio.contact.utils.DirectoryUtils;
import com.cyrelio.contact.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * apk文件的下载
 *
 */
public class DownLoadHelper {

    private String download_url;
    private String path;
    /**
     * Reset by download and increased per chunk on the background thread, then read by
     * onProgressUpdate.
     */
    private int nowsize = 0;//已经下载的大小
    /**
     * Comes from the Content-Length header, so it is -1 when the server does not send one.
     */
    private int filesize = 0;//文件总大小
    private Context context;
    private ProgressDialog progressDialog;

    private OnDownLoadListener onDownLoadListener = null;

    public interface OnDownLoadListener {
        public void onDownLoadResult(String path);
    }

    public DownLoadHelper(Context context, OnDownLoadListener onDownLoadListener) {
        this.context = context;
        this.onDownLoadListener = onDownLoadListener;
        File file = DirectoryUtils.getDirectory(context, MyApplication.getDOWNLOAD_DIR());

        //判断文件夹是否存在,如果不存在则创建文件夹
        if (!file.exists()) {
            // mkdir creates only the last directory level, so the parent must already exist.
            file.mkdir();
        }

        //文件的下载路径
        path = file + File.separator;
        LogUtils.d("文件下载路径:" + path);
    }

    private void returnResult(String path) {
        if (onDownLoadListener != null) {
            onDownLoadListener.onDownLoadResult(path);
        }
    }

    public void download(String url, String fileName, String versionName) {
        LogUtils.d("download fileName = " + fileName);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        // Strips the extension, e.g. "app-1.2.apk" becomes "app-1.2"; a name with no dot makes
        // lastIndexOf return -1 and substring throw.
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
        LogUtils.d("fileName = " + fileName);

        download_url = url;
        // Keeps everything through the last separator, so repeated downloads replace only the file
        // name, e.g. "/dir/old.apk" becomes "/dir/app-1.2.apk".
        path = path.substring(0, path.lastIndexOf(File.separator) + 1) + fileName + ".apk";
        nowsize = 0;
        showDialog();
        new DownLoadTask().execute();
    }

    /**
     * 显示下载进度框
     */
    private void showDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getString(R.string.zhengzaixiazai));
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);//设置进度条不可点取消
        progressDialog.show();
    }

    private class DownLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            FileOutputStream outStream = null;
            BufferedInputStream inStream = null;
            int size = 0;
            byte[] buffer = new byte[2048];
            String path_return = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(download_url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.setUseCaches(false);
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                inStream = new BufferedInputStream(conn.getInputStream());
                // When the length is unknown (-1), the first progress update takes the else branch
                // and dismisses the dialog.
                filesize = conn.getContentLength();
                LogUtils.d("下载文件的大小" + filesize);
                LogUtils.d("下载文件的存储路径" + path);

                File file = new File(path);
                // Creates or overwrites the target file.
                outStream = new FileOutputStream(file);
                while ((size = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, size);
                    nowsize += size;
                    publishProgress();
                }
                // Set only after the whole stream is written, so any exception leaves the result
                // null for the listener.
                path_return = path;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("下载任务失败:" + e.toString());
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return path_return;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // For example 512000 of 1024000 bytes gives 0.5 and progress 50; the float cast avoids
            // integer division yielding 0.
            if (nowsize < filesize) {
                float temp = (float) nowsize / filesize;
                int progress = (int) (100 * temp);
                progressDialog.setProgress(progress);
            } else {
                // Reaching the full size closes the dialog early, but only while this app is in
                // front.
                if (!isApplicationBroughtToBackground(context)) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isApplicationBroughtToBackground(context)) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            returnResult(result);
        }
    }

    /**
     * 判断栈顶的应用是否不是本应用
     *
     * @param context
     * @return 栈顶应用不是本应用时返回true
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        // Looks only at the single topmost task and compares the package of its top activity with
        // this app's package.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty task list counts as the app being in front and returns false.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
