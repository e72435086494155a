package com.cyrelio.contact.update;

import android.os.AsyncTask;

import com.cyrelio.contact.NetKey;
import com.cyrelio.contact.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET 请求：在后台线程请求，结果在主线程交给监听者（失败时为 null）
 */
public class HttpHelper {

	private OnHttpHelperListener onHttpHelperListener;

	public interface OnHttpHelperListener {
		void onData(String data);
	}

	public HttpHelper(OnHttpHelperListener onHttpHelperListener) {
		this.onHttpHelperListener = onHttpHelperListener;
	}

	public void GetResult(String url) {
		new GetTask().execute(url);
	}

	private class GetTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(NetKey.OUT_TIME);
				conn.setReadTimeout(NetKey.OUT_TIME);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
				int size;
				while ((size = in.read(buffer)) != -1) {
					out.write(buffer, 0, size);
				}
				in.close();
				return out.toString("UTF-8");
			} catch (Exception e) {
				LogUtils.e("GetResult失败:" + e.toString());
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (onHttpHelperListener != null) {
				onHttpHelperListener.onData(result);
			}
		}
	}
}
