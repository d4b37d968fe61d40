/*
 * Moshi adapter that reads and writes Date values as strings in the yyyy-MM-dd'T'HH:mm pattern
 * using the default locale, so seconds are dropped on write. Any failure while reading, including
 * a token that is not a string, yields null instead of an exception.
 */
package com.dallenix.android.fsmMobileOffice2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Used with the Moshi library to handle date values
 */
public class JsonDateAdapter extends JsonAdapter<Date>
{
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());

	@Override
	public Date fromJson(JsonReader reader) throws IOException {
		try
		{
			String dateValue = reader.nextString();
			// SimpleDateFormat is not thread-safe, so the shared instance is locked around each
			// parse and format.
			synchronized (dateFormat)
			{
				return dateFormat.parse(dateValue);
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public void toJson(JsonWriter writer, Date value) throws IOException
	{
		if (value != null)
		{
			synchronized (dateFormat)
			{
				writer.value(dateFormat.format(value));
			}
		}
	}
}
