package com.ixriren.mail.util;

import java.util.LinkedList;

public class HtmlReplace
{

	/**
	 * Demo: prints <meta HTTP-EQUIV="Content-Type" CONTENT="text/html; charset=euc-kr" > for the
	 * sample line.
	 */
	public static void main(String[] args)
	{
		String line = "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=ks_c_5601-1987\">";
		
		System.out.println("changeHtmlMetaCharset : " + changeHtmlMetaCharset(line, "euc-kr"));
	}

	/**
	 * Rewrites the charset in the first <meta of one line. If that tag's attributes mention
	 * charset, the tag is rebuilt and the rest of the line is kept as is. Otherwise the rest is
	 * searched for another <meta. Null or empty input is returned unchanged.
	 */
	public static final String changeHtmlMetaCharset(String htmlLine, String changeCharset)
	{
		String result = null;

		if (htmlLine == null || htmlLine.length() == 0)
		{
			result = htmlLine;
		}
		else if (changeCharset == null || changeCharset.length() == 0)
		{
			result = htmlLine;
		}
		else
		{
			result = htmlLine;

			// Indices found in the lowercased copy are applied to the original, so the match
			// ignores case while the text keeps its case.
			String parsingLine = htmlLine.toLowerCase();

			if (parsingLine.contains("<meta"))
			{
				int findMetaStartIndex = parsingLine.indexOf("<meta");

				String firstStr = null;

				firstStr = result.substring(0, findMetaStartIndex);

				String metaStrAttibute = result.substring(findMetaStartIndex + "<meta".length());

				if (metaStrAttibute.length() == 0)
				{
					// void
				}
				else
				{
					String endStr = null;

					int findMetaEndIndex = metaStrAttibute.indexOf(">");

					// Without a closing >, endStr stays null and the attributes run to the end of
					// the line.
					if (findMetaEndIndex < 0)
					{
						// void
					}
					else
					{
						endStr = metaStrAttibute.substring(findMetaEndIndex + ">".length());

						metaStrAttibute = metaStrAttibute.substring(0, findMetaEndIndex);
					}// end else

					metaStrAttibute = metaStrAttibute.trim();

					LinkedList<Attibute> listAttibute = new LinkedList<Attibute>();

					parsingAttribute(listAttibute, metaStrAttibute);

					// If no key=value pair can be parsed, the line is returned unchanged.
					if (listAttibute.isEmpty())
					{
						// void
					}
					else
					{
						if (metaStrAttibute.toLowerCase().contains("charset"))
						{
							boolean isEndTagSlash = false;

							if (metaStrAttibute.endsWith("/"))
							{
								isEndTagSlash = true;
							}// end if
							else
							{
								isEndTagSlash = false;
							}// end else

							StringBuffer changeLineBuf = new StringBuffer();

							changeLineBuf.append(firstStr);

							// The tag name is always written as lowercase <meta. Attributes keep
							// their own case, and each is followed by a space.
							changeLineBuf.append("<meta").append(' ');

							while (!listAttibute.isEmpty())
							{
								Attibute attibute = listAttibute.poll();

								if (attibute == null)
								{
									// void
								}// end if
								else
								{
									String arrayKey = attibute.getKey();

									if (arrayKey == null || arrayKey.length() == 0)
									{
										// void
									}// end if
									else
									{
										changeCharset(attibute, changeCharset);

										changeLineBuf.append(attibute.getAttibuteText()).append(' ');
									}// end else
								}// end else
							}// end while

							// A trailing / in the tag is put back after the attributes.
							if (isEndTagSlash)
							{
								changeLineBuf.append("/");
							}

							changeLineBuf.append(">");

							if (endStr != null)
							{
								changeLineBuf.append(endStr);
							}

							result = changeLineBuf.toString();
						}// end if
						else
						{
							// Keeps the trimmed tag text. A > is added only if the tag had one.
							if (findMetaStartIndex >= 0)
							{
								firstStr += "<meta " + metaStrAttibute;
							}// end if

							if (findMetaEndIndex >= 0)
							{
								if (firstStr.endsWith("/"))
								{
									firstStr += ">";
								}// end if
								else
								{
									firstStr += " >";
								}// end else
							}// end if

							// look for another meta tag in the rest of the line
							result = firstStr + (endStr == null ? "" : changeHtmlMetaCharset(endStr, changeCharset));

						}// end else
					}// end else
				}// end else
			}// end if
			else
			{
				// void
			}// end else
		}// end else

		return result;
	}// end changeHtmlMetaCharset

