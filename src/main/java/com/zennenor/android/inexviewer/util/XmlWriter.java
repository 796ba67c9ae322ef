/*
 * Builds XML-style text in a StringBuffer. Open and close tags each go on their own line, elements
 * get one tab of indent, and writeText appends text as is with no newline. Tag names and values
 * are appended exactly as given. For example, open "a", element "b" with "1", then close "a" gives
 * "<a>\n\t<b>1</b>\n</a>\n".
 */
package com.zennenor.android.inexviewer.util;

public class XmlWriter
{
	private StringBuffer buffer = null;
	
	public XmlWriter()
	{
		buffer = new StringBuffer();
	}
	
	public void writeOpenTag(String tagName)
	{
		buffer.append("<" + tagName + ">\n");
	}

	public void writeElement(String tagName, String value)
	{
		buffer.append("\t<" + tagName + ">" + value + "</" + tagName + ">\n");
	}
	
	public void writeText(String text)
	{
		buffer.append(text);
	}
	
	public void writeCloseTag(String tagName)
	{
		buffer.append("</" + tagName + ">\n");
	}

	@Override
	public String toString()
	{
		return buffer.toString();
	}
}
