package com.iii360.sup.common.utl.file;

import com.iii360.sup.common.utl.LogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The maker's in-tree base library's file helpers. Errors are logged, not thrown. */
public class FileUtil {
	/** Extracts every entry of the zip under destDir; entries that would land outside it are skipped. */
	public static void Unzip(String zipPath, String destDir) {
		ZipInputStream zin = null;
		try {
			File dest = new File(destDir);
			String root = dest.getCanonicalPath() + File.separator;
			zin = new ZipInputStream(new FileInputStream(zipPath));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(dest, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					while ((n = zin.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			LogManager.printStackTrace(e);
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** The file's lines (UTF-8); as many as were read if reading fails. */
	public static List<String> getFileContent(File file) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			LogManager.printStackTrace(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
		return lines;
	}
}
