/*
 * Converts an Integer list to an int array and builds byte arrays by appending, with each appended
 * byte copied into a new array one longer.
 */
package com.dallenix.android.fsmMobileOffice2;

import java.util.List;

public class ArrayUtils {

	public static int [] toArray(List<Integer> data)
	{
		// A null or empty list gives an empty array, and a null element throws on unboxing.
		if (data == null || data.size() ==0)
			return new int[] {};

		int [] res = new int[data.size()];
		int index=0;
		for(int i: data)
		{
			res[index] = i;
			index++;
		}
		return res;
	}
	
	public static byte[] add(byte[] value, byte i) {
        byte[] b = new byte[value.length+1];
        int index = 0;

        for (; index < value.length; index++) {
            b[index] = value[index];
        }

        b[index] = i;

        return b;
    }   

    public static byte[] add(byte[] value, byte[] value2) {
        byte[] b = value.clone();

        for (byte v:value2)
            b = add(b, v);

        return b;
    }

    /**
     * Appends value2 zero bytes, and none when value2 is zero or negative.
     */
    public static byte[] addEmpty(byte[] value, int value2) {
        byte[] b = value.clone();

        for (int i =0; i<value2; i++)
            b = add(b, (byte)0);

        return b;
    }

}
