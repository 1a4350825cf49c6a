/*
 * Converts values to and from the byte and text layouts used across the library. Integers become
 * big-endian or little-endian byte runs, returned as byte arrays or as ISO-8859-1 strings that
 * keep one char per byte. It also converts dotted IPv4 text to four bytes and back, converts hex
 * text to bytes and back, and packs text into fixed-width GBK fields padded with spaces. It also
 * produces random identifiers and finds the lowest free device number in a list of used ones.
 */
package com.zenlavex.lib.wiwo.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class Tools {

	/*----------------------------------*供外部调用*----------------------------------*/
	
	/**
	 * 生成随机Rfid,范围是0x800000~0xFFFFFF
	 * @return
	 */
	public static int obtainRfid() {
		// Math.random() is below 1 and intValue truncates, so the result runs from 0x800000 up to
		// 0xFFFFFE.
		int rfid = new Double(Math.random() * (0xFFFFFF - 0x800000) + 0x800000).intValue();
		LibLog.d("obtainRfid", "obtainRfid()-分配新rfid["+"0x"+Integer.toHexString(rfid)+"],最小(0x800000)");
		return rfid;
	}
	/**
	 * Joins the hyphen-separated groups of a random UUID, giving 32 hex characters.
	 */
	public static String getUUID() {
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		String[] arr = str.split("-");
		StringBuffer sb = new StringBuffer();
		for (String s : arr) {
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Each dotted part is cast to a signed byte, so 192 is stored as -64; fewer than four parts
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static byte[] serverToBytes(String server) {
		byte[] bytes = new byte[4];
		String[] serveriparray = server.split("\\.");
		bytes[0] = (byte) Integer.parseInt(serveriparray[0]);
		bytes[1] = (byte) Integer.parseInt(serveriparray[1]);
		bytes[2] = (byte) Integer.parseInt(serveriparray[2]);
		bytes[3] = (byte) Integer.parseInt(serveriparray[3]);
		return bytes;
	}

	/**
	 * Returns exactly size bytes: the GBK bytes of str, padded with spaces or cut at size, so "ab"
	 * with size 4 gives 'a','b',' ',' '; without GBK the platform charset is used.
	 */
	public static byte[] StringToBytes(String str,int size){
		ByteBuffer byteBuffer=ByteBuffer.allocate(size);
		byte[] b;
		try {
			b = str.getBytes("GBK");
		} catch (Exception e) {
			b=str.getBytes();
		}

		if (b.length<=size) {
			byteBuffer.put(b);
			for (int i = b.length; i<size; i++) {
				byteBuffer.put((byte)' ');
			}
		}else{
			byteBuffer.put(b, 0, size);
		}

		b=new byte[size];

		// flip moves the position back to 0 so get reads the size bytes just written.
		byteBuffer.flip();

		byteBuffer.get(b);
		return b;
	}

	/**
	 * Reverses StringToBytes; trim drops the padding spaces.
	 */
	public static String bytesToString(byte[] b) {
		String str;
		try {
			str = new String(b,"GBK").trim();
		} catch (UnsupportedEncodingException e) {
			str = new String(b).trim();
		}
		return str;
	}
	
	
	/**
	 * 将一个数据按高字节转换成字符
	 * @param i
	 *            
	 * @param c
	 *            字节数
	 * @return
	 */
	public static String itoa(int i, int c) {
		// Big-endian: the lowest c bytes of i, most significant first. For example, i=0x0102 with
		// c=2 gives 0x01,0x02. For c above 4 the int shift count wraps mod 32, so bytes repeat.
		// The bytes are decoded as ISO-8859-1, so each character keeps one byte value.
		byte[] b = new byte[c];
		for (int j = 0; j < c; j++) {
			b[c - j - 1] = (byte) (i >> (j * 8));
		}
		return new String(b, Charset.forName("ISO-8859-1"));

	}

	/**
	 * 将一个数据按高字节在前转换成字符
	 * @param i
	 *            
	 * @param c
	 *            字节数
	 * @return
	 */
	public static String itoa(long i, int c) {
		// Same big-endian layout as the int version, but the long shift allows 8 distinct bytes;
		// i=0x0102030405L with c=3 gives 0x03,0x04,0x05.
		byte[] b = new byte[c];
		for (int j = 0; j <c; j++) {
			b[c - j - 1] = (byte) (i >> (j * 8));
		}
		return new String(b, Charset.forName("ISO-8859-1"));

	}


	/**
	 ** 将一个数据按低字节在前转换成字符
	 * @param i
	 * @param c
	 * @return
	 */
	public static String itoReverseA(int i, int c) {
		// Little-endian: i=0x0102 with c=2 gives 0x02,0x01.
		byte[] b = new byte[c];
		for (int j = 0; j < c; j++) {

			b[j] = (byte) (i >> (j * 8));

		}
		return new String(b, Charset.forName("ISO-8859-1"));
	}
	/**
	 ** 将一个数据按低字节在前转换成字符
	 * @param i
	 * @param c
	 * @return
	 */
	public static String itoReverseA(long i, int c) {
		byte[] b = new byte[c];
		for (int j = 0; j < c; j++) {

			b[j] = (byte) (i >> (j * 8));

		}
		return new String(b, Charset.forName("ISO-8859-1"));
	}


	public static byte[] itoReverseb(int i, int c) {
		byte[] b = new byte[c];
		for (int j = 0; j < c; j++) {
			b[ j] = (byte) (i >> (j * 8));
		}
		return b;
	}

	public static byte[] itob(int i, int c) {
		byte[] b = new byte[c];
		for (int j = 0; j <c; j++) {
			b[c - j - 1] = (byte) (i >> (j * 8));
		}
		return b;
	}


	public static byte[] itob(long i, int c) {
		byte[] b = new byte[c];
		for (int j = 0; j <c; j++) {
			try {
				b[c - j - 1] = (byte) (i >> (j * 8));
			}catch (Exception e){
				e.printStackTrace();
				break;
			}
		}
		return b;
	}

	public static byte[] itoReverseB(long i, int c) {
		byte[] b = new byte[c];
		for (int j = 0; j < c; j++) {

			b[j] = (byte) (i >> (j * 8));

		}
		return b;
	}

	/**
	 * 将byte数组bytes 转成long数字类型返回
	 * @param bytes
	 * @param begin
	 * @return long
	 */
	public static long byteTolong(byte[] bytes, int begin){

		// Reads eight bytes from begin as a big-endian long; 0xFFL masking keeps negative bytes
		// from sign-extending; begin+7 must be inside the array.
		long num = (( bytes[begin+0] & 0xFFL) << 56) | (( bytes[begin+1] & 0xFFL) << 48) | (( bytes[begin+2] & 0xFFL) << 40) | (( bytes[begin+3] & 0xFFL) << 32)
				|(( bytes[begin+4] & 0xFFL) << 24) | (( bytes[begin+5] & 0xFFL) << 16) | (( bytes[begin+6] & 0xFFL) << 8) | ((bytes[begin+7] & 0xFFL) << 0);

		return num;
	}
	/**
	 * 将byte数组bytes 转成IP-->返回
	 * @param bytes
	 * @param begin
	 * @return String
	 */
	public static String bytes2IpString(byte[] bytes, int begin){
		String ip;
		// Masking restores 0-255, so -64 prints as 192, reversing serverToBytes.
		int ip1 = bytes[begin+0] & 0xFF;
		int ip2 = bytes[begin+1] & 0xFF;
		int ip3 = bytes[begin+2] & 0xFF;
		int ip4 = bytes[begin+3] & 0xFF;
		ip = new StringBuilder().append(ip1).append(".").append(ip2).append(".").
				append(ip3).append(".").append(ip4).toString();
		return ip;

	}

	/**
	 * 将byte数组bytes[]的第n到m位转换成字符串的16进制显示
	 * @param b
	 * @param n 从0开始
	 * @param m
	 * @return
	 */
	public static String bytesToHexString(byte[] b, int n,int m) {
		// m is a byte count, not an end index: m bytes are copied from n.
		byte[] b2=new byte[m];
		System.arraycopy(b, n, b2, 0, m);
		return bytesToHexString(b2);
	}

	/**
	 * 将字符串的16进制显示转换成byte数组
	 * @param hexString
	 * @return
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		// Upper-casing lets charToByte find lowercase digits; each character pair forms one byte,
		// high nibble first ("1A" gives 0x1A), and an odd last character is ignored.
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}


	/**
	 * 将byte数组转换成字符串的16进制显示
	 * <p>空byte数组或者为null 则返回 null</p>
	 * @param b
	 * @return
	 */
	public static String bytesToHexString(byte[] b) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (b == null || b.length <= 0) {
			return null;
		}
		for (int i = 0; i < b.length; i++) {
			// Values below 0x10 get a leading zero, so 0x0A gives "0A".
			int v = b[i] & 0xFF;
			String hv = Integer.toHexString(v);

			if (hv.length() < 2) {
				stringBuilder.append(0);

			}

			stringBuilder.append(hv);

		}

		return stringBuilder.toString().toUpperCase();
	}

	/**
	 * 判断字符串是否为IPv4地址（四段0~255的数字）
	 * @param str
	 * @return
	 */
	public static boolean isIPAddress(String str) {
		return Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b")
				.matcher(str).matches();
	}

	/**
	 * Returns 1 if str holds any INVALID_CHARS character, else 0.
	 */
	public static int checkInvalidChars(String str){
		int res=0;
		for(int i=0;i<INVALID_CHARS.length;i++){
			if(str.indexOf(INVALID_CHARS[i])>=0){
				res=1;
				break;
			}
		}
		return res;
	}
	
	/**
	 * 根据isRf值，查找可用的设备设备号：<br>
	 * 若isRf=false，则编号从41开始,若大于254,编号用完<br>
	 * 若isRf=true，则编号从1开始,若大于31,编号用完<br>
	 * @param indexList
	 * @param isRf  true-rf, 1-31; false-433, 41-254
	 * @return
	 */
	public static int getAvailableIndexForRf(List<Integer> indexList,
			boolean isRf) {
		// Walks the ascending list: each entry not above the candidate moves it up by one, and the
		// first larger entry marks a gap; isRf false with [41,42,44] gives 43.
		int index=41;//433从41开始
		if(isRf){
			index=1;
		}
		for (int i : indexList) {
			if(i>index){
				break;
			}
			if (i>0) {
				index++;
			}
		}
		// Past 254 (433) or 31 (rf) the range is used up, signalled by -1.
		if(!isRf&&index>0xFE){// 433,不可查找到超过FE
			index=-1;//用完
		}else if(isRf&&index>0x1F){//rf,不可查找到超过1F
			index=-1;//用完
		}
		return index;
	}
	
	/**
	 * 从列表indexList中查找可用的设备号<br/>
	 * @param indexList  该列表已有序小~大
	 * @return
	 */
	public static int getAvailableIndex(List<Integer> indexList) {
		// Same gap search from 1 with no limit; [1,2,4] gives 3, an empty list gives 1.
		int index=1;
		for (int i : indexList) {
			if(i>index){
				break;
			}
			index++;
		}
		return index;
	}
	
	public static int getIndex() {
		// Drops the first six digits of the millisecond time; a 13-digit value leaves seven
		// digits, at most 9999999, which fits in an int.
		String currentTime = System.currentTimeMillis()+"";
		String cTime = currentTime.substring(6);
		int uTime = Integer.valueOf(cTime);
		return uTime;
	}
	
	private static final char[] INVALID_CHARS={'<','>','\'','"','|','\\',};
	
	/**
	 * 将16进制字符转换成byte
	 * @param c
	 * @return
	 */
	private static byte charToByte(char c) {
		// Position in the hex digit table, or -1 for any other character.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
	
	

}
