/*
 * Sends an HTTP request built from a query object's fields. A 200 response body is turned into an
 * object with Gson, or returned as raw text when returnRaw is set. httpMethod from HttpAccessor
 * picks how fields are sent: 1 is a form POST, 2 is a GET query string, 3 is a multipart POST, and
 * 4 appends the fields to a GET URL. request wraps doRequest, logging any exception and returning
 * null. The stopped flag is checked after the response arrives, while reading and after parsing.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.datahttp;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * http客户端核心类
 * 
 * 
 */
public class JSONAccessor extends HttpAccessor {

	private static final String TAG = JSONAccessor.class.getName();


	/**
	 * JSON解析工具
	 */
	private Gson gson;

	/**
	 * 缓冲区大小
	 */
	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * 是否输出调试信息
	 */
	private boolean debug;

	/**
	 * 响应内容是否返回原始内容
	 */
	private boolean returnRaw = false;



	/**
	 * 构造函数
	 */
	public JSONAccessor(Context context, int httpMethod) {
		super(context, httpMethod);
		// One Gson instance is made per accessor and reused for every response.
		initGson();
	}

	/**
	 * 向服务器发送http请求
	 * 
	 * @param url
	 *            - 请求Uri
	 * @param request
	 *            - 请求对象
	 * @param responseClass
	 *            - 响应对象类
	 * @return 响应对象，出错时为null
	 */
	public <T> T request(String url, Object request, Class<T> responseClass) {
		T result = null;
		try {
			// Null here covers errors, stops, empty bodies and a null responseClass.
			result = doRequest(url, request, responseClass);
		} catch (Exception e) {
			logError(e);
		}
		return result;
	}

	/**
	 * 初始化JSON解析工具
	 */
	protected void initGson() {
		gson = new Gson();
	}

	/**
	 * http请求错误时，追记错误日志
	 * 
	 * @param e
	 *            - http访问中发生的异常
	 */
	protected void logError(Exception e) {
		Log.e(TAG, e.getMessage(), e);
	}

