/*
 * Fetches infrared code data for one stored device from a server and reports results through one
 * registered listener. The constructor looks up the device by uid and rfid and fixes the device
 * type and IR type that later requests use. smartMatch posts the IR type, an order string and
 * captured IR bytes, and hands the parsed product list to callBack. downloadInfraredCode takes or
 * builds a URL and streams the file into a local directory on a background task, reporting through
 * callback. Only the most recent download URL reports, so an older download finishing later stays
 * silent.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.InfraredProduct;
import com.zenlavex.lib.wiwo.dao.DeviceDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.infrared.InfraredHelper;
import com.zenlavex.lib.wiwo.util.DeviceTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;

/**
 * 用于从RS上查询参数并且根据参数查询红外码库的帮助类
 */
public class CloudInfraredCode {


	static final String TAG = CloudInfraredCode.class.getSimpleName();

	/**
	 * 超时时间
	 */
	private static final int TIMEOUT = 15 * 1000;
	/**
	 * Replaced by a new client on every smartMatch call.
	 */
	private AsyncHttpClient client;
	/**
	 * 参数 IrType
	 */
	private String irType;

	Context mContext;
	private int mDeviceType;
	
	/**
	 * Runs a database query on the calling thread; mDeviceType and irType are set only here and
	 * reused by every later request.
	 */
	public CloudInfraredCode(Context context,String uid, int rfid) {
		mContext = context;
		Device device = new DeviceDao(context).queryDevice(uid, rfid);
		mDeviceType = device.getDeviceType();
		// The IR type number is sent as its decimal string in the IrType request parameter.
		irType = String.valueOf(DeviceTool.deviceType2IrType(mDeviceType));
	}

	/**
	 * 回调函数
	 * @param list 数据集合
	 * @param errorCode 错误码
	 */
	final void callBack(List<InfraredProduct> list,int errorCode) {
		// A non-empty list goes to onInfraredProductList, while a null or empty list becomes
		// onFailure with the given code.
		if (mCloudInfraredCodeResult != null) {
			if (list != null && list.size() != 0) {
				mCloudInfraredCodeResult.onInfraredProductList(list);
			} else {
				mCloudInfraredCodeResult.onFailure(errorCode);
			}
		}
	}

	/**
	 * Maps a download result to the listener: 0 is success, any other code reaches onFailure.
	 */
	final void callback(int code) {
		if (mCloudInfraredCodeResult != null) {
			if (code == 0) {
				mCloudInfraredCodeResult.onDownloadSuccess();
			} else {
				mCloudInfraredCodeResult.onFailure(code);
			}
		}
	}

	/**
	 * Latest URL given to download; each background task compares its own URL with it to learn
	 * whether a newer download has started since.
	 */
	String mCurrDownloadUrl;

