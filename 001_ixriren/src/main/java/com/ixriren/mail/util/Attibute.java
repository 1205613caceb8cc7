package com.ixriren.mail.util;

/**
 * One key=value pair of a tag. The flag says whether the value is written back in double quotes.
 */
class Attibute
{
	
	private boolean isDoubleQuotationMark = false;

	private String key = null;

	private String value = null;

	Attibute(boolean isDoubleQuotationMark, String key, String value)
	{
		this.isDoubleQuotationMark = isDoubleQuotationMark;

		this.key = key;

		this.value = value;

		// A null value is stored as empty here, but setValue can still store null.
		if (this.value == null)
		{
			this.value = "";
		}// end if
	}// end constructor

	public String getKey()
	{
		return this.key;
	}// end getKey

	public String getValue()
	{
		return this.value;
	}// end getValue

	public void setValue(String value)
	{
		this.value = value;
	}// end setValue

	/**
	 * A null key gives null. Key content with quoted value text/html gives content="text/html".
	 */
	public String getAttibuteText()
	{
		String result = null;

		if (this.key == null)
		{
			result = null;
		}// end if
		else
		{
			StringBuffer buf = new StringBuffer();

			buf.append(this.key);

			buf.append('=');

			if (isDoubleQuotationMark)
			{
				buf.append('"');
			}// end if

			buf.append((this.value == null) ? "" : this.value);

			if (isDoubleQuotationMark)
			{
				buf.append('"');
			}// end if

			result = buf.toString();
		}// end else

		return result;
	}// end getAttibuteText

}// end class
