/*
 * Checks a server for a newer build of the app and lets the user install, download or ignore it.
 * checkUpdate builds the request URL from a stored host. The HTTP helper, given this object as its
 * listener, returns the reply to onData. onData parses the XML into xmlHashMap, and checkVersion
 * compares its versionCode with the installed and ignored codes to decide whether to show a
 * dialog. The dialog either reinstalls a file saved by an earlier download or starts a new
 * download. The download result returns through onDownLoadResult, which saves the path and
 * launches the installer. xmlHashMap is the state all these steps share, so checkUpdate must
 * succeed first.
 */
package com.cyrelio.contact.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.example.myrecoder.R;
import com.cyrelio.contact.ConfigKey;
import com.cyrelio.contact.NetKey;
import com.cyrelio.contact.utils.LogUtils;
import com.cyrelio.contact.utils.SharedConfig;
import com.cyrelio.contact.utils.StringUtils;
import com.cyrelio.contact.utils.ToastFactory;
import com.cyrelio.contact.utils.ToastUtil;
import com.cyrelio.contact.utils.VersionUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateAppHelper implements HttpHelper.OnHttpHelperListener,
		DownLoadHelper.OnDownLoadListener {
	/**
	 * Must be an Activity when installAPK runs, because that method casts it to start the
	 * installer.
	 */
	private Context context;
	private String xmlurl;
	private DownLoadHelper downLoadHelper;
	private HttpHelper httpHelper;
	/**
	 * Null until onData parses a reply; the dialog handlers and onDownLoadResult read it
	 * afterwards.
	 */
	private HashMap<String, String> xmlHashMap;
	private TextView officialWeb;
	private String versionName;
	private boolean isManualOperation;

	public UpdateAppHelper(Context context) {
		this.context = context;
		httpHelper = new HttpHelper(this);
		downLoadHelper = new DownLoadHelper(this.context, this);
	}

	public void checkUpdate(boolean isManualOperation) {
		this.isManualOperation = isManualOperation;
		// Uses the "ip" entry of the "SWITCH2" preferences when set, otherwise falls back to
		// NetKey.URL_IP.
		String ip = context.getSharedPreferences("SWITCH2", Context.MODE_PRIVATE).getString("ip", NetKey.URL_IP);
		xmlurl = "http://" + ip + ":8089/plugin/KT4_2A_UPLOAD/UPLOAD_ALY";
		// Nothing is returned here; the reply is handled later in onData.
		httpHelper.GetResult(xmlurl);
	}

	public void onData(String data) {
		// Skips data that StringUtils.isEmpty reports as empty, so no dialog or toast appears.
		if (!StringUtils.isEmpty(data)) {
			ByteArrayInputStream inStream = null;
			try {
				inStream = new ByteArrayInputStream(data.getBytes());
				xmlHashMap = parseXml(inStream);
				checkVersion();

			} catch (Exception e) {
				// Parse errors and failures in checkVersion are printed and swallowed. For
				// example, a missing or non-numeric versionCode makes Integer.parseInt throw, and
				// the check silently does nothing.
				e.printStackTrace();
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 解析xml文件，返回map
	 */
	public HashMap<String, String> parseXml(ByteArrayInputStream inStream)
			throws XmlPullParserException, IOException {
		HashMap<String, String> hashMap = null;
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullFactory.newPullParser();
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		// The first event is START_DOCUMENT, which creates the map, so later puts have a map to
		// fill.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = null;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				hashMap = new HashMap<String, String>();
				break;
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				// Tag names match case-insensitively. Unknown tags are ignored, and a repeated tag
				// overwrites the earlier value.
				if (nodeName.equalsIgnoreCase("VERSIONCODE")) {
					// nextText reads the element's text and leaves the parser on its END_TAG, so
					// the next() call below moves past the element.
					hashMap.put("versionCode", parser.nextText().trim());
				} else if (nodeName.equalsIgnoreCase("APKURL")) {
					hashMap.put("apkDownLoadUrl", parser.nextText().trim());
				} else if (nodeName.equalsIgnoreCase("FILENAME")) {
					hashMap.put("fileName", parser.nextText().trim());
				} else if (nodeName.equalsIgnoreCase("VERSIONNAME")) {
					hashMap.put("versionName", parser.nextText().trim());
				} else if (nodeName.equalsIgnoreCase("UPGRADEREASON")) {
					hashMap.put("upgradeReason", parser.nextText().trim());
				} else if (nodeName.equalsIgnoreCase("APKLEAGTH")) {
					hashMap.put("apkLeagth", parser.nextText().trim());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
		return hashMap;
	}

	/**
	 * 检测版本
	 */
	private void checkVersion() {
		// getVersionCode returns 0 on failure, so any positive server code then counts as newer.
		int code = VersionUtils.getVersionCode(context);
		// With no ignored version stored, "0" is used. A stored non-numeric value makes parseInt
		// throw, which onData catches.
		int Ignore_code = Integer.parseInt(SharedConfig.getInstance(context)
				.readString(ConfigKey.IGNORE_VERSION, "0"));
		int now_code = Integer.parseInt(xmlHashMap.get("versionCode"));
		LogUtils.d("=====checkVersion:", "now_code:" + now_code);
		LogUtils.d("=====checkVersion:", "code:" + code);
		// Example: installed 5, server 6. If the ignored code is 6, only a manual check shows the
		// dialog. If the ignored code is 0, the dialog always shows. A server code of 5 or less
		// shows a toast on a manual check only.
		if (now_code > code) {
			if (now_code == Ignore_code) {
				if (isManualOperation) {
					showUpdateDialog();
					versionName = null;
				}
			} else {
				showUpdateDialog();
				versionName = null;
			}
		} else if (isManualOperation) {
			ToastUtil.showToast(context,
					context.getString(R.string.yishizuixinbanben));
		}
	}

	private void showUpdateDialog() {
		versionName = xmlHashMap.get("versionName");
		final String download_path = SharedConfig.getInstance(context)
				.readString(ConfigKey.HAVE_DOWNLOAD_PATH, "");
		// An empty stored path gives a File that does not exist, which leads to the download
		// branch.
		File file = new File(download_path);
		// The saved file is reused only if it still exists and its name contains both the fileName
		// and versionName values. For example, fileName "app" and versionName "2.1" match a file
		// named "app2.1.apk". A missing tag makes contains throw on null.
		if (file.exists()
				&& file.getName().contains(xmlHashMap.get("fileName"))
				&& file.getName().contains(xmlHashMap.get("versionName"))) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.yingyonggengxin)
					.setMessage(
							String.format(
									context.getResources().getString(
											R.string.appgengxinxinxi),
									xmlHashMap.get("versionName"),
									xmlHashMap.get("apkLeagth"),
									xmlHashMap.get("upgradeReason")))
					.setPositiveButton(R.string.yingyonganzhuang,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Installs the earlier download directly, with no network
									// access.
									installAPK(download_path);
								}
							})
					.setNegativeButton(R.string.quxiao,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		} else {
			new AlertDialog.Builder(context)
					.setTitle(R.string.yingyonggengxin)
					.setMessage(
							String.format(
									context.getResources().getString(
											R.string.appgengxinxinxi),
									xmlHashMap.get("versionName"),
									xmlHashMap.get("apkLeagth"),
									xmlHashMap.get("upgradeReason")))
					.setPositiveButton(R.string.gengxin,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Only starts the download. The outcome arrives later in
									// onDownLoadResult.
									downLoadHelper.download(
											xmlHashMap.get("apkDownLoadUrl"),
											xmlHashMap.get("fileName"),
											xmlHashMap.get("versionName"));
								}
							})
					.setNegativeButton(R.string.quxiao,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNeutralButton(R.string.hulue,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Stores this versionCode as ignored, so automatic checks skip
									// exactly this version. A higher code still triggers the
									// dialog.
									SharedConfig
											.getInstance(context)
											.writeData(
													ConfigKey.IGNORE_VERSION,
													xmlHashMap
															.get("versionCode"));
									dialog.dismiss();
								}
							}).create().show();
		}
	}

	public void onDownLoadResult(String res) {
		// A null result means failure. A non-null result is the path of the saved file.
		if (res != null) {
			SharedConfig.getInstance(context).writeData(
					ConfigKey.HAVE_DOWNLOAD_VERSION, xmlHashMap.get("versionCode"));
			SharedConfig.getInstance(context)
					.writeData(ConfigKey.HAVE_DOWNLOAD_PATH, res);
			installAPK(res);
		} else {
			// Clears the saved version and path, so showUpdateDialog does not offer a stale file
			// next time.
			SharedConfig.getInstance(context).writeData(
					ConfigKey.HAVE_DOWNLOAD_VERSION, "0");
			SharedConfig.getInstance(context).writeData(
					ConfigKey.HAVE_DOWNLOAD_PATH, "");
			ToastFactory
					.getLongToast(context, R.string.yingyongxiazaishibai).show();
		}

	}

	/**
	 * 安装一个APK文件
	 * 
	 * @param path
	 */
	public void installAPK(String path) {
		File apkfile = new File(path);
		// A missing file returns without any message to the user.
		if (!apkfile.exists()) {
			return;
		}
		chmod("777", path);
		// Opens the APK by a file URI with the package-archive type, through
		// startActivityForResult with request code 0. This is why context has to be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
		LogUtils.i("installAPK path = " + path);
		intent.setDataAndType(
				Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		((Activity) context).startActivityForResult(intent, 0);
	}

	public void chmod(String permission, String path) {
		try {
			// The permission and path are joined into one command string. The process is started
			// but not waited on, and a start failure is only printed.
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