	/**
	 * 下载红外码库
	 * 
	 * @param urlStr
	 */
	private void download(String urlStr) {
		// Set before the task starts, so a later call overwrites it and the earlier task, when it
		// finishes, returns 2 and stays silent.
		mCurrDownloadUrl = urlStr;
		new AsyncTask<String, Void, Integer>() {

			@Override
			protected Integer doInBackground(String... params) {
				String urlStr = params[0];
				try {
					URL url = new URL(urlStr);
					URLConnection conn = url.openConnection();
					// Only the connect timeout is set here; no read timeout is set.
					conn.setConnectTimeout(15 * 1000); // 连接超时: 15秒
					conn.connect();
					// The length is used only for logging and may be -1 when the server sends
					// none.
					int length = conn.getContentLength();

					InputStream is = conn.getInputStream();
					LibLog.d(TAG, "loadIR()-length[" + length + "]");

					InputStream in = conn.getInputStream();
					OutputStream absolutePathOs = null;
					try {
						String fileName = InfraredHelper.parseFileName(urlStr);
						LibLog.d(TAG, "loadIR()-fileName[" + fileName + "]");
						// initDir runs before getDir and getPath, which work out the target folder
						// and file from the context and URL.
						InfraredHelper helper = new InfraredHelper();
						helper.initDir(mContext);
						File folder = new File(helper.getDir(mContext));
						if (!folder.exists()) {
							// mkdir creates only the last folder level.
							folder.mkdir();
						}
						File f = new File(helper.getPath(mContext, urlStr));
						if (!f.exists()) {
							f.createNewFile();
						}
						// FileOutputStream truncates an existing file, so a repeated download
						// replaces the old file.
						absolutePathOs = new FileOutputStream(f);

						int len = 0;
						// Copies in 2048-byte chunks until read returns -1 at end of stream.
						byte[] buf = new byte[2048];
						while ((len = is.read(buf)) != -1) {
							absolutePathOs.write(buf, 0, len);
						}
						absolutePathOs.flush();
					} finally {
						if (absolutePathOs != null) {
							absolutePathOs.close();
						}
						in.close();
					}
					LibLog.i(TAG, "loadIR()-urlStr[" + urlStr + "]下载成功");
					// Example: download A starts, then B starts before A ends; A finds the field
					// holds B's URL and returns 2, while B returns 0 and reports success.
					if (mCurrDownloadUrl.equals(urlStr)) {
						return 0;
					}
					return 2;
				} catch (Exception e) {
					e.printStackTrace();
					// The same rule holds for errors: an outdated download's failure is dropped
					// and only the current one reports -1.
					if (mCurrDownloadUrl.equals(urlStr)) {
						return -1;
					}
					return 2;
				}
			}

			protected void onPostExecute(Integer result) {
				// Runs on the UI thread; result 2 marks an outdated download and is filtered out
				// here.
				if (result != null && result != 2) {
					callback(result);
				}
			};

		}.execute(urlStr);
	};

	
	/**
	 * 下载码库
	 * 
	 * @param url
	 */
	public void downloadInfraredCode(String url) {
		LibLog.d(TAG, "downloadInfraredCode()-url:" + url);
		download(url);
	}

	/**
	 * 根据红外码库文件名下载码库
	 * @param brand 品牌
	 * @param infraredName 红外码库文件名
	 */
	public void downloadInfraredCode(String brand, String infraredName) {
		LibLog.d(TAG, "downloadInfraredCode()-brand:" + brand+",infraredName:"+infraredName);
		// The URL is built from the file name and the device type; brand is only logged.
		String url = InfraredHelper.getLoadIrURLByFileName(mContext, infraredName, mDeviceType);
		download(url);
	}

	private CloudInfraredCodeResult mCloudInfraredCodeResult;

	/**
	 * 云端获取红外码库结果监听
	 * 
	 */
	public interface CloudInfraredCodeResult {
		void onFailure(int errorCode);

		void onInfraredProductList(List<InfraredProduct> list);

		void onDownloadSuccess();
	}

	public void setOnCloudInfraredCodeResult(CloudInfraredCodeResult result) {
		this.mCloudInfraredCodeResult = result;
	}

	/**
	 * 智能匹配, 上传相应数据到服务器
	 * @param order
	 * @param ir
	 */
	public void smartMatch(String order, byte[] ir) {
		// Each value is URL-encoded by hand before being added, with null turned into an empty
		// string; Brand is always sent empty.
		RequestParams params = new RequestParams();
		try {
			params.put("IrType", URLEncoder.encode(irType == null?"":irType, "utf-8"));
			params.put("Brand", URLEncoder.encode("", "utf-8"));
			params.put("Order", URLEncoder.encode(order == null?"":order, "utf-8"));
			// IR bytes are sent as a hex string.
			String irStr = StringUtil.bytesToHexString(ir);
			params.put("IR",  URLEncoder.encode(irStr == null?"":irStr, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client = new AsyncHttpClient();
		client.setTimeout(TIMEOUT);
		// The endpoint URL is read from settings under the key wiwo_ir_code_url.
		client.post(WiwoGlobal.setting(mContext, "wiwo_ir_code_url"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LibLog.e(TAG, "onFailure()-statusCode:" + statusCode
						+ ",error:" + error);
				if (error != null) {
					error.printStackTrace();
				}
				// Any HTTP or network failure is reported as error code 16.
				callBack(null,16);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform's default charset.
				String data = new String(responseBody);
				LibLog.i(TAG, "onSuccess()-response:" + data);
				List<InfraredProduct> list = InfraredHelper.parseIrJson(data);
				// Passing 16 means a reply that parses to a null or empty list is reported as
				// failure 16.
				callBack(list,16);
			}
		});
	}

}
