package com.iii360.sup.common.utl.file;

import android.content.Context;

import com.iii360.sup.common.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The maker's in-tree base library's downloader: download() blocks the calling thread,
 * saves the URL into the (external, else internal) cache dir under its last path segment,
 * reports progress whenever the percentage changes, then hands over the file.
 */
public class FileDownloader {
	private final String url;

	public FileDownloader(String url) {
		this.url = url;
	}

	public void download(DownloadProgressListener listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		File file;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			long total = conn.getContentLength();
			Context context = MyApplication.context;
			File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
			String name = new URL(url).getPath();
			name = name.substring(name.lastIndexOf('/') + 1);
			file = new File(dir, name.length() > 0 ? name : "download");
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			long lastPercent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (total > 0 && done * 100 / total != lastPercent) {
					lastPercent = done * 100 / total;
					listener.onDownloadSize(done, total);
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
		listener.onDownloadResult(file);
	}
}
