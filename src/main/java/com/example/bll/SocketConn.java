/*
 * Builds one fixed-width text record for a socket message and provides the width and cut helpers
 * it uses. StrLength pads each header field on the left with spaces to a set width: type, sender
 * phone, name, receiver phone, a 14-digit timestamp and a 4-wide text length. It then appends the
 * message text. Widths are counted in display units: getWordCount gives one unit to code points
 * 0–255 and two to any other. substring and TimeStartsubstring cut a string to a given number of
 * units, treating any multi-byte UTF-8 character as two units.
 */
package com.example.bll;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SocketConn {
	public static String HOST="203.0.113.10";
	public static int PORT=8989;

	public static final int MSG_LOGOIN = 1;
	public static final int MSG_CLOSE = 2;
	public static final int MSG_SEND = 17;
	public static final int MSG_LOGOIN_OK = 129;
	public static final int MSG_ERROR = 153;
	public static final int MSG_UPDATE = 33;
	public static final int MSG_ACCOUNT = 49;
	public static final int MSG_SEND_ACOUNT = 18;
	public static final int MSG_SEND_SHOP = 19;
	public static final int MSG_SEND_CS = 20;

	private static final int typeLen = 4;
	private static final int fsphoneLen = 20;
	private static final int nameLen = 20;
	private static final int jsphoneLen = 20;
	private static final int dateLen = 14;
	private static final int lenLen = 4;

	/**
	 * A null date stamps the current time. The length field holds the text's unit count, not its
	 * char count: "你好" gives 4, written as "   4". A null strtext throws from getWordCount.
	 */
	public static String StrLength(String type, String fsphone, String name, String jsphone, Date date, String strtext)
	{

		String strType = StrText(type, typeLen);
		String strFsphone = StrText(fsphone, fsphoneLen);
		String strName = StrText(name, nameLen);
		String strJsphone = StrText(jsphone, jsphoneLen);
		String strDate = "";
		if (date == null)
			strDate = StrDate(new Date());
		else
			strDate = StrDate(date);
		String strlen = StrText(String.valueOf(getWordCount(strtext)),lenLen);
		return strType+strFsphone+strName+strJsphone+strDate+strlen+strtext;
	}

	/***
	 * 转换字符串长度
	 * 
	 * @param str
	 *            要转换的字符串
	 * 
	 * @param strlen
	 *            要转换到的长度
	 */
	public static String StrText(String str,int strlen)
	{
		// Left-pads to strlen units, then cuts to strlen. For example, ("12",4) becomes "  12",
		// and substring returns that unchanged because 4 is not less than its byte length.
		// ("123456",4) gets no padding and is cut to "1234".
		String Xstr="";
		for (int i = 0; i < strlen-getWordCount(str); i++) {
			Xstr+=" ";
		}
		try {
			str=substring(Xstr + str,0, strlen);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}
	
	/***
	 * 转换时间格式
	 * 
	 * @param date
	 *            Date 要转换的时间
	 */
	public static String StrDate(Date date)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(date);
		
	}

	
	/**
	 * Steps through each char index and reads the code point there. Example: "a中" gives 1 + 2 = 3.
	 */
	public static int getWordCount(String s)

	{

	int length = 0;

		for (int i = 0; i < s.length(); i++)
		{
		
			int ascii = Character.codePointAt(s, i);
		
			if (ascii >= 0 && ascii <= 255)
				length++;
			else
				length += 2;
		
		}
		
		return length;

	}
	/**
	 * True for any char at U+0080 or above, because those take two or more UTF-8 bytes.
	 */
	public static boolean isChineseChar(char c) throws UnsupportedEncodingException
	{//判断一个字符是否是中文
		String chinese = null;
		
		chinese = String.valueOf(c);
		
		
		if(chinese.getBytes("UTF-8").length>1){
			return true;	
		}
		
		return false;
	}

	/**
	 * 
	 * 截取一段字符的长度,不区分中英文
	 * 
	 * 
	 * 
	 * @param orignal
	 *            String 原始字符串、
	 * 
	 * @param startCount
	 *            int 截取开始时字符的位置
	 * 
	 * @param count
	 *            需要截取的长度
	 * 
	 * @return String
	 * @throws UnsupportedEncodingException
	 * 
	 */
	public static String substring(String orignal, int startCount, int count) throws UnsupportedEncodingException 

	{

	// 原始字符不为null，也不是空字符串

	if (orignal != null && !"".equals(orignal))

	{
		// Round-trips the text through the platform default charset and UTF-8. Where the default
		// is UTF-8, as on Android, the text is unchanged.
		orignal = new String(orignal.getBytes(),"UTF-8");

	// 要截取的字符如果在原始字符的长度之内

		if (count > 0 && count < orignal.getBytes("UTF-8").length)

	{
	
	StringBuffer buff = new StringBuffer();

		int jiluCount = 0;//截取字符中，中文字符所占个体个数
		// Maps a start given in units to a char index. Each wide char before the start uses up two
		// units, so statr shrinks. For "中文ab" with start 4, both wide chars are counted, giving
		// jiluCount 2 and start index 2, which is 'a'.
		if (startCount != 0) {
			int statr = startCount;

			for (int i = 0; i < statr; i++) {
				char orin = orignal.charAt(i);

				if (isChineseChar(orin)) {
					jiluCount = jiluCount + 1;

					statr = statr - 1;

				}
			}

		} else {
			jiluCount = 0;
		}

		// count is re-read on every pass and drops by one per wide char, so wide chars cost two
		// units. For "中文ab" with count 4, the result is "中文".
		for (int i =startCount - jiluCount; i < count
				+ startCount - jiluCount; i++) {

			char orin = orignal.charAt(i);

			buff.append(orin);

			if (isChineseChar(orin)) {

				// 当前字符是中文时，截取字符串的长度-1

				count = count - 1;

			}

		}

		orignal = buff.toString();

	}

	}

	// A null or empty input, a non-positive count, or one at least the byte length comes back
	// unchanged.
	return orignal;

	}
	
	/**
	 * Same cut as substring, then removes the leading spaces that StrText padding adds. A string
	 * that needs no cut comes back with its spaces.
	 */
	public static String TimeStartsubstring(String orignal, int startCount, int count) throws UnsupportedEncodingException 

	{

	// 原始字符不为null，也不是空字符串

	if (orignal != null && !"".equals(orignal))

	{
		orignal = new String(orignal.getBytes(),"UTF-8");

	// 要截取的字符如果在原始字符的长度之内

		if (count > 0 && count < orignal.getBytes("UTF-8").length)

	{

		StringBuffer buff = new StringBuffer();

		int jiluCount = 0;//截取字符中，中文字符所占个体个数
		if (startCount != 0) {
			int statr = startCount;

			for (int i = 0; i < statr; i++) {
				char orin = orignal.charAt(i);

				if (isChineseChar(orin)) {
					jiluCount = jiluCount + 1;

					statr = statr - 1;

				}
			}

		} else {
			jiluCount = 0;
		}

		for (int i =startCount - jiluCount; i < count
				+ startCount - jiluCount; i++) {

			char orin = orignal.charAt(i);

			buff.append(orin);

			if (isChineseChar(orin)) {

				// 当前字符是中文时，截取字符串的长度-1

				count = count - 1;

			}

		}

		orignal =TimeStart(buff.toString());

	}

	}

	return orignal;

	}
	/**
	 * 去掉时间前的空格
	 * */
	public static String TimeStart(String date){
		// Drops everything before the first non-space. A string of only spaces comes back
		// unchanged.
		for (int i = 0; i < date.length(); i++) {
			if (date.charAt(i)!=' ') {
				date=date.substring(i, date.length());
				break;
			}
		}
		return date;
		
	}
}
