/*
 * Keeps infrared code files in a local "ir" folder and reads server data that points to them.
 * initDir uses external storage when it is mounted, otherwise the app's files directory, and
 * stores the folder in the static PATH_IR. The path methods and saveFile build on PATH_IR, so
 * before the first initDir call their paths begin with "null". saveFile writes downloaded bytes,
 * and getFileInfrared reads them back for ParseCommand. parseIrJson turns a server listing into
 * InfraredProduct entries, and getLoadIrURLByFileName builds download URLs.
 */
package com.zenlavex.lib.wiwo.infrared;

import android.content.Context;
import android.os.Environment;

import com.zenlavex.lib.wiwo.bo.InfraredProduct;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfraredHelper {

	private static final String TAG = "InfraredHelper";
	private static final String DIR_NAME = "ir";
	private static String PATH_IR;

	public String getAllPath(Context context, String filename) {
		String path = PATH_IR + File.separator + filename;
		return path;
	}

	public static boolean checkFileExit(String filename) {
		boolean exit = false;
		return exit;
	}

	public String getDir(Context context) {
		return PATH_IR;
	}

	public void initDir(Context context) {
		// External storage is chosen only when its state is exactly MEDIA_MOUNTED. A read-only
		// mount falls back to the internal files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			PATH_IR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + DIR_NAME;
		} else {
			PATH_IR = context.getFilesDir().getAbsolutePath() + File.separator
					+ DIR_NAME;
		}
		LibLog.d(TAG, "initDir()-PATH_IR[" + PATH_IR + "]");
		File dirFile = new File(PATH_IR);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
	}

	/**
	 * <p>
	 * Title: getPath
	 * </p>
	 * <p>
	 * Description: 返回url中文件名在本地红外目录下的路径
	 * </p>
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public String getPath(Context context, String url) {
		// Does not call initDir, so the result uses whichever folder the last initDir chose. A
		// null or empty url makes the path end in "null".
		return PATH_IR + File.separator + parseFileName(url);
	}

	/**
	 * <p>
	 * Title: parseFileName
	 * </p>
	 * <p>
	 * Description: 返回url最后一个"/"之后的文件名,例如 .../irCode/TV_AX2008.txt
	 * 返回filename:TV_AX2008.txt;
	 * </p>
	 * 
	 * @param url
	 * @return
	 */
	public static String parseFileName(String url) {
		LibLog.d(TAG, "parseFileName()-url[" + url + "]");
		if (url == null || url.length() == 0) {
			return null;
		} else {
			String fileName;
			// split drops trailing empty strings, so "a/b/" yields "b". A url made only of slashes
			// leaves an empty array and returns null.
			String[] tokens = url.split("/");
			if (tokens != null && tokens.length > 0) {
				fileName = tokens[tokens.length - 1];
			} else {
				return null;
			}
			return fileName;
		}
	}
	
	/**
	 * Same as parseFileName but cuts the name at its first dot. ".../TV_AX2008.txt" gives
	 * "TV_AX2008", "a.b.txt" gives "a", and ".x" gives an empty string.
	 */
	public static String parseFileName2(String url) {
		LibLog.d(TAG, "parseFileName()-url[" + url + "]");
		if (url == null || url.length() == 0) {
			return null;
		} else {
			String fileName;
			String[] tokens = url.split("/");
			if (tokens != null && tokens.length > 0) {
				fileName = tokens[tokens.length - 1];
				if (fileName != null && fileName.length() > 0 && fileName.indexOf(".") >= 0) {
					fileName = fileName.substring(0, fileName.indexOf("."));
				}
			} else {
				return null;
			}
			return fileName;
		}
	}

	/**
	 * <p>
	 * Title: saveFile
	 * </p>
	 * 
	 * @param filename
	 * @param content
	 */
	public void saveFile(Context context, String filename, byte[] content) {
		LibLog.d(TAG, "saveFile()-fileName[" + filename + "],content["
				+ content + "]");
		// Re-runs initDir so that PATH_IR is set and the folder exists.
		initDir(context);
		FileOutputStream outputStream;
		int length = content.length;
		byte[] bytes = new byte[length];
		String msg = "";
		// Builds an unpadded hex dump for the log; for example, bytes 0x0A and 0xFF give "a,ff,".
		for (int i = 0; i < length; i++) {
			msg = msg
					+ Integer.toHexString((int) (content[i] & 0xff) & 0xffffff)
					+ ",";
			bytes[i] = content[i];
		}
		LibLog.i(TAG, "接收到十六进制字符串:" + msg + ",length=" + length);
		try {
			File file = new File(PATH_IR, filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			// The stream is opened without append mode, so an existing file is truncated and each
			// save replaces its content.
			outputStream = new FileOutputStream(file);
			try {
				outputStream.write(content);
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Title: getFileInfrared
	 * </p>
	 * <p>
	 * Description: 获取文件里的红外代码
	 * </p>
	 * 
	 * @param filename
	 */
	public static List<byte[]> getFileInfrared(Context context, String filename) {
		// Starts empty, so the missing-file, read and parse failure paths return an empty list
		// instead of null.
		List<byte[]> infraredByteLists = new ArrayList<byte[]>();
		InfraredHelper infraredHelper = new InfraredHelper();
		infraredHelper.initDir(context);
		String dir = infraredHelper.getDir(context);
		LibLog.d(TAG, "getFileInfrared()-filename[" + filename + "],dir[" + dir
				+ "]");
		try {
			File f = new File(dir, filename);
			FileInputStream fis = new FileInputStream(f);
			byte[] data;
			try {
				data = new byte[fis.available()];
				LibLog.d(TAG, "getFileInfrared()-filename[" + filename + "]文件大小["
						+ data.length + "]");
				fis.read(data);
			} finally {
				fis.close();
			}
			try {
				// The file bytes go to ParseCommand.obtainFileInfrareds to build the returned
				// list. Any exception from it is printed and the empty list is kept.
				infraredByteLists = ParseCommand.obtainFileInfrareds(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return infraredByteLists;
	}

	/**
	 * 
	 * <p/>
	 * Title: getCommandByInfrared
	 * <p/>
	 * <p/>
	 * Description: 根据红外数据获取命令字符串.
	 * <p/>
	 * 
	 * @param infrareds
	 * @return
	 */
	public static String getCommandByInfrared(byte[] infrareds, int matchId) {
		String remoteIr = null;
		if (infrareds != null && infrareds.length > 0) {
			// Only matchId 5 is handled. Any other id, or null or empty data, returns null.
			switch (matchId) {
			case 5:// air conditioner
				remoteIr = getAirCommandByInfrared(infrareds);
				break;
			}
		}
		return remoteIr;
	}

	/**
	 * <p>
	 * Title: getAirCommandByInfrared
	 * </p>
	 * <p>
	 * Description: 根据红外数据编码16进制成字符串 匹配红外专用!
	 * </p>
	 * 
	 * @param infrareds
	 * @return
	 */
	private static String getAirCommandByInfrared(byte[] infrareds) {
		String irCommand = null;
		// Bytes 18 to 22 are read, so at least 23 bytes are needed; shorter arrays give null.
		if (infrareds != null && infrareds.length >= 23) {
			int plug_v1 = infrareds[18] & 0xff;
			int plug_v2 = infrareds[19] & 0xff;
			int plug_v3 = infrareds[20] & 0xff;
			int plug_v4 = infrareds[21] & 0xff;
			int plug_v5 = infrareds[22] & 0xff;
			// The bytes are joined as unpadded decimals after a leading "2", in the order 18, 19,
			// 21, 22, 20. For example, bytes 1, 2, 3, 4, 5 give "212453".
			irCommand = "2" + plug_v1 + plug_v2 + plug_v4 + plug_v5 + plug_v3;
		}
		return irCommand;
	}

	/**
	 * Expects {"standardIR": {"errorcode": "0", "irLists": [...]}}, where each item has company,
	 * match, order and url. Returns null on a nonzero errorcode or any JSONException, including
	 * one missing field in a single item, which discards the whole list.
	 */
	public static List<InfraredProduct> parseIrJson(String irLists) {
		JSONObject irListObj;
		try {
			irListObj = new JSONObject(irLists);
			JSONObject standardIRObject = irListObj
					.getJSONObject("standardIR");
			String errorCode = standardIRObject.getString("errorcode");
			if (errorCode == null || !errorCode.equals("0")) {
				LibLog.e(TAG, "parseIrJson()-errorMessage[" + standardIRObject.getString("errorMessage")
						+ "],errorcode[" + errorCode + "]");
				return null;
			}
			JSONArray iritemJsonArray = standardIRObject
					.getJSONArray("irLists");
			LibLog.d(TAG, "parseIrJson()-iritemJsonArray[" + iritemJsonArray
					+ "]");
			if (iritemJsonArray != null) {
				List<InfraredProduct> infraredProducts = new LinkedList<InfraredProduct>();
				int size = iritemJsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject infraredJson = iritemJsonArray.getJSONObject(i);
					String company = infraredJson
							.getString("company");
					String matchStr = infraredJson.getString("match");
					String order = infraredJson.getString("order");
					String url = infraredJson.getString("url");
					// Items with an empty url are skipped without failing the parse.
					if (url != null && url.length() > 0) {
						InfraredProduct infraredProduct = new InfraredProduct();
						infraredProduct.setCommand(order);
						infraredProduct.setCompany(company);
						// A match such as "4.0" is cut to "4" before being parsed as an int.
						int index = matchStr.indexOf(".");
						if (index >= 0) {// 可能是 4.0
							matchStr = matchStr.substring(0, index);
						}
						int match = Integer.valueOf(matchStr);
						infraredProduct.setMatch(match);
						// All spaces are stripped, so "a b.txt" is stored as "ab.txt".
						infraredProduct.setUrl(url.replaceAll(" ", ""));
						infraredProducts.add(infraredProduct);
					}
				}
				LibLog.d(TAG, "parseIrJson()-infraredProducts["
						+ infraredProducts + "]");
				return infraredProducts;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * <p>
	 * Title: getLoadIrURLByFileName
	 * </p>
	 * <p>
	 * Description: 根据文件名获取下载红外文件的URL
	 * </p>
	 * 
	 * @param fileName
	 *            文件名
	 * @param matchId
	 * @return
	 */
	public static String getLoadIrURLByFileName(Context context, String fileName, int matchId) {

		// matchId 5 appends the name directly to the wiwo_ir_files_url setting. matchId 6 adds
		// "tv/" and a "TV_" prefix unless the name already contains "TV_", so "AX2008.txt" becomes
		// base + "tv/TV_AX2008.txt". Other ids or an empty name give null.
		if (fileName != null && fileName.length() > 0) {
			if (matchId == 5) {// air conditioner
				return WiwoGlobal.setting(context, "wiwo_ir_files_url") + fileName;
			} else if (matchId == 6) {// TV
				if (fileName.indexOf("TV_") < 0) {
					fileName = "TV_" + fileName;
				}
				return WiwoGlobal.setting(context, "wiwo_ir_files_url") + "tv/" + fileName;
			}
		}
		return null;
	}
}
