package com.zennenor.android.inexviewer.util;

import android.util.Base64;

/**
 * Base64 without line breaks. Each call returns the length of its result; with a null out it only
 * measures, otherwise out must hold that many bytes. Input that is not Base64 decodes to -1.
 */
public class Base64Util
{
	public static int encode(byte[] out, byte[] in)
	{
		// NO_WRAP leaves out line breaks, so the length returned is the exact encoded size.
		return copy(out, Base64.encode(in, Base64.NO_WRAP));
	}

	public static int decode(byte[] out, byte[] in)
	{
		try
		{
			return copy(out, Base64.decode(in, Base64.DEFAULT));
		}
		catch (IllegalArgumentException e)
		{
			// Android's decoder throws IllegalArgumentException on bad input.
			return -1;
		}
	}

	private static int copy(byte[] out, byte[] result)
	{
		if (out != null)
		{
			// out must hold at least result.length bytes, or arraycopy throws.
			System.arraycopy(result, 0, out, 0, result.length);
		}
		return result.length;
	}
}
