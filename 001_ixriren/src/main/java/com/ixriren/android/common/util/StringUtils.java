package com.ixriren.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class StringUtils {
	/**
	 * Shared by all getCommaNumber overloads, each of which resets the maximum fraction digits to
	 * 3 before formatting. Grouping follows the default locale read when the class loads.
	 */
	private static NumberFormat mNumberFormat = NumberFormat.getNumberInstance();

	public static void softKeyboardLuncher(Activity activity, boolean bShow, EditText editText) {
		final InputMethodManager m = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		 if (bShow) {
			 Timer t = new Timer();
			 // The toggle runs on a Timer background thread 500 ms after the call. toggleSoftInput
			 // flips the current state, so a keyboard already shown gets hidden.
			 t.schedule(new TimerTask() {
				 @Override
					public void run() {
						 m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				},500);
		} else if (!bShow) {
			// The activity needs a focused view; if getCurrentFocus() returns null, this line
			// throws NullPointerException.
			m.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	public static boolean isSoftKeyboardLuncher(EditText editText) {
		InputMethodManager m = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() reports whether any view is active for the input method, not whether the
        // keyboard is on screen.
        return m.isActive();
	}
	
	public static boolean isNotNullString(String str) {
		return (str != null ) && (!str.equals(""));
	}

	public static String getCommaNumber(double amt) {
		String amtStr = null;
		// NaN gives an empty string. With a comma-grouping locale, 1234.56789 gives "1,234.568",
		// rounded to 3 fraction digits.
		if(Double.isNaN(amt)) {
			amtStr = "";
		} else {
			mNumberFormat.setMaximumFractionDigits(3);
			amtStr = mNumberFormat.format(amt);
		}
		return amtStr;
	}
	
	/**
	 * 콤마 형식의 문자열로 변환한다.
	 * */
	public static String getCommaNumber(long amt) {
		mNumberFormat.setMaximumFractionDigits(3);
		return mNumberFormat.format(amt);
	}

	/** 콤마 표시하려는 값은 Long값의 경우 Overflow 발생할 수 있으므로 사용하지 않는것을 권장함. 소수점을 포함하는 경우 기본적으로 포멧을 따라감.
	 * 
	 * @param amt
	 * @return
	 */
	public static String getCommaNumber(String amt) {
		return getCommaNumber(amt, false);
	}
	
	/** 콤마 표시하려는 값은 Long값의 경우 Overflow 발생할 수 있으므로 사용하지 않는것을 권장함. 소수점을 포함하는 경우 기본적으로 포멧을 따라감.
	 * 입력 값이 소수점을 포함한 경우 아래와 같이 처리 된다.
	 * (1) bDotApply true: input 100.45 ==> return 100.45가 된다.
	 * (2) bDotApply false: input 100.45 ==> return 100가 된다.
	 * @param amt
	 * @return
	 */
	public static String getCommaNumber(String amt, boolean bDotApply) {
		String sReturnD = amt;
		
		if((sReturnD == null) || (sReturnD.length() == 0)) return sReturnD;
		
		int in = sReturnD.indexOf('.');
		String sDotBeforeD = sReturnD;
		String sDotAfterD = null;
		// The fraction is split off before formatting, so only the integer part goes through
		// Long.parseLong. The fraction digits are later copied verbatim, not rounded.
		if(in != -1) {
			sDotAfterD = sReturnD.substring(in+1, sReturnD.length());
			sDotBeforeD = sReturnD.substring(0, in);
			sReturnD = sDotBeforeD;
		}
		
		// With a comma-grouping locale, "1234567.891" gives "1,234,567.891" when bDotApply is true
		// and "1,234,567" when it is false.
		if(StringUtils.isNum(sDotBeforeD)) {
			long l = Long.parseLong(sDotBeforeD);
			mNumberFormat.setMaximumFractionDigits(3);
			sReturnD = mNumberFormat.format(l);
			if(bDotApply) {
				if(sDotAfterD != null && sDotAfterD.length() != 0) {
					sReturnD = ((l == 0 && sDotBeforeD.charAt(0) == '-') ? "-" : "") + sReturnD + "."+ sDotAfterD;
				}
			}
		}
		return sReturnD;
	}

	/** 자동 개행 변환 처리를 지원 한다. 개행은 좌측에 붙도록 지정 된다.
	 * @param str
	 * @param maxWidth
	 * @param p
	 * @return
	 */
	public static String[] getSplitLineTextProcess(String str, int maxWidth, android.graphics.Paint p) {
		return getSplitLineTextProcess(new String[]{str},maxWidth,p);
	}
	
	/** 자동 개행 변환 처리를 지원 한다. 개행은 좌측에 붙도록 지정 된다.
	 * @param str
	 * @param maxWidth
	 * @param p
	 * @return
	 */
	public static String[] getSplitLineTextProcess(String[] str, int maxWidth, android.graphics.Paint p) {
		String[] returnValue = null;
		
		if((str == null) || (str.length == 0)) {
			return returnValue;
		}
				
		ArrayList<String> newLineTextSet = new ArrayList<String>();
		for(int i=0; i<str.length; i++) {
			int lastIndex = 0;
			// Null or empty array entries produce no lines at all, unlike empty segments between
			// '\n's.
			if((str[i] == null) || (str[i].length() == 0)) {
				continue;
			}

			while(true) {
				int find = str[i].indexOf('\n', lastIndex);
				if(find == -1) {
					String sub = str[i].substring(lastIndex);
					splitLineText(newLineTextSet, sub, maxWidth, p);
					break;
				} else {
					String sub = str[i].substring(lastIndex, find);
					splitLineText(newLineTextSet, sub, maxWidth, p);
					lastIndex = find+1;
					continue;
				}
			}
		}
		
		// Returns null, not an empty array, when no line was produced.
		if(!newLineTextSet.isEmpty()) {
			returnValue = newLineTextSet.toArray(new String[0]);
		}
		return returnValue;
	}
	
	/** 개행이 포함 되지 않은 문자열에 대한 개행 처리를 지원 한다.
	 * 개행은 좌측에 붙도록 지정 된다.
	 * @param str
	 * @param maxWidth
	 * @param p
	 */
	public static void splitLineText(ArrayList<String> newLineTextSet, String str, int maxWidth, android.graphics.Paint p) {
		if(str == null) return;
		if(newLineTextSet == null) return;
		
		char[] ch = str.toCharArray();
		float nAreaSize = p.measureText(ch, 0, ch.length);
		
		// An empty segment measures 0 and is kept as an empty line, so "a\n\nb" yields "a", "",
		// "b", and a trailing '\n' adds a final "".
		if(nAreaSize <= maxWidth) {
			newLineTextSet.add(str);
			return;
		}
		
		char[] ch2 = null;
		ch2 = str.toCharArray();
		int lastIndex = 0;
		// Each pass measures chars lastIndex..i inclusive, and when that overflows, char i starts
		// a new line. So every line holds at least one char, even a single glyph wider than
		// maxWidth.
		for(int i=1; i<str.length(); i++) {
			float test = p.measureText(ch2, lastIndex, (i-lastIndex)+1);
			if(test > maxWidth) {
				newLineTextSet.add(str.substring(lastIndex, i));
				lastIndex = i;
			}
		}
		
		newLineTextSet.add(str.substring(lastIndex));
	}
	
	/** 특정 시작 시간/특정 종료시간 사이의 월을 계산 한다 월 단위로 이동하며 그간의 시간을 월 단위 카운팅 한다.
	 * @param startDateMillis
	 * @param endDateMillis
	 * @return
	 */
	public static int getGapMonth(long startDateMillis, long endDateMillis) {
		int rtn = 0;
		// A non-positive start, or a start after the end, gives 0 without building calendars.
		if((startDateMillis <= 0) || (startDateMillis > endDateMillis)) return rtn;

		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startDateMillis);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(endDateMillis);
		rtn = getGapMonth(startCalendar, endCalendar);
		return rtn;
	}

	/** 특정 시작 시간/특정 종료시간 사이의 월을 계산 한다 월 단위로 이동하며 그간의 시간을 월 단위 카운팅 한다.
	 * @param startCalendar
	 * @param endCalendar
	 * @return
	 */
	public static int getGapMonth(Calendar startCalendar, Calendar endCalendar) {
		int rtn = 0;
		if((startCalendar == null) || (endCalendar == null)) return rtn;
		
		Calendar countingCalendar = Calendar.getInstance();
		countingCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
		// Counts every month step from startCalendar up to and including endCalendar. Equal
		// instants give 1; Jan 15 to Mar 14 gives 2, and Jan 15 to Mar 15 gives 3.
		while(true) {
			if(endCalendar.before(countingCalendar)) {
				break;
			}
			
			// add() works on the running calendar, so a clamped day sticks: Jan 31 becomes Feb 28,
			// then Mar 28.
			countingCalendar.add(Calendar.MONTH, 1);
			rtn++;
		}
		
		return rtn;
	}

	/** 월정보를 분기 단위의 분기를 리턴 한다.
	 * @param month
	 * @return
	 */
	public static int getQuarter(int month) {
		// Month 1-12 maps to quarter 1-4 by ceil(month/3): 4 gives ceil(1.33) = 2. Month 0 gives
		// 0.
		return (int) (month == 0 ? 0 : Math.ceil(month / 3.0));
	}

	/** 월정보를 분기 단위의 분기를 리턴 한다.
	 * @param dateMills
	 * @return 분기를 나타냄 (예: 1분기, 2분기 ...)
	 */
	public static int getQuarter(long dateMills) {
		int quearter = 0;
		// Non-positive millis give quarter 0.
		if(dateMills > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dateMills);
			quearter = getQuarter(calendar);
		}
		
		return quearter;
	}
	
	/** 월정보를 분기 단위의 분기를 리턴 한다.
	 * @param calendar
	 * @return 분기를 나타냄 (예: 1분기, 2분기 ...)
	 */
	public static int getQuarter(Calendar calendar) {
		int quearter = 0;
		if(calendar != null) {
			// Calendar.MONTH is zero-based, hence the +1 before the quarter mapping.
			int month = calendar.get(Calendar.MONTH)+1;
			quearter = getQuarter(month);
		}
		
		return quearter;
	}
	
	/** SimpleDateFormat을 이용하여 Calendar를 생성, 반환 한다.
	 * @param srcDateFormat
	 * @param srcDateValue
	 * @return
	 */
	public static Calendar getCalendar(String srcDateFormat, String srcDateValue) {
		Calendar calendar = null;
		if((srcDateFormat == null) || (srcDateFormat.length() == 0)) {
			return calendar;
		}
		
		if((srcDateValue == null) || (srcDateValue.length() == 0)) {
			return calendar;
		}
		
		// SimpleDateFormat patterns apply here, while the formatting methods in this class use
		// android.text.format.DateFormat. An empty argument or a parse failure yields null.
		SimpleDateFormat format = new SimpleDateFormat(srcDateFormat);
		try {
			Date date = format.parse(srcDateValue);
			if(date == null) return calendar;
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		
		return calendar;
	}
	
	/** 지정한 날자형식에 맞춰서 데이터를 오늘 날짜를 구해 리턴한다.
	 * @param dateForamt 날자형식 예: "yyyy.mm.dd"
	 * @return
	 */
	public static String getTodayByDateFormat(String dateForamt) {
		return DateFormat.format(dateForamt, Calendar.getInstance().getTimeInMillis()).toString();
	}
	
	/** 오늘 날짜를 년,월일의 [한국 표준 형태]로 리턴 한다.
	 * @return
	 */
	public static String getTodayByKoreanStyle() {
		return getLocalDateStyle(Calendar.getInstance(), EXPRESS_DATE_FORMAT_DATE);
	}
	
	/** 오늘 날짜에서 beforeDay 일을 뺀 날짜를 "yyyyMMdd" 형식으로 리턴한다.
	 * @return
	 */
	public static String getTodayBeforDayLowDateStyle(int beforeDay) {
		String dateFormat = "yyyyMMdd";
		return getTodayBeforDayLowDateStyle(dateFormat, beforeDay);
	}
	
	/** 오늘 날짜를 기존날자 형식으로 표현된 데이터 중 일 데이터를 지정된 일수만큼 빼서 그 결과를 기존 포멧으로 구해 준다.
	 * @param dateFormat 날자형식 예: "yyyy.mm.dd"
	 * @param beforeDay dateFormat 형태에서 오늘에서 일을 뺀 결과를 15일 경우 15, 1달 빼는 경우 30 ...등을 넣음
	 * @return
	 */
	public static String getTodayBeforDayLowDateStyle(String dateFormat, int beforeDay) {
		String returnValue = null;
		if(dateFormat == null) return returnValue;
		Calendar c = Calendar.getInstance();
		// A negative beforeDay moves forward. Days are calendar days, so 30 is not always one
		// month.
		c.add(Calendar.DATE, (-1) * beforeDay);
		returnValue = DateFormat.format(dateFormat, c.getTime().getTime()).toString();
		return returnValue;
	}
	
	/** 입력한 날짜형식과 데이터가 현지국의 날짜 표현형식으로 바뀌어서 리턴 한다.
	 * @param dateFormat 날자형식 예: "yyyy.mm.dd"
	 * @param dateValue 변환할 데이터  형식은 dateFormat과 동일하여야 한다. 예: 2010.03.02
	 * @param section StringUtils.EXPRESS_DATE_FORMAT_을 명시하면 된다.
	 */
	public static String getLocalDateStyle(String dateFormat, String dateValue, byte section) {
		Calendar calendar = getCalendar(dateFormat, dateValue);
		if(calendar != null) {
			return getLocalDateStyle(calendar, section);
		} else {
			// Falls back to the raw dateValue when it cannot be parsed.
			return dateValue;
		}
	}
	
	/** 캘린더를 사용자 포멧에 맞춰 년,월일로 구축 (EXPRESS_DATE_FORMAT_DATE) 하여 리턴 한다.
	 * @return 날자형식 예: "yyyy년 M월 d일"
	 */
	public static String getLocalDateStyle(Calendar calendar) {
		return getLocalDateStyle(calendar, EXPRESS_DATE_FORMAT_DATE);
	}
	
	/** 캘린더를 사용자 포멧에 맞춰 지정한 section형태로 구축하여 리턴 한다.
	 * @param section StringUtils.EXPRESS_DATE_FORMAT_을 명시하면 된다.
	 * @return
	 */
	public static String getLocalDateStyle(Calendar calendar, byte section) {
		String strFormat = getLocalDateDefaultStringFormat(section);
		return DateFormat.format(strFormat, calendar.getTimeInMillis()).toString();
	}
	
	/**
	 * @param date 8자리 : yyyyMMdd, 14자리 yyyyMMddHHmmss까지 지원 한다.
	 * @return
	 */
	public static String getLocalDateStyle(String date) {
		String returnValue = null;
    	// Only 8- or 14-char input is handled; any other length returns null. Non-digit characters
    	// make Integer.parseInt throw NumberFormatException.
    	if(isNotNullString(date) && date.length() == 8)
    	{
    		int year = Integer.parseInt(date.substring(0,4));
    		int month = Integer.parseInt(date.substring(4,6));
    		int day = Integer.parseInt(date.substring(6,8));

    		Calendar calendar = Calendar.getInstance();
    		// set() leaves the current time of day in place; only the date part is formatted.
    		calendar.set(year, month-1, day);
    		returnValue = getLocalDateStyle(calendar, EXPRESS_DATE_FORMAT_DATE);
    	} else if(isNotNullString(date) && date.length() == 14) {
    		int year = Integer.parseInt(date.substring(0,4));
    		int month = Integer.parseInt(date.substring(4,6));
    		int day = Integer.parseInt(date.substring(6,8));

    		int hour = Integer.parseInt(date.substring(8,10));
    		int minute = Integer.parseInt(date.substring(10,12));
    		int second = Integer.parseInt(date.substring(12,14));
    		
    		Calendar calendar = Calendar.getInstance();
    		calendar.set(year, month-1, day);
    		// Time fields are appended as plain ints without zero padding, so "20100302090507"
    		// ends in a newline and "9:5:7".
    		StringBuilder builder = new StringBuilder(getLocalDateStyle(calendar, EXPRESS_DATE_FORMAT_DATE));
    		builder.append('\n');
    		builder.append(hour).append(':');
    		builder.append(minute).append(':');
    		builder.append(second);
    		returnValue = builder.toString();
    	}
    	return returnValue;
	}
	
	public static final byte EXPRESS_DATE_FORMAT_YEAR = 0x00;
	public static final byte EXPRESS_DATE_FORMAT_MONTH = 0x01;
	public static final byte EXPRESS_DATE_FORMAT_DATE = 0x02;
	
	/** 일을 나타내는 형식. 예: "d일"
	 */
	public static final byte EXPRESS_DATE_FORMAT_ONLY_DATE = 0x0c;
	
	/** 특정 월을 나타내는 형식. 예: "M월" 
	 */  
	public static final byte EXPRESS_DATE_FORMAT_ONLY_MONTH = 0x0a;
	
	/** 특정 월을 나타내는 포멧 : 예: "M월", 월 - EXPRESS_DATE_FORMAT_ONLY_MONTH와 동일
	 */
	public static final byte EXPRESS_DATE_FORMAT_ONLY_SHORT_MONTH = 0x0b;
	
	/** 월, 일 형태의 형식 문자열 지정. 예: "M월 d일"(ko_KR), MMM dd(en)
	 */
	public static final byte EXPRESS_DATE_FORMAT_ONLY_MONTH_DATE = 0x0d;
	
	public static String getLocalDateDefaultStringFormat(byte section) {
		String SystemLocale = Locale.getDefault().toString();
		String returnValue = null;
		// Only locales whose toString starts with "en_" get English patterns. Every other locale,
		// including a bare "en", gets the Korean ones.
		if(SystemLocale.startsWith("en_")) {
			switch(section) {
			case EXPRESS_DATE_FORMAT_YEAR: returnValue = "yyyy"; break;
			case EXPRESS_DATE_FORMAT_MONTH: returnValue = "MMM, yyyy"; break;
			case EXPRESS_DATE_FORMAT_DATE: returnValue = "MMM dd, yyyy"; break;
			case EXPRESS_DATE_FORMAT_ONLY_MONTH: returnValue = "MMMM"; break;
			case EXPRESS_DATE_FORMAT_ONLY_SHORT_MONTH: returnValue = "MMM"; break;
			case EXPRESS_DATE_FORMAT_ONLY_DATE: returnValue = "d"; break;
			case EXPRESS_DATE_FORMAT_ONLY_MONTH_DATE: returnValue = "MMM dd"; break;
			
			default: break;
			}
		} else {
			switch(section) {
			case EXPRESS_DATE_FORMAT_YEAR: returnValue = "yyyy년"; break;
			case EXPRESS_DATE_FORMAT_MONTH: returnValue = "yyyy년 M월"; break;
			case EXPRESS_DATE_FORMAT_DATE: returnValue = "yyyy년 M월 d일"; break;
			case EXPRESS_DATE_FORMAT_ONLY_MONTH: returnValue = "M월"; break;
			case EXPRESS_DATE_FORMAT_ONLY_SHORT_MONTH: returnValue = "M월"; break;
			case EXPRESS_DATE_FORMAT_ONLY_DATE: returnValue = "d일"; break;
			case EXPRESS_DATE_FORMAT_ONLY_MONTH_DATE: returnValue = "M월 d일"; break;
			
			default: break;
			}
		}
		// Null for a section value not listed above.
		return returnValue;
	}
	
	/**
	 * @param date yyyyMMdd
	 * @return yyyy.MM.dd
	 */
	public static String getCommaDateString(String date)
	{
		String sRet = null;
		if(isNotNullString(date) && date.length() == 8) {
			StringBuilder builder = new StringBuilder(date.substring(0,4));
			builder.append(".");
			builder.append(date.substring(4,6));
			builder.append(".");
			builder.append(date.substring(6,8));
			sRet = builder.toString();
		}
		return sRet;
	}

	/** 숫자를 표현하기 위해 특정 자리수를 0으로 채워 리턴 한다.
	 * @param n
	 * @param fixedSize 0을 채워 맞출 전체 자리수 예: 29, 4 ===> 0029
	 * @return (예 : zeroPaddingNumber(print_count+1, 3)로 사용 하면 "001" 문자열 생성 하여 리턴 됨)
	 */
	public static String zeroPaddingNumber(int n, int fixedSize) {
		return zeroPaddingNumber(String.valueOf(n), fixedSize);
	}

	/** 숫자 문자열 앞을 0으로 채워 fixedSize 자리로 맞춘다.
	 * @param sNumber
	 * @param fixedSize
	 * @return
	 */
	public static String zeroPaddingNumber(String sNumber, int fixedSize) {
		String sRet = sNumber;
		boolean isNum = isNum(sNumber);
		if(!isNum) return sRet;
		
		int inoutByteLength = 0;
		if((sNumber != null) && (sNumber.length() != 0)) {
			// Padding counts bytes in the default charset, which for ASCII digits equals the char
			// count: "29" with fixedSize 4 gives "0029".
			inoutByteLength = sNumber.getBytes().length;
		}
		
		// A fixedSize of 0 or less, or a number already at least fixedSize long, is returned
		// unchanged.
		if(fixedSize <= 0) return sRet;
		if(fixedSize < inoutByteLength) return sRet;
		int levaeByteLength = fixedSize - inoutByteLength;
		if(levaeByteLength <= 0) return sRet;
		
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<levaeByteLength; i++) {
			buf.append("0");
		}
		buf.append(sNumber);
		
		sRet = buf.toString();
		return sRet;
	}

	/** 데이터가 숫자만 해당 되는지를 검사 한다.
	 * @param s
	 * @param len
	 * @return
	 */
	public static boolean isNum(String s, int len) {
		boolean ret = false;
		
		int k = 0;
		// s must be non-null and non-empty, and len at most s.length(). Only the first len chars
		// are checked, after an optional sign.
		if((s.charAt(0) == '-') || (s.charAt(0) == '+')) k = 1;
		if(k >= len) return false;
		
		for(int i=k; i<len; i++) {
			char c = s.charAt(i);
			if (c<'0'||c>'9')
				return false;
		}
		
		ret = true;
		return ret;
	}
	
	/** 데이터가 숫자만 해당 되는지를 검사 한다.
	 * @param s
	 * @return
	 */
	public static boolean isNum(String s) {
		boolean ret = false;
		if((s == null) || (s.length() == 0)) return ret;
		ret = isNum(s, s.length());
		return ret;
	}
	
	/** 특정 위치의 문자열에 개행 부분을 반영한다.
	 * @param s
	 * @param pos
	 * @return
	 */
	public static String insertNewLine(String s, int pos) {
		String sRet = s;
		if((s == null) || (s.length() == 0)) {
			return sRet;
		}
		
		int sLength = s.length();
		// Inserts only when pos is below the length; pos at or past the end returns s unchanged.
		if(sLength > pos) {
			StringBuilder builder = new StringBuilder(s);
			builder.insert(pos, "\n");
			sRet = builder.toString();
		}
		return sRet;
	}
	
	/** 문자열이 '-'로 시작하지 않고 "0"이 아닌 경우 앞에 '+'를 붙여 반환 한다.
	 * @param s
	 * @return
	 */
	public static String addPlus(String s) {
		String sRet = s;
		if((s == null) || (s.length() == 0)) {
			return sRet;
		}
		
		if(s.charAt(0) == '-') {
			return sRet;
		}
		
		// Only the exact string "0" is left unsigned; "0.0" gets a '+'.
		if(s.equals("0")) return sRet;
		
		StringBuilder builder = new StringBuilder(s);
		builder.insert(0, "+");
		sRet = builder.toString();
		return sRet;
	}

	/** 입력 문자열의 소수점을 이하의 제거를 지원 한다.
	 * 입력되는 형태가 가격 정보(희망판매단가 정보만)등 소수점을 제거하는 경우 활용 한다.
	 * 사용예는 아래와 같다 (모두 버림 처리임):
	 * 100.445 uu ==> 100
	 * 100.499 uu ==> 100
	 * 100.000 uu ==> 100
	 * @param price
	 * @return
	 */
	public static String removeDotPrice(String price) {
		return removeDotPrice(price, 0);
	}

	/** 입력 문자열의 소수점 이하의 제거를 지원 한다.
	 * 입력되는 형태가 가격 정보(희망판매단가 정보만)등 소수점을 제거하는 경우 활용 한다.
	 * 사용예는 아래와 같다 (모두 버림 처리임): dotExpressCount=5 인 경우
	 * 100.445 uu ==> 100.445 dotExpressCount : 5
	 * 100.445566 uu ==> 100.44556 dotExpressCount : 5
	 * 100.495566 uu ==> 100.49556 dotExpressCount : 5
	 * 100.49556 uu ==> 100.49556 dotExpressCount : 5
	 * 100.4956 uu ==> 100.4956 dotExpressCount : 5
	 * @param price 소수점 이하는 무조건 버림 처리를 지원 한다.
	 * @param dotExpressCount price의 소수점 이하를 표현하려는 자리수 0이상 데이터 지원, 0인 경우 dotExpressCount를 지원 하지 않고 기존 룰대로 동작되게 지원함
	 * @return
	 */
	public static String removeDotPrice(String price, int dotExpressCount) {
		if((price == null) || (price.length() == 0)) return price;
		
		int index = (price == null ? -1 : price.indexOf('.'));
		if(index == -1) {
			return price;
		}
		String dotStr = price.substring(index+1, price.length());
		// With a count of 0 or less, everything from the dot on is dropped: "100.999" gives "100".
		if(dotExpressCount > 0) {
			price = price.substring(0, index);
			StringBuffer buf = new StringBuffer(price);
			buf.append('.');
			// Truncates, never rounds: "100.495566" with 5 gives "100.49556". A shorter fraction
			// is kept as it is.
			int min = Math.min(dotStr.length(), dotExpressCount);
			for(int i = 0; i<min; i++) {
				buf.append(dotStr.charAt(i));
			}
			price = buf.toString();
		} else {
			price = price.substring(0, index);
		}
		return price;		
	}

	/**
	 * <pre>
	 * 사업자 번호 형식으로 변환/리턴 한다.
	 *  if(s.length() == 10) {
	 *  	0123012345
	 *  	012-30-12345
	 * @param str
	 * @return
	 */
	public static String getCompanyNumberFormat(String str) {
		String sRet = str;

		if((sRet == null) || (sRet.length() == 0)) return str;
		
		char gu = '-';
		int length = sRet.length();
		StringBuilder builder = new StringBuilder();
		for(int i=0; i<length; i++) {
			char c = sRet.charAt(i);
			if(c<'0'||c>'9')
				return sRet;
			// A dash goes before the 4th and 6th digits, so "0123012345" becomes "012-30-12345".
			// Input of other lengths is dashed at the same positions, and any non-digit returns
			// the input unchanged.
			if((i == 3) || (i == 5)) {
				builder.append(gu);
			}
			builder.append(c);
		}

		sRet = builder.toString();
		return sRet;
	}

	/**
	 * <pre>
	 * 주민등록번호 형식으로 변환/리턴 한다.
	 * @param str
	 * @return
	 */
	public static String getRegistrationNumber(String str) {
		String sRet = str;

		if(StringUtils.isNotNullString(sRet)) {
			char gu = '-';
			int length = sRet.length();
			StringBuilder builder = new StringBuilder();
			for(int i=0; i<length; i++) {
				char c = sRet.charAt(i);
				if(c<'0'||c>'9')
					return sRet;
				// A dash goes before the 7th digit: "1234567890123" becomes "123456-7890123".
				if(i == 6) {
					builder.append(gu);
				}
				builder.append(c);
			}

			sRet = builder.toString();
		}
		return sRet;
	}

	/** 처리하려는 날자가 두 날자 형식 fromDate,toDate 사이에 있는 지 판별 리턴한다.
	 * @param dateFormat 날짜 입력 dateFormat
	 * @param fromDate 시작 날자
	 * @param toDate 종료 날자
	 * @param compareDate 비교 날자
	 * @return
	 */
	public static boolean isIncludeDate(String dateFormat, String fromDate, String toDate, String compareDate) {
		if(fromDate == null) throw new IllegalArgumentException("fromDate is null");
		if(toDate == null) throw new IllegalArgumentException("toDate is null");
		
		// A from or to value that getCalendar cannot parse comes back null, and the Calendar
		// overload then throws IllegalArgumentException.
		Calendar startDateCalendar = getCalendar(dateFormat, fromDate);
		Calendar endDateCalendar = getCalendar(dateFormat, toDate);
		Calendar compareDateCalendar = getCalendar(dateFormat, compareDate);
		return isIncludeDate(startDateCalendar, endDateCalendar, compareDateCalendar);
	}

	/** 처리하려는 날자가 두 날자 형식 fromDate,toDate 사이에 있는 지 판별 리턴한다.
	 * @param fromDate 시작 날자
	 * @param toDate 종료 날자
	 * @param compareDate 비교 날자
	 * @return
	 */
	public static boolean isIncludeDate(Calendar fromDate, Calendar toDate, Calendar compareDate) {
		if(fromDate == null) throw new IllegalArgumentException("fromDate is null");
		if(toDate == null) throw new IllegalArgumentException("toDate is null");
		
		long lFromDate = fromDate.getTimeInMillis();
		long lToDate = toDate.getTimeInMillis();
		// compareDate is not null-checked and must be non-null here.
		long lCompareDate = compareDate.getTimeInMillis();
		return isIncludeDate(lFromDate, lToDate, lCompareDate);
	}
	
	/** 처리하려는 날자가 두 날자 형식 fromDate,toDate 사이에 있는 지 판별 리턴한다.
	 * @param lFromDate 시작 날자
	 * @param lToDate 종료 날자
	 * @param lCompareDate 비교 날자
	 * @return
	 */
	public static boolean isIncludeDate(long lFromDate, long lToDate, long lCompareDate) {
		boolean bReturnValue = false; 
		// Both bounds are inclusive.
		if(lFromDate <= lCompareDate && lCompareDate <= lToDate) {
			bReturnValue = true;
		}
		return bReturnValue;
	}

	/** Log tag of a class: its simple name. */
	public static String getTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	/** Like getCommaNumber(String, boolean), with at most dotExpressCount fraction digits. */
	public static String getCommaNumber(String amt, int dotExpressCount, boolean bDotApply) {
		String sRet = getCommaNumber(amt, bDotApply);
		int in = (sRet == null) ? -1 : sRet.indexOf('.');
		if (in != -1 && sRet.length() - in - 1 > dotExpressCount) {
			sRet = sRet.substring(0, dotExpressCount == 0 ? in : in + 1 + dotExpressCount);
		}
		return sRet;
	}

	/** Comma form of a number that keeps its fraction. */
	public static String getCommaNumber(CharSequence amt) {
		return amt == null ? null : getCommaNumber(amt.toString(), true);
	}

	/** Like getPhoneNumStyle(String, String) with "-", for display: text that is no phone number is returned as given. */
	public static String getPhoneNumStyle(String number) {
		String styled = getPhoneNumStyle(number, "-");
		return styled == null ? number : styled;
	}

	/**
	 * Phone number in groups: "0212345678" gives "02-1234-5678", "01012345678" gives "010-1234-5678",
	 * "15881234" gives "1588-1234", a local "5550190" gives "555-0190". Other text is no phone number and gives null.
	 */
	public static String getPhoneNumStyle(String number, String separator) {
		if (number == null) return null;
		String d = number.replaceAll("[^0-9]", "");
		int head;
		if (d.length() == 7 || d.length() == 8) {
			head = 0;
		} else if (d.startsWith("02") && d.length() >= 9 && d.length() <= 10) {
			head = 2;
		} else if (d.length() >= 10 && d.length() <= 11) {
			head = 3;
		} else {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (head > 0) sb.append(d.substring(0, head)).append(separator);
		sb.append(d.substring(head, d.length() - 4)).append(separator).append(d.substring(d.length() - 4));
		return sb.toString();
	}

	/** The text without characters other than letters, digits and spaces. */
	public static String getSpecialCharacterDelete(String str) {
		if (str == null) return null;
		return str.replaceAll("[^\\p{L}\\p{N}\\s]", "");
	}
}
