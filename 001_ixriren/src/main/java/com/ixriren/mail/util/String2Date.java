/*
 * Parses a mail date header string into public numeric fields and turns them into a Date. The
 * constructor walks the text with indexOf, taking day, month name, year, time and an optional
 * signed zone offset in that order. getDate then moves the time from the parsed offset to GMT+9.
 * getDateString picks the date portion out of a longer header text before it is parsed.
 */
package com.ixriren.mail.util;

import java.util.Calendar;
import java.util.Date;

public class String2Date
{
	public int day;

	public int mon;

	public int year;

	public int hour;

	public int min;

	public int sec;

	public int gmtHour = 0;

	public int gmtMin = 0;

	public boolean positive = true;

	/**
	 * The array index is the month number, 0 for Jan, which matches the month numbering Calendar
	 * uses.
	 */
	final String[] mons = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	// parses a date such as "Tue, 1 Jan 2013 10:20:30 +0900" into its fields
	public String2Date(String strDate)
	{
		System.out.println("strDate : " + strDate);

		String s = strDate.replace("  ", " ");

		int loc;

		// skip the first token if any
		boolean hasDay = false;
		// A comma marks a leading weekday token such as "Tue,", which is skipped by starting after
		// the first space.
		if (s.indexOf(',') == -1)
			hasDay = false;
		else
			hasDay = true;

		loc = 0;

		if (hasDay)
		{
			loc = s.indexOf(' ') + 1;
		}

		int old;
		old = loc;
		loc = s.indexOf(' ', old);

		// day
		day = Integer.parseInt(s.substring(old, loc));
		// mon
		loc++;
		old = loc;
		loc = s.indexOf(' ', old);
		String strMon = s.substring(old, loc);
		mon = getMonth(strMon);

		// year
		loc++;
		old = loc;
		loc = s.indexOf(' ', old);
		year = Integer.parseInt(s.substring(old, loc));

		// hh:mm:ss
		loc++;
		old = loc;
		loc = s.indexOf(':', old);
		hour = Integer.parseInt(s.substring(old, loc));
		loc++;
		boolean hasNext = false;
		// Any further colon is taken to mean the time has seconds, as in "10:20:30" rather than
		// "10:20".
		hasNext = s.indexOf(':', loc) != -1;

		if (hasNext)
		{ // has seconds
			old = loc;
			loc = s.indexOf(':', old);
			min = Integer.parseInt(s.substring(old, loc));
			loc++;
			old = loc;
			loc = s.indexOf(' ', old);
			sec = Integer.parseInt(s.substring(old, loc));
		}
		else
		{ // no seconds
			old = loc;
			loc = s.indexOf(' ', old);
			min = Integer.parseInt(s.substring(old, loc));
		}

		loc++;
		boolean hasSign = false;
		if (s.charAt(loc) == '+')
		{
			hasSign = true;
			positive = true;
		}
		else if (s.charAt(loc) == '-')
		{
			hasSign = true;
			positive = false;
		}

		// The offset is read as two hour digits then two minute digits, so "+0930" gives 9 and 30;
		// without a sign both stay 0.
		if (hasSign)
		{
			loc++;
			gmtHour = Integer.parseInt(s.substring(loc, loc + 2));
			gmtMin = Integer.parseInt(s.substring(loc + 2, loc + 4));
		}

	}

	public static String getDateString(String text)
	{
		String date = null;

		String[] daysInDate = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };

		int startIndex = -1;

		// Weekdays are tried in the fixed order Mon to Sun, and the last occurrence of the first
		// name found wins.
		for (int i = 0; i < daysInDate.length; i++)
		{
			startIndex = text.lastIndexOf(daysInDate[i]);

			if (startIndex == -1)
			{
				//empty
			}
			else
			{
				break;
			}
		}// end for

		// With no weekday, the text after "; " is used; if that is absent too, null is returned.
		if (startIndex == -1)
		{
			int pos = text.indexOf("; ");
			
			if (pos != -1) 
			{
				date = text.substring( pos + 2 );
			}
		}
		else
		{
			date = text.substring(startIndex);
		}

		return date;
	}// end getDateString

	public int getMonth(String strMonth)
	{
		int result = -1;
		for (int i = 0; i < mons.length; i++)
		{
			// The match is case-sensitive, and an unknown name leaves -1.
			if (mons[i].equals(strMonth))
			{
				result = i;
				break;
			}
		}
		return result;
	}

	// get the Date object, shifted from the parsed zone offset to GMT+9
	public Date getDate()
	{
		int offHour = gmtHour;
		int offMin = gmtMin;
		// For "+0900", offHour is -9+9 = 0; for "-0500", it is 5+9 = 14, and offMin is negated the
		// same way.
		offHour = (-(1 * (positive ? 1 : -1)) * offHour + 9);
		offMin = offMin * (positive ? 1 : -1) * (-1);

		Calendar cal = Calendar.getInstance();

		cal.set(year, mon, day, hour, min, sec);

		cal.add(Calendar.HOUR, offHour);
		cal.add(Calendar.MINUTE, offMin);

		return cal.getTime();

	}
}