	/**
	 * Rewrites only a content attribute whose value mentions charset. Other keys, including one
	 * named charset, pass through. Returns whether the value changed.
	 */
	private static boolean changeCharset(Attibute attibute, String changeCharset)
	{
		boolean changed = false;

		if (attibute == null)
		{
			// void
		}// end if
		else if (changeCharset == null || changeCharset.length() == 0)
		{
			// void
		}// end if
		else
		{
			String key = attibute.getKey();

			String value = attibute.getValue();

			if (key == null || key.length() == 0)
			{
				// void
			}// end if
			else if (value == null || value.length() == 0)
			{
				// void
			}// end if
			else
			{
				key = key.toLowerCase();

				// The whole value is lowercased, so the other parts come back lowercase too.
				// Text/HTML;Charset=X becomes text/html; charset=euc-kr.
				value = value.toLowerCase();

				if (key.equals("content") && value.contains("charset"))
				{
					String[] contentSplit = value.split("\\;");

					if (contentSplit == null || contentSplit.length == 0)
					{
						// void
					}
					else
					{
						StringBuffer splitBuf = new StringBuffer();

						for (int i = 0; i < contentSplit.length; i++)
						{
							String split = contentSplit[i].toLowerCase().trim();

							if (split.startsWith("charset"))
							{
								splitBuf.append("charset=").append(changeCharset);
							}// end if
							else
							{
								splitBuf.append(split);
							}// end else

							if (i < contentSplit.length - 1)
							{
								splitBuf.append("; ");
							}// end if
						}// end for

						value = splitBuf.toString();

						if (value == null || value.length() == 0)
						{
							// void
						}
						else
						{
							attibute.setValue(value);

							changed = true;
						}// end else
					}// end else
				}// end if
				else
				{
					// void
				}
			}// end else
		}// end else

		return changed;
	}// end changeCharset

	/**
	 * Recursively collects key=value pairs. A quoted value runs to the closing quote, spaces
	 * included, while an unquoted one ends at a space. Text without = or an empty value ends
	 * parsing.
	 */
	private static final void parsingAttribute(LinkedList<Attibute> listAttibute, String attibuteData)
	{
		if (listAttibute == null)
		{
			// void
		}// end if
		else if (attibuteData == null)
		{
			// void
		}// end if
		else
		{
			attibuteData = attibuteData.trim();

			if (attibuteData.length() == 0)
			{
				// void
			}// end if
			else
			{
				int indexFindAttuibuteEqual = attibuteData.indexOf("=");

				if (indexFindAttuibuteEqual < 0)
				{
					// void
				}// end if
				else
				{
					String key = attibuteData.substring(0, indexFindAttuibuteEqual).trim();

					attibuteData = attibuteData.substring(indexFindAttuibuteEqual + "=".length());

					if (attibuteData == null || attibuteData.length() == 0)
					{
						// void
					}// end if
					else
					{
						char[] ch = attibuteData.toCharArray();

						boolean isValueFind = false;

						boolean isDoubleQuotationMark = false;

						int nextAttibuteStartIndex = ch.length - 1;

						StringBuffer valueBuf = new StringBuffer();

						for (int i = 0; i < ch.length; i++)
						{
							// A quote inside an unquoted value is dropped.
							if (ch[i] == '"')
							{
								if (!isValueFind)
								{
									isValueFind = true;

									isDoubleQuotationMark = true;
								}// end if
								else if (isDoubleQuotationMark && isValueFind)
								{
									nextAttibuteStartIndex = i;

									break;
								}// end else
								else
								{
									// void
								}
							}// end if
							else if (ch[i] == ' ')
							{
								if (isValueFind)
								{
									if (!isDoubleQuotationMark)
									{
										if (isValueFind)
										{
											nextAttibuteStartIndex = i;

											break;
										}
										else
										{
											// void
										}
									}// end if
									else
									{
										valueBuf.append(ch[i]);
									}
								}// end if
							}// end else if
							else
							{
								if (!isDoubleQuotationMark)
								{
									if (!isValueFind)
									{
										isValueFind = true;
									}// end if
								}// end if

								valueBuf.append(ch[i]);
							}// end else
						}// end for

						String value = valueBuf.toString().trim();

						if (value.length() == 0)
						{
							// void
						}
						else
						{
							listAttibute.add(new Attibute(isDoubleQuotationMark, key, value));

							parsingAttribute(listAttibute, attibuteData.substring(nextAttibuteStartIndex + 1));
						}
					}// end else
				}// end else
			}// end else
		}// end else
	}// end parsingAttribute

}// end HtmlReplace
