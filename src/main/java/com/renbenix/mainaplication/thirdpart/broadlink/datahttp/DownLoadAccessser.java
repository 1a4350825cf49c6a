/*
 * Downloads a URL to a file using the client, the httpMethod value and the stopped flag from
 * HttpAccessor. The body is streamed into the path from DownloadParameter.getSource. It is renamed
 * to getDestination only after reading ends without a stop. An optional listener gets progress
 * calls spaced at least progressInterval milliseconds apart. Both download methods log any
 * exception and return null. They return false when a stop was seen while reading.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.datahttp;

import android.content.Context;
import android.util.Log;

import com.iii360.sup.common.utl.LogManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http文件下载工具类
 * 
 * 
 */
public class DownLoadAccessser extends HttpAccessor {

	private static final String TAG = DownLoadAccessser.class.getName();

	/**
	 * 进度回调监听器
	 * 
	 */
	public interface OnProgressListener {

		/**
		 * 进度回调接口
		 * 
		 * @param loadLength
		 *            - 已下载字节数
		 * @param totalLength
		 *            - 总字节数
		 */
		public void onProgress(long loadLength, long totalLength);
	}

	/**
	 * 进度回调监听器
	 */
	private OnProgressListener progressListener;
	/**
	 * 进度回调时间间隔，单位毫秒
	 */
	private int progressInterval;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DownLoadAccessser(Context context) {
		// 2 selects GET, because doDownload builds a POST only for 1.
		super(context, 2);
	}

	public DownLoadAccessser(Context context, int httpMetod) {
		super(context,httpMetod);
	}

	/**
	 * 获取当前进度监听器
	 * 
	 * @return 进度回调监听器
	 */
	public OnProgressListener getProgressListener() {
		return progressListener;
	}

