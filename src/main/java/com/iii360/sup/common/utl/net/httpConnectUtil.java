package com.iii360.sup.common.utl.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The maker's in-tree base library's blocking HTTP GET: params (may be null) are appended
 * URL-encoded to the query; the body comes back as UTF-8 text. Error statuses throw IOException.
 */
public class httpConnectUtil {
	public static String readContentFromGet(String url, HashMap<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			char sep = url.indexOf('?') < 0 ? '?' : '&';
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sep).append(NetDataTypeTransform.String2Utf8(e.getKey())).append('=')
						.append(NetDataTypeTransform.String2Utf8(e.getValue() == null ? "" : e.getValue()));
				sep = '&';
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = null;
		try {
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}
}