	/**
	 * 设置调试模式的值
	 * 
	 * @param debug
	 *            - 调试模式是否开启
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * 基于入参对象发送请求包，并将响应的数据包转换为响应对象返回。
	 * 
	 * @param url
	 *            - 请求Url
	 * @param query
	 *            - 请求参数对象
	 * @param responseClass
	 *            - 响应数据类型class对象
	 * @return 响应对象
	 * 
	 */
	@SuppressWarnings("unchecked")
	protected <T> T doRequest(String url, Object query, Class<T> responseClass)
			throws IOException, IllegalAccessException, URISyntaxException {
		BufferedInputStream bis = null;
		HttpResponse response = null;
		// 响应体缓冲
		ByteArrayOutputStream os = null;
		try {
			
			T ret = null;
			// 根据请求方式创建请求对象（1为POST）
			if (httpMethod == 1 || httpMethod == 3) {
				// Methods 1 and 3 need a POST because their entities are set on an HttpPost. Every
				// other value uses GET.
				httpRequest = new HttpPost();
			} else {
				httpRequest = new HttpGet();
			}
		
			// 如果有调用参数
			if (query != null) {
				// 获取入参对象中的所有字段
				List<Field> fields = DataParseUtils.getAllFields(
						query.getClass(), Object.class);
				// 迭代入参对象中的所有字段
				switch (httpMethod) {
				case 1: // 表单POST
					List<NameValuePair> pars = new ArrayList<NameValuePair>();

					// 迭代所有入参字段
					for (Field field : fields) {
						// 使该字段支持反射调用
						field.setAccessible(true);
						// 如果字段值为空，则不用设置
						if (field.get(query) == null) {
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
					
				// With fields a=1 and b="x y", sbr builds "&a=1&b=x+y". The first '&' becomes '?',
				// and the URL turns into url?a=1&b=x+y. If every field is null, the URL is left
				// unchanged.
				case 2: // GET，入参拼接为查询串
					// 用于保存入参的字符串变量
					StringBuilder sbr = new StringBuilder();
					// 迭代所有入参字段
					for (Field field : fields) {
						// 使该字段支持反射调用
						field.setAccessible(true);
						// 如果字段值为空，则不用设置
						if (field.get(query) == null) {
							continue;
						}
						// 添加该字段的参数信息
						sbr.append('&').append(field.getName()).append('=')
								.append(URLEncoder.encode(String.valueOf(field.get(query)), "UTF-8"));
					}
					// 确保存在入参
					if (sbr.length() > 0) {
						// 反应中存在入参
						sbr.replace(0, 1, "?");
						// 更新HttpGet的url
						url += sbr.toString();
					}
					break;
				case 3: // multipart
					// File fields become file parts. Every other non-null field becomes a UTF-8
					// text part holding its String.valueOf.
					MultipartEntity multiPartEntity = new MultipartEntity();

					for (Field field : fields) {
						// 使该字段支持反射调用
						field.setAccessible(true);
						// 如果字段值为空，则不用设置
						if (field.get(query) == null) {
							continue;
						}

						if (field.getType().equals(File.class)) {
							multiPartEntity.addPart(field.getName(),
									new FileBody((File) field.get(query)));
						} else {
							multiPartEntity.addPart(field.getName(),
									new StringBody(
											String.valueOf(field.get(query)),
											Charset.forName("UTF-8")));
						}
					}

					// 设置入参实例
					((HttpPost) httpRequest).setEntity(multiPartEntity);
					break;
				// Values go in as String.valueOf, and each pair begins with '&'. The url passed in
				// therefore needs to carry a '?' already for the pairs to form a query.
				case 4: // 入参直接追加到url
					// 用于保存入参的字符串变量
					StringBuilder downloadPars = new StringBuilder();
					// 迭代所有入参字段
					for (Field field : fields) {
						// 使该字段支持反射调用
						field.setAccessible(true);
						// 如果字段值为空，则不用设置
						if (field.get(query) == null) {
							continue;
						}
						// 添加该字段的参数信息
						downloadPars.append('&').append(field.getName()).append('=')
								.append(String.valueOf(field.get(query)));
					} 
					// 将入参追加到url
					url += downloadPars.toString();
					 
					break;
				}

			}

			
			// 设置请求的地址信息
			httpRequest.setURI(new URI(url));
			// 发起请求
			response = getHttpClient().execute(httpRequest);
			// 如果请求已中止
			if (stopped) {
				// 断开http连接
				return null;
			}
			// 获取返回值
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 服务器数据流
				bis = new BufferedInputStream(response.getEntity().getContent());
				// 响应的字符串对象
				String responseBodyString;
				// 获取响应体流
				os = new ByteArrayOutputStream();
				// 一次最大缓存大小
				byte[] buf = new byte[BUFFER_SIZE];
				// 读取到缓存的数据长度
				int numRead;
				// 循环读取数据流，存入Byte数组中
				while ((numRead = bis.read(buf, 0, buf.length)) != -1 && !stopped) {
					// 将服务器返回的数据流写入缓冲区
					os.write(buf, 0, numRead);
				}

				// A stop during reading drops the partial body and returns null.
				if (stopped) {
					return null;
				}
				// 将Byte数组转换为字符串对象
				responseBodyString = os.toString();
				// 如果开启调试模式，输出响应内容
				if (debug) {
					Log.d(TAG, responseBodyString);
				}
				// 如果响应字符串存在，则JSON解析为返回实体
				if (responseBodyString != null && responseBodyString.length() > 0) {
					// 如果是获取原始内容
					if (returnRaw) {
 						// Unchecked cast of the body String. It is only usable when T is String,
 						// for example with responseClass String.class.
 						return (T) responseBodyString;
					}
					// 将字符串内容JSON化
					ret = responseClass != null ? gson.fromJson(
							responseBodyString, responseClass) : null;
					// 如果请求已中止
					if (stopped) {
						return null;
					}
					// 返回结果
					return ret;
				}
			} else {
				// Any status other than 200 throws, so request logs it and returns null.
				throw new SocketException("Status Code : "
						+ response.getStatusLine().getStatusCode());
			}
		} finally {

			// Runs on every path, including a successful return. The streams are closed, and then
			// the request is aborted to release the connection.
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}

			// 终止请求
			httpRequest.abort();
		}
		// Reached only for a 200 response whose body is empty.
		return null;
	}

	/**
	 * 设置是否获取原始内容去处理，如果设置为true，则不对返回内容进行JSON格式化处理直接返回。
	 * 
	 * @param returnRaw
	 *            true:获取原始内容;false:获取JSON解析后的结果
	 */
	public void setReturnRaw(boolean returnRaw) {
		// When true, a non-empty body comes back without Gson parsing, and responseClass is
		// ignored.
		this.returnRaw = returnRaw;
	}
}