	/**
	 * 下载文件(无入参)
	 * 
	 * @param url
	 *            - 下载地址
	 * @param parameter
	 *            - 调用参数
	 * @return 下载成功返回true，读取过程中被中止返回false，请求被中止或出错时返回null
	 */
	public Boolean download(String url, DownloadParameter parameter) {
		// Null means an exception was caught, including the SocketException doDownload throws for
		// a status other than 200.
		Boolean ret = null;
		// 执行下载
		try {
			ret = doDownload(url, null, parameter);
		} catch (Exception e) {
			logError(e);
		}
		return ret;
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            - 下载地址
	 * @param parameter
	 *            - 参数对象
	 * @param param
	 *            - 调用参数
	 * @return 下载成功返回true，读取过程中被中止返回false，请求被中止或出错时返回null
	 * 
	 */
	public Boolean download(String url, Object parameter,
			DownloadParameter param) {

		Boolean ret = null;
		// 执行下载
		try {
			// The fields of parameter are sent as form fields only when httpMethod is 1. Other
			// methods send no parameters.
			ret = doDownload(url, parameter, param);
		} catch (Exception e) {
			logError(e);
		}
		return ret;
	}

	/**
	 * 设置进度回调间隔，单位毫秒
	 * 
	 * @param progressInterval
	 *            - 进度回调间隔
	 */
	public void setProgressInterval(int progressInterval) {
		this.progressInterval = progressInterval;
	}

	/**
	 * 设置进度回调接口
	 * 
	 * @param listener
	 *            - 进度回调监听器
	 * @param progressInterval
	 *            - 进度回调时间间隔，单位毫秒
	 */
	public void setProgressListener(OnProgressListener listener,
			int progressInterval) {
		this.progressListener = listener;
		// Callbacks fire only when the listener is non-null and the interval is above 0, so an
		// interval of 0 turns them off.
		this.progressInterval = progressInterval;
	}

	/**
	 * 记录错误日志
	 * 
	 * @param e
	 *            - 处理时发生的异常
	 */
	protected void logError(Exception e) {
		Log.e(TAG, e.getMessage(), e);
	}

	/**
	 * 获取进度回调间隔，单位毫秒
	 * 
	 * @return 进度回调间隔
	 */
	public int getProgressInterval() {
		return progressInterval;
	}

	/**
	 * 执行下载
	 */
	protected Boolean doDownload(String url, Object query,
			DownloadParameter parameter) throws IOException,
			IllegalAccessException, URISyntaxException {

		// 初始化指定路径上的文件信息
		File tmpFile = new File(parameter.getSource());
		// 创建临时文件路径
		tmpFile.getParentFile().mkdirs();
 
		// 初始化指定路径上的文件信息
		File desFile = new File(parameter.getDestination());
		// 创建目的文件夹路径
		desFile.getParentFile().mkdirs();

		// Both streams start null so that the finally block closes only the streams that were
		// opened.
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		// cTime is the request start time and later the time of the last progress callback.
		try {
			// 通讯开始时间
			long cTime = System.currentTimeMillis();
			// 根据请求方式创建请求对象（1为POST）
			if (httpMethod == 1) {
				httpRequest = new HttpPost();
			} else {
				httpRequest = new HttpGet();
			}

			// 如果有调用参数
			if (query != null) {
				// 获取入参对象中的所有字段
				List<Field> fields = DataParseUtils.getAllFields(
						query.getClass(), Object.class);

				// Only case 1 is handled, so for any other method the query object is not sent.
				switch (httpMethod) {
				case 1:
					List<NameValuePair> pars = new ArrayList<NameValuePair>();
					// 迭代所有入参字段
					for (Field field : fields) {
						// 使该字段支持反射调用
						field.setAccessible(true);
						// 如果字段值为空，则不用设置
						if (field.get(query) == null) {
							// Null fields are left out. Other fields are sent as String.valueOf,
							// so an int field holding 5 becomes "5".
							continue;
						}
						// 添加该字段的参数信息
						pars.add(new BasicNameValuePair(field.getName(), String
								.valueOf(field.get(query))));
					}
					// 设置入参实例
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pars, "UTF-8");
					((HttpPost) httpRequest).setEntity(entity);
					break;
				}
			}

			// 设置请求的地址信息
			httpRequest.setURI(new URI(url));
			// 发起请求
			HttpResponse response = getHttpClient().execute(httpRequest);
			// 如果请求已中止
			if (stopped) {
				// The stop flag is checked once the response has arrived. The request is aborted
				// and null is returned, the same result an error gives.
				httpRequest.abort();
				return null;
			}

			LogManager.e("retrun code",
					String.valueOf(response.getStatusLine()
							.getStatusCode()));
			// 获取返回值
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// 获取文件长度
				long fileSize = response.getEntity().getContentLength();

				if (progressListener != null && progressInterval > 0) {
					// First callback, with 0 bytes loaded. fileSize is negative when the server
					// gives no content length.
					progressListener.onProgress(0, fileSize);
				}

				// 服务器数据流
				bis = new BufferedInputStream(response.getEntity().getContent());
				tmpFile.createNewFile();
				// Each 1024-byte read is timed against cTime. With an interval of 500 and reads
				// 200 ms apart, callbacks fire at about 600 ms and 1200 ms.
				bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
				// 一次最大下载缓存大小
				byte[] buf = new byte[1024];
				// 读取到缓存的数据长度
				int numRead;
				// 已下载的数据长度
				long downLoadLength = 0;

				// 循环读取数据流，存入文件中
				while ((numRead = bis.read(buf, 0, buf.length)) != -1 && !stopped) {
					// 将服务器返回的数据流写入文件
					bos.write(buf, 0, numRead);
					// 计算累计下载的数据长度
					downLoadLength += numRead;
					// 如果有进度回调对象，则进行回调
					if (progressListener != null && progressInterval > 0) {
						// 获取当前时间
						long currentTime = System.currentTimeMillis();
						// 计算时间差
						long interval = currentTime - cTime;
						// 如果达到回调间隔
						if (interval >= progressInterval) {
							// 进行回调
							progressListener.onProgress(downLoadLength,
									fileSize);
							// 更新上次回调时间
							cTime = currentTime;
						}
					}

				}
				// 确保写入文件的流的缓冲区全部写入文件中，然后清空缓冲区
				bos.flush();
				bos.close();
				// Cleared so the finally block does not close the stream a second time.
				bos = null;

				// 如果请求已中止
				if (stopped) {
					// A stop during reading leaves the partial data in the temporary file and does
					// not touch the destination.
					return false;
				}

				// 将临时文件重命名为目的文件名，结束下载
				tmpFile.renameTo(desFile);
				return true;

			} else {
				Log.i("retrun code",
						String.valueOf(response.getStatusLine().getStatusCode()));
				httpRequest.abort();
				// The request is aborted before the throw, so the download method logs the error
				// and returns null.
				throw new SocketException("Status Code : "
						+ response.getStatusLine().getStatusCode());
			}
		} finally {
			if (bos != null) {
				try {
					// Close errors are only logged, so they do not replace the return value or an
					// exception already in flight.
					bos.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
	}

}
