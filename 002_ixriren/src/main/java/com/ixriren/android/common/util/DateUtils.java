package com.ixriren.android.common.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 시간, 달력정보를 간단하게 처리하는 유틸 클래스
 */
@SuppressWarnings({"UnusedDeclaration","JavadocReference"})
public class DateUtils {
	/** yyyyMMdd */
    public static final String DATE_NORMAL_FORMAT = "yyyyMMdd";
	/** yyyy-MM-dd */
	public static final String DATE_DASH_FORMAT = "yyyy-MM-dd";

	/**
	 * Date 문자선(패턴과, Date문자열을 보고 달력객체를 생성한다.)
	 * @param pattern 날짜 패턴
	 * @param strCalendar Calendar문자열
	 * @return 해당된 Calendar생성 성공시 {@link Calendar}, 실패시 Null 리턴
	 */
	public static Calendar getCalendar(String pattern, String strCalendar) {
		// A new SimpleDateFormat is built on each call, so no instance is shared between threads.
		// It is lenient by default, so "20120230" rolls over into March. Text that does not match
		// gives null instead of an exception.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = format.parse(strCalendar);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		if (null == date) {
			return null;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar;
		}
	}

    /**
     * 시스템의 현재 날자를 패턴에 맞게 스트링 객체를 리턴한다.
     *
     * @param pattern
     *            yyyyy-MM-dd, yyyyMMdd, MM/dd ...
     */
    public static String getTodayByDateFormat(String pattern) {
        Calendar today = Calendar.getInstance();
        return DateFormat.format(pattern, today.getTimeInMillis()).toString();
    }

	/**
	 * 오늘 날자 영어요일으로 받기 ( Sun, Mon ...)
	 */
	public static String getTodayWeekInEnglish() {
		String[] s = {" Sun", " Mon", " Tue", " Wed", " Thr", " Fri", " Sat"};
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the minus one. Returned names
		// keep their leading space.
		int i = cal.get(Calendar.DAY_OF_WEEK);
		return s[i - 1];
	}

	/**
	 * 시스템 현재 날자에서 지정한 일수 이전 날자을 요약Date식으로 받기(yyyyMMdd)
	 * 
	 * @param before
	 */
	public static String getTodayBeforDayLowDateStyle(int before) {
		Calendar cal = Calendar.getInstance();
		// Negating before lets add() cross month and year boundaries, e.g. before=3 on 20120102
		// gives 20111230. A negative value moves forward.
		cal.add(Calendar.DAY_OF_MONTH, before * (-1));
		return DateFormat.format("yyyyMMdd", cal.getTimeInMillis()).toString();
	}

	/**
	 * 시스템 현재 날자에서 지정한 월수 이전 날자을 요약Date식으로 받기(yyyyMMdd)
	 * 
	 * @param before
	 */
	public static String getTodayBeforMonthLowDateStyle(int before) {
		Calendar cal = Calendar.getInstance();
		// Month arithmetic clamps the day to the target month's length, e.g. before=1 on 20120331
		// gives 20120229.
		cal.add(Calendar.MONTH, before * (-1));
		return DateFormat.format("yyyyMMdd", cal.getTimeInMillis()).toString();
	}

	/**
	 * 한국식날자으로 바꾸기(yyyy년 mm월 dd일)
	 * 
	 * @param format
	 * @param date
	 * @param style
	 */
	public static String getKoreanDateStyle(String format, String date, int style) {
		Calendar cal = getCalendar(format, date);
		if (null == cal) {
			// Unparseable text is returned as given rather than as an empty or null string.
			return date;
		}
		return getKoreanDateStyle(cal, style);
	}

	/**
	 * 한국식날자으로 바꾸기(yyyy년 mm월 dd일)
	 * 
	 * @param cal
	 */
	public static String getKoreanDateStyle(Calendar cal) {
		return getKoreanDateStyle(cal, 0);
	}

	/**
	 * 한국식날자으로 바꾸기(yyyy년 mm월 dd일)
	 * 
	 * @param cal
	 * @param style 0:yyyy년 mm월 dd일 1:2012년 9월 2:2012년
	 */
	public static String getKoreanDateStyle(Calendar cal, int style) {
		// For 2012-09-02, style 0 gives "2012년 9월 2일", 1 gives "2012년 9월" and 2 gives "2012년".
		// Month and day are not zero-padded.
		String format = null;
		switch (style) {
			case 0 :
				format = "yyyy년 M월 d일";
				break;
			case 1 :
				format = "yyyy년 M월";
				break;
			case 2 :
				format = "yyyy년";
				break;
			default :
				break;
		}
		return DateFormat.format(format, cal.getTimeInMillis()).toString();
	}

	/**
	 * Calender 형식을 String 형식으로 바꾸기
	 * 
	 * @param cal
	 * @param format
	 */
	public static String getDateFormat(Calendar cal, String format) {
		return DateFormat.format(format, cal.getTimeInMillis()).toString();
	}

	/**
	 * String 형식을 다른 String형식으로 바꾸기
	 * 
	 * @param date yyyyMMdd형식
	 * @param format 유효한 형식
	 */
	public static String getDateFormat(String date, String format) {
		// The input is always parsed as yyyyMMdd, whatever the output format.
		Calendar cal = getCalendar("yyyyMMdd", date);
		if (null == cal) {
			return date;
		}
		return getDateFormat(cal, format);
	}

	/**
	 * SimpleDateFormat() api 사용하여 yyyyMMdd 표기법이 아닌 날짜 포멧을 받아 사용한다.
	 *
	 * @param format
	 *            포멧
	 * @param date
	 */
	public static String getDateFormat(long date, String format) {
		// Unlike the overloads above, this formats with java.text patterns in the default locale
		// and time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(new Date(date));
	}

	/**
	 * 단점으로 날자 스트링을 만든다. ex yyyyMMdd =>yyyy.MM.dd
	 * 
	 * @param strDate yyyyMMdd
	 * @return yyyy.MM.dd, 형식이 맞지 않으면 빈 문자열
	 */
	public static String getCommaDateString(String strDate) {
		// Only the first eight characters are used, so "20120902153000" gives "2012.09.02".
		// Shorter input gives "".
		if (StringUtils.isNotNullString(strDate) && strDate.length() >= 8) {
			StringBuilder sb = new StringBuilder(9);
			sb.append(strDate.substring(0, 4)).append(".").append(strDate.substring(4, 6)).append(".")
					.append(strDate.substring(6, 8));
			return sb.toString();
		}
		return "";
	}

	/**
	 * 단축 필드형식으로 날자을 넘겨준다. ex 04.08
	 * 
	 * @param strDate
	 *            yyyyMMdd형식
	 * @return MM.dd 형식을 넘겨준다.
	 */
	public static String getCommaShortDateString(String strDate) {
		// Unlike getCommaDateString, this needs exactly eight characters and returns null, not "",
		// otherwise. "20120408" gives "04.08".
		if (StringUtils.isNotNullString(strDate) && strDate.length() == 8) {
			StringBuilder sb = new StringBuilder(5);
			sb.append(strDate.substring(4, 6)).append(".").append(strDate.substring(6, 8));
			return sb.toString();
		}
		return null;
	}

	/**
	 * 월과 일을 지정한 구분자로 이어 넘겨준다.
	 *
	 * @param strDate yyyyMMdd형식
	 * @param ch 구분자
	 * @return MM{ch}dd 형식, 형식이 맞지 않으면 null
	 */
	public static String getSpecialShortDateString(String strDate, String ch) {
		if (StringUtils.isNotNullString(strDate) && strDate.length() == 8) {
			StringBuilder sb = new StringBuilder(6);
			// The separator is inserted as given, e.g. "/" yields "04/08".
			sb.append(strDate.substring(4, 6)).append(ch).append(strDate.substring(6, 8));
			return sb.toString();
		}
		return null;
	}

}
