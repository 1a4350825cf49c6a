/*
 * Static helpers for a byte-oriented command protocol and for input checks. They convert between
 * byte arrays, binary and hex strings and integers in both byte orders, build fixed-length command
 * and data buffers, and check names, phones, emails and text for rejected or Chinese characters.
 * Nothing is shared between calls except the two constant rejected-character sets. Several
 * converters go through strings: bytes become 8-digit binary text, which `binaryToDecimal` turns
 * back into a number.
 */
package com.zenlavex.lib.wiwo.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class StringUtil {
    public static final String charset = "unicode";

    /**
     * 字符串转int，转换失败返回0
     *
     * @param string
     * @return
     */
    public static int Cint(String string) {
        int order = 0;
        try {
            // The parse and unboxing share one catch, so null, blank, " 12", "12a" and values
            // beyond int range all leave 0, while "-7" gives -7.
            order = Integer.valueOf(string);
        } catch (Exception e) {

        }
        return order;
    }

    /**
     * 将byte转成byte[]，再转成二进制字符串，再转成10进制
     *
     * @param b
     */
    public static final int b1toi(byte b) {
        // Going through an 8-digit binary string reads the byte as unsigned, so the result is 0 to
        // 255, for example (byte) 0xFF gives 255.
        return binaryToDecimal(bytes2BinaryString(new byte[]{b}));
    }

    /**
     * 两个byte组成一个byte[]，再转成2进制字符串，再转成10进制
     *
     * @param a
     * @param b
     */
    public static final int b2toi(byte a, byte b) {
        // The first byte is the high one: (0x01, 0x02) becomes "0000000100000010" and then 258, so
        // results range from 0 to 65535.
        return binaryToDecimal(bytes2BinaryString(new byte[]{a, b}));
    }

    /**
     * <p>Description:2进制字符串(16位)转10进制</p>
     * @param string
     * @return
     */
    public static int binaryToDecimal(String string) {
        // Walks from the rightmost character with weight 2^j, so "101" gives 1 + 0 + 4 = 5 and an
        // empty string gives 0. Each character is parsed as a digit, so any non-digit throws
        // NumberFormatException.
        int total = 0, j = 0;
        for (int i = string.length(); i > 0; i--, j++) {
            total += Integer.parseInt(string.substring(i - 1, i)) * Math.pow(2, j);
        }
        return total;
    }

    /**
     * <p>Description:2进制字符串转10进制(long)</p>
     * @param string
     * @return
     */
    public static long binaryToDecimal2(String string) {
        // Sums into a long, so inputs longer than 31 digits stay positive: "1" followed by 31
        // zeros gives 2147483648.
        long total = 0, j = 0;
        for (int i = string.length(); i > 0; i--, j++) {
            total += Integer.parseInt(string.substring(i - 1, i)) * Math.pow(2, j);
        }
        return total;
    }

    /**
     * <p>Description:byte数组转2进制字符串，再转10进制</p>
     * @param bytes
     * @return
     */
    public static final int btoi(byte[] bytes) {
        // The whole array is read big-endian with the first byte most significant, through 8
        // binary digits per byte.
        String binaryString = bytes2BinaryString(bytes);
        return binaryToDecimal(binaryString);
    }

    /**
     * <p>Description:byte数组转2进制字符串，再转10进制(long)</p>
     * @param bytes
     * @return
     */
    public static final long btoi2(byte[] bytes) {
        // Same big-endian reading as btoi, but the long sum keeps 4-byte values with the top bit
        // set positive.
        String binaryString = bytes2BinaryString(bytes);
        return binaryToDecimal2(binaryString);
    }

    /**
     * <p>Description:byte装换成2进制字符串(8位长度)</p>
     * @param b
     * @return
     */
    public static String byte2BinaryString(byte b) {
        // Turns the byte into two hex digits first and then parses them, so negative bytes become
        // 128 to 255. For example 0x05 gives "101", padded to "00000101", and -1 gives "FF" and
        // then "11111111".
        String s = bytes2HexString(new byte[]{b});
        String string = Integer.toBinaryString(Integer.parseInt(s,
                16));
        String temp = "";
        if (string.length() < 8) {
            for (int i = 1; i <= (8 - string.length()); i++) {
                temp += "0";
            }
        }
        string = temp + string;
        return string;
    }

    /**
     * <p>Description:2byte装换成int</p>
     * int
     * @param b
     * @param i
     * @return
     */
    public static int byte2Int(byte[] b, int i) {
        // Reads b[i] as the high byte and b[i+1] as the low byte. The masks remove sign extension,
        // so {0x12, 0x34} gives 0x1234 = 4660 and {0xFF, 0xFF} gives 65535.
        int res = (b[i + 0] << 8) & 0xff00 | b[i + 1] & 0xff;
        return res;
    }

    public static int byte2Int2(byte[] b, int i) {
        // Reads the same two bytes in the reverse order: b[i] is the low byte, so {0x12, 0x34}
        // gives 0x3412.
        int res = (b[i + 1] << 8) & 0xff00 | b[i + 0] & 0xff;
        return res;
    }

    /**
     * <p>Description:4byte装换成Long</p>
     * long
     * @param b
     * @param i
     * @return
     */
    public static long byteTolong(byte[] b, int i) {
        // Reads an unsigned 32-bit little-endian value, with b[i+3] most significant. {0x01, 0, 0,
        // 0} gives 1 and {0, 0, 0, 0x80} gives 2147483648. The & 0xFF on each byte stops negative
        // bytes from filling the high bits.
        long res = 0;
        res |= (b[i + 3] & 0xFF);
        res <<= 8;
        res |= (b[i + 2] & 0xFF);
        res <<= 8;
        res |= (b[i + 1] & 0xFF);
        res <<= 8;
        res |= (b[i + 0] & 0xFF);
        return res;
    }

    /**
     * <p>Description:装换成2进制字符串</p>
     * @param b
     * @return
     */
    public static String bytes2BinaryString(byte[] b) {
        // Each byte adds exactly 8 digits, so the result length is 8 × b.length, and an empty
        // array gives "".
        String tempString = "";
        for (int i = 0; i < b.length; i++) {
            tempString += byte2BinaryString(b[i]);
        }
        return tempString;

    }

    public static String bytes2HexString(byte[] b) {
        // Gives two uppercase digits per byte. Unlike bytesToHexString, an empty array gives ""
        // here rather than null.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            String tempString = Integer.toHexString(b[i] & 0xFF);
            if (tempString.length() == 1) {
                buffer.append("0");
            }
            buffer.append(tempString.toUpperCase());
        }
        return buffer.toString();
    }

    /**
     * <p>Description:4byte装换成int</p>
     * int
     * @param b
     * @param i
     * @return
     */
    public static int bytes2Int(byte[] b, int i) {

        int res = 0;
        // Reads big-endian with b[i] most significant, into a signed int, so {0x80, 0, 0, 0} gives
        // Integer.MIN_VALUE.
        res = ((b[i] << 24) & 0xff000000) | ((b[i + 1] << 16) & 0x00ff0000)
                | ((b[i + 2] << 8) & 0x0000ff00) | ((b[i + 3]) & 0x000000ff);

        return res;

    }

    public static int bytes2Int2(byte[] b, int i) {

        int res = 0;
        // Reads little-endian with b[i+3] most significant, so {0x01, 0, 0, 0} gives 1.
        res = ((b[i + 3] << 24) & 0xff000000) | ((b[i + 2] << 16) & 0x00ff0000)
                | ((b[i + 1] << 8) & 0x0000ff00) | ((b[i]) & 0x000000ff);

        return res;

    }

    /**
     * <p>Description:多字节byte装换long</p>
     * long
     * @param b
     * @param i
     * @param length 长度
     * @return
     */
    public static long bytes2Int2(byte[] b, int i, int length) {
        // Copies length bytes starting at i, moving only the local i, and reads them big-endian
        // through btoi2, so {0x01, 0x00} gives 256. A range past the end of b throws
        // ArrayIndexOutOfBoundsException.
        byte[] temp = new byte[length];
        for (int j = 0; j < length; j++) {
            temp[j] = b[i++];
        }
        return btoi2(temp);

    }

    /**
     * <p>Description:4byte装换成long</p>
     * long
     * @param b
     * @param i
     * @return
     */
    public static long bytes2Long(byte[] b, int i) {
        // Same little-endian, unsigned reading as byteTolong: {0xFF, 0, 0, 0} gives 255.
        long res = 0;
        res |= (b[i + 3] & 0xFF);
        res <<= 8;
        res |= (b[i + 2] & 0xFF);
        res <<= 8;
        res |= (b[i + 1] & 0xFF);
        res <<= 8;
        res |= (b[i + 0] & 0xFF);
        return res;
    }

    /**
     * <p>Description:byte数组转换成16进制字符串</p>
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null, not "", so callers must check before using the result.
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            // The mask gives the unsigned value and a single digit gets a leading '0', so {0x0A,
            // (byte) 0xFF} becomes "0AFF" after the final uppercase.
            final String value = Integer.toHexString(src[i] & 0xFF);
            if (value.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(value);
        }
        return stringBuilder.toString().toUpperCase();
    }

    public static String bytesToHexString(byte[] b, int a, int length) {
        byte[] temp = new byte[length];
        // arraycopy throws when a plus length runs past b. A length of 0 reaches the empty-array
        // case and gives null.
        System.arraycopy(b, a, temp, 0, length);
        return bytesToHexString(temp);
    }

    /**
     * <p>Description:byte数组转换成String</p>
     * @param temp_byte_src
     * @param length
     * @param destPos
     * @return
     */
    public static String bytesToString(byte[] temp_byte_src, int length,
                                       int destPos) {
        // Copies length bytes starting at destPos in the source; the parameter names do not match
        // their roles.
        byte[] temp_byte = new byte[length];
        for (int i = 0; i < length; i++) {
            temp_byte[i] = temp_byte_src[destPos + i];
        }
        String string = null;
        try {
            // trim removes leading and trailing chars up to U+0020, including NUL and space, so
            // padding written by getData or spaceByteArr is dropped. The platform charset is used
            // only when GBK is unsupported.
            string = new String(temp_byte, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            string = new String(temp_byte).trim();
        }
        return string;
    }

    private static byte charToByte(char c) {
        // Gives -1 for any char outside the uppercase digit set, so the hex decoders uppercase
        // their input first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * <p>Description: 校验byte数组指令合法性</p>
     * @param b
     * @return
     */
    public static boolean checkByte(byte[] b) {
        byte[] temp = new byte[]{b[0], b[1]};
        return true;
    }

    public static boolean checkEmailOK(String email) {
        if (email == null || email.length() == 0) {
            return false;
        }
        String s = "^([a-zA-Z0-9_\\-\\.]+)@((\\[\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|\\d{1,3})(\\]?)$";


        return Pattern.matches(s, email);

    }

    public static int checkInvalidChars(String str) {
        try {
            // Encodes with the platform default charset and decodes as UTF-8, which leaves the
            // text unchanged when the default is UTF-8.
            str = new String(str.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LibLog.d("checkInvalidChars()", str);
        int returnstr = 0;
        char[] charArr = INVALID_CHARS;
        // Prints each char to standard output as it is checked and stops at the first one found in
        // str, returning 1, or 0 when none occur. Duplicate entries in the set do not change the
        // result.
        for (char b : charArr) {
            System.out.print(b + ",");
            String bstr = b + "";
            if (str.indexOf(bstr) >= 0) {
                returnstr = 1;
                break;
            }
        }
        System.out.println();
        return returnstr;
    }

    public static int checkInvalidCharsSQL(String str) {
        try {
            str = new String(str.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        int returnstr = 0;
        char[] charArr = INSQLID_CHARS;
        // Same scan as checkInvalidChars, but over the smaller SQL set and without the log call.
        for (char b : charArr) {
            System.out.print(b + ",");
            String bstr = b + "";
            if (str.indexOf(bstr) >= 0) {
                returnstr = 1;
                break;
            }
        }
        System.out.println();
        return returnstr;
    }

    /**
     * <p>Description:非法字符
     * <>'"\/|:;!<>!~`，。"”`/;?/？!</p>
     */
    private final static char[] INVALID_CHARS = {'<', '>', '\'', '"', '\\', '|', ':', ';', '!', '~',
            '@', '#', '$', '%', '^', '&', '*', '(', ')', '-',
            '_', '+', '?', '？', '！', '，', '。',
            '~', '，', '`', '/', '"', '“', '”', '='};

    /**
     * The set used by checkInvalidCharsSQL: both kinds of quote, the angle brackets, pipe and
     * backslash.
     */
    private final static char[] INSQLID_CHARS = {'\'', '`', '<', '>', '|', '\\'};

    public static boolean checkName(String name) {
        if (name == null || name.trim().length() == 0) {
            return false;
        }
        // A whitespace-only name is rejected above; surrounding spaces are dropped before the checks.
        name = name.trim();
        int length;
        try {
            // GBK counts a Chinese character as 2 bytes and ASCII as 1, so the limit of 16 allows
            // 8 Chinese or 16 ASCII characters. The platform charset is used only if GBK fails.
            length = name.getBytes("GBK").length;
        } catch (Exception e) {
            length = name.getBytes().length;
        }
        if (length > 16) {
            return false;
        }

        // The set includes '-', '_' and '@', so names with them are rejected, while inner spaces
        // pass.
        if (checkInvalidChars(name) != 0) {
            return false;
        }
        return true;
    }

    /**
     * <p>Description: 固定电话 手机</p>
     * @param phone
     * @return
     */
    public static boolean checkPhoneOK(String phone) {
        // A null phone throws NullPointerException here; only an empty one returns false.
        if (phone.length() == 0) {
            return false;
        }
        // Accepts 11 digits, or 7 to 8 digits, optionally after a 3 to 4 digit area code and a
        // dash and followed by a dash and a 1 to 4 digit extension. So "010-1234567" passes and
        // "010 1234567" fails.
        String s = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
        return Pattern.matches(s, phone);
    }

    /**
     * 清空数组内容
     *
     * @param arr 数组
     */
    public static byte[] clearArr(byte[] arr) {
        // Zeroes arr in place and also returns a different zero-filled array of the same length,
        // so holders of either reference see zeros.
        byte[] arr1 = new byte[arr.length];
        for (int i = 0; i < arr1.length; i++) {
            arr[i] = arr1[i];
        }
        return arr1;
    }

    /**
     * <p>Description:判断一个字符串是否包中文</p>
     * @param str
     * @return
     */
    public static boolean containsChinese(String str) {
        boolean isChinese = false;
        // Null or whitespace-only input gives false, and the scan returns at the first char in the
        // isChinese range.
        if (null == str || "".equals(str.trim())) {
            return isChinese;
        }

        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            boolean islegal = isChinese(chars[i]);
            if (islegal) {
                isChinese = true;
                return isChinese;
            }
        }
        return isChinese;
    }

    /**
     * <p>Description:获取byte 有效数组长度</p>
     * @param b
     * @return
     */
    public static int getBytesRealCount(byte[] b) {
        int result = 0;
        // Counts bytes up to the first zero, so {0x41, 0x42, 0, 0x43} gives 2, and an array with
        // no zero gives its full length.
        for (int i = 0, length = b.length; i < length; i++) {
            if (b[i] == 0) {//遇到多余空白字节就退出
                break;
            } else {
                result++;
            }
        }
        return result;
    }

    /**
     * <p>Description:获取指令的Byte 数组</p>
     * @param tphead
     * @param length
     * @param cmd 指令名字
     * @param cmds   数据值字符串---16进制
     * @return
     */
    public static byte[] getCmdBytes(String tphead, int length, String cmd,
                                     String cmds) {
        // Layout: bytes 0 and 1 are the two head chars, 2 and 3 the total length, 4 and 5 the two
        // cmd chars, then the decoded payload from byte 6. Bytes past the payload stay 0.
        byte[] b = new byte[length];
        char[] head = tphead.toCharArray();
        // The (byte) casts keep only the low 8 bits of each char, so the head and cmd chars are
        // meant to be ASCII.
        b[0] = (byte) head[0];
        b[1] = (byte) head[1];
        byte[] length_byte = new byte[]{(byte) length};
        // Writes the length big-endian, so 300 becomes 0x01, 0x2C. Values above 65535 lose their
        // higher bits.
        b[2] = (byte) (length >> 8);
        b[3] = (byte) (length_byte[0] >> 0);
        char[] cmd_arr = cmd.toCharArray();

        b[4] = (byte) cmd_arr[0];
        b[5] = (byte) cmd_arr[1];

        // An empty or null cmds makes hexStringToBytes return null and the loop throw
        // NullPointerException. length must be at least 6 + cmds.length() / 2, or the copy
        // overruns b.
        byte[] bytes_temp = StringUtil.hexStringToBytes(cmds);
        int j = 6;
        for (byte cmd_temp : bytes_temp) {
            b[j++] = cmd_temp;
        }

        return b;
    }

    /**
     * <p>Description:获取定长的Byte 数组，不足部分补空格</p>
     * @param wifiname
     * @param length
     * @return
     */
    public static byte[] getData(String wifiname, int length) {
        byte[] dest = new byte[length];
        // Uses the platform charset. A string whose bytes outnumber length makes arraycopy throw.
        // "ab" with length 5 gives 'a', 'b', 32, 32, 32, filled from the end back to the copied
        // bytes.
        byte[] src = wifiname.getBytes();
        int len = src.length;
        System.arraycopy(src, 0, dest, 0, len);
        if (len < length) {
            for (int i = 0; i < length - len; i++) {
                dest[length - 1 - i] = (byte) 32;
            }
        }
        return dest;
    }

    /**
     * 根据ID资源获取string
     *
     * @param context
     * @param resId   资源的id
     * @return string
     */
    public static String getStringByStringId(Context context, int resId) {
        // A null context returns null before any resource lookup.
        if (context == null) {
            return null;
        }
        return context.getResources().getString(resId);
    }

    public static String hex2bin(final String hexArr) {
        final char[] hex = hexArr.toCharArray();
        //make an array to hold the converted bytes
        final byte[] bytes = new byte[hexArr.length() / 2];
        // Each pair of uppercase hex digits becomes one byte and an odd trailing digit is ignored.
        // "4142" gives 0x41, 0x42, decoded with the platform charset as "AB".
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) ((("0123456789ABCDEF".indexOf(hex[i * 2])) * 16 + "0123456789ABCDEF".indexOf(hex[i * 2 + 1])) & 0xFF);
        return new String(bytes);
    }

    /**
     * <p>Description:16进制字符串转byte[]</p>
     * @param hexString
     * @return
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] d = null;
        // Null or empty input gives null. Odd length drops the last digit, and "0aff" becomes
        // {0x0A, (byte) 0xFF} after uppercasing.
        if (hexString != null && !hexString.equals("")) {
            hexString = hexString.toUpperCase();
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();

            d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
            }

        }
        return d;
    }

    public static byte[] hexStringToBytes(String hexString, int flag) {
        byte[] d = null;
        if (hexString != null && !hexString.equals("")) {
            // The padding compares characters, not bytes. "4142" with flag 6 appends "20" twice,
            // giving {0x41, 0x42, 0x20, 0x20}.
            int length = hexString.getBytes().length;
            if (length < flag) {
                String s = "";
                for (int i = length; i < flag; i++) {
                    s += "20";
                }
                hexString += s;
            }
            hexString = hexString.toUpperCase();
            length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
            }
        }
        return d;
    }

    /**
     * <p>Description:int转byte[] 2bytes</p>
     * @param b
     * @param s
     * @param i
     */
    public static void intTobyte(byte[] b, int s, int i) {
        // Writes the low 16 bits big-endian: 0x1234 gives b[i] = 0x12 and b[i+1] = 0x34. Higher
        // bits are dropped.
        b[i] = (byte) ((s >> 8) & 0xff);
        b[i + 1] = (byte) s;
    }

    /**
     * <p>Description: Int装换2byte(低位在前)</p>
     * @param b
     * @param s int
     * @param i  起始位置
     */
    public static void intTobyte2(byte[] b, int s, int i) {
        // Writes the low 16 bits little-endian: 0x1234 gives b[i] = 0x34 and b[i+1] = 0x12.
        b[i + 1] = (byte) (s >> 8);
        b[i] = (byte) s;
    }

    public static boolean isBlank(String s) {
        boolean a = false;
        // Only the first space is checked, so " a" and "a " are true, while "a b " is false
        // because its first space is at index 1. Null and empty are false.
        if (s != null && s.length() != 0) {
            int place = s.indexOf(" ");
            if (place == 0 || place == (s.length() - 1)) {
                a = true;
            }
        }
        return a;
    }

    public static boolean isChinese(char a) {
        int v = (int) a;
        // Covers the CJK Unified Ideographs range 0x4E00 to 0x9FA5.
        return (v >= 19968 && v <= 40869);
    }

    /**
     * Returns at the first char that GBK encodes as a qualifying two-byte pair. ASCII encodes to
     * one byte, so all-ASCII or empty input gives false, and null throws.
     */
    public static boolean isCnOrEn(String s) {
        char[] a = s.toCharArray(); // 将string 转化为字符数组
        for (int i = 0, len = a.length; i < len; i++) {

            String str = a[i] + "";

            // Each char is encoded as GBK; only a single char encoding to exactly 2 bytes is
            // tested against the GBK lead and trail ranges.
            byte[] b = str.getBytes(Charset.forName("GBK"));// 将String 转化为 字节数组
            if (b.length == 2) {
                int[] c = {b[0] & 0xff, b[1] & 0xff}; // 字节数组中的负数表示都转成正整数
                if (c[0] >= 0x81 && c[0] <= 0xFE && c[1] >= 0x40
                        && c[1] <= 0xFE) {// 第一个字节转成16进制（0x81~0xFE）第二个字节的转成16进制为0x40~0xFE
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <p>Description:检查是否为包含英文字母，中文，数字，空格，连接符和下划线的字符串</p>
     * @param str
     * @return
     */
    public static boolean isConSpeCharacters(String str) {
        if (str == null) {
            return false;
        }
        // Each class may match on its own, so every allowed char is removed wherever it sits and
        // any leftover is some other char. "ab-1" leaves "" and gives true, "a.b" leaves "." and
        // gives false, and "" gives true.
        String tempStr = str.replaceAll("[\u4E00-\u9FA5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
        if (tempStr.length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        // Whitespace is not treated as empty: " " gives false.
        return str == null || str.length() == 0;
    }

    /**
     * <p>Description: Long装换成length个byte</p>
     * @param dstBuf 目标数组
     * @param src long
     * @param length 字节长度
     * @param destPos  起始位置
     */
    public static void longTobyte(byte[] dstBuf, long src, int length, int destPos) {
        // dstBuf[destPos + i] receives (byte) (src >> 8i), so the low byte comes first. src 0x0102
        // with length 2 writes 0x02 and then 0x01, while the local b only mirrors them.
        byte[] b = new byte[length];
        for (int i = 0; i < b.length; i++) {
            b[b.length - i - 1] = (byte) (src >> (i * 8));
            dstBuf[destPos + i] = b[b.length - i - 1];
        }
    }

    public static void main(String[] args) {
        // Runs binaryToDecimal on 0x11CA written in binary, which prints 4554.
        String str = "0001000111001010";
        int re = binaryToDecimal(str);
        System.out.println(re);
    }

    public static void printByteArr(byte[] arr) {
        for (int i = 0; i < arr.length; i++) {
            // Prints signed decimal values with no separator, so {(byte) 0xFF, 1} prints "-11".
            System.out.print(arr[i]);
        }
    }

    public static byte[] spaceByteArr(int arrLength) {
        // Fills the array with 0x20, the same space byte that getData pads with.
        byte[] arr = new byte[arrLength];
        for (int i = 0; i < arrLength; i++) {
            arr[i] = (byte) 0x20;
        }
        return arr;
    }

}
