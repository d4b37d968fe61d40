package com.dallenix.android.fsmMobileOffice2;

import java.util.Locale;

public class HexEncoding
{
	/**
	 * Returns the number of bytes this represents based on the string.
	 *
	 * @param hex the string to parse
	 * @return the length of valid characters in the hex string divided by 2
	 */
	public static int getByteCount(String hex)
	{
		int count = 0;
		for (int i = 0; i < hex.length(); i++)
		{
			if (isHexDigit(hex.charAt(i)))
			{
				count += 1;
			}
		}
		// Non-hex characters are skipped and an odd trailing digit is dropped, e.g. "A1-B" has 3
		// digits and gives 1 byte.
		if (count % 2 != 0)
		{
			count -= 1;
		}

		return count / 2;
	}

	/**
	 * Returns a string representation of the given byte array in hex format.
	 * The returned string should contain an even number of valid characters unless the supplied array
	 * is of zero length.
	 */
	public static String toString(byte[] input)
	{
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < input.length; i++)
		{
			// Two uppercase digits per byte; a negative byte prints as unsigned, e.g. -1 gives
			// "FF".
			sb.append(String.format(Locale.GERMAN, "%1$02X", input[i]));
		}

		return sb.toString();
	}

	/**
	 * Returns true if only valid hex digits are present
	 */
	public static boolean inHexFormat(String hex)
	{
		for (int i = 0; i < hex.length(); i++)
		{
			if (!isHexDigit(hex.charAt(i)))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns true if the character is a valid hex digit
	 */
	public static boolean isHexDigit(char ch)
	{
		char digit = Character.toUpperCase(ch);
		// ':' follows '9' and 'G' follows 'F', so this accepts 0-9 and A-F; lowercase passes
		// through toUpperCase.
		if (digit >= 'A' && digit < 'G' || digit >= '0' && digit < ':')
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
