package com.ixriren.mail.util;

/**
 * Tallies each byte as digit, letter, two-byte Korean, listed symbol or unknown. Only the unknown
 * tally is exposed.
 */
public class CheckDecode
{

	static final String exts = " )(*&^%$#@!~.,/{}[]|\\+-=_<>`";
	static final int extLength = exts.length();
	
	int numCount = 0;
	int alphaCount = 0;
	int koreanCount = 0;
	int extCount = 0;
	int unknownCount = 0;

	public CheckDecode(String value)
	{
		boolean bKoreanCheckMode = false;
		// The bytes come from the platform default charset, so the tallies depend on it.
		byte[] raw = value.getBytes();

		for (int index = 0; index < raw.length; index++)
		{
			byte ch = raw[index];

			// A failed trail byte counts as unknown and keeps this mode on. A lead byte at the
			// very end is not counted.
			if (bKoreanCheckMode)
			{
				// second byte of a two-byte Korean character
				if (ch >= -95 && ch <= -2)
				{
					koreanCount++;
					bKoreanCheckMode = false;
				}
				else
				{
					unknownCount++;
				}
			}// end if
			else
			{
				if (ch >= 48 && ch <= 57)
				{
					numCount++;
				}
				else if (ch >= 65 && ch <= 90 || ch >= 97 && ch <= 122)
				{
					alphaCount++;
				}
				else if (ch >= -80 && ch <= -56 || ch == -92)
				{
					// first byte of a two-byte Korean character
					bKoreanCheckMode = true;
				}
				else
				{
					boolean bFoundInExts = false;
					for (int extIndex = 0; extIndex < extLength; extIndex++)
					{
						if (ch == (byte) exts.charAt(extIndex))
						{
							extCount++;
							bFoundInExts = true;
							break;
						}
					}// end for

					if (!bFoundInExts)
					{
						unknownCount++;
					}

					continue;
				}
			}// end else
		}// end for
	}// end constructor

	public int getUnknownCount()
	{
		return unknownCount;
	}// edn get

}// end class
