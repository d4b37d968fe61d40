/*
 * Repository for MobiData records that keeps a text mirror of the table in mobidata.dat in the
 * application directory. Every store or delete outside a transaction rewrites the whole file, and
 * inside a transaction the rewrite waits for commit. Each row becomes one line
 * id;guid;data;recordid;type, and afterwards the directory is rescanned through Global.scanAppDir.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.ormapper.RepositoryStandard;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

public class RepositoryMobiData extends RepositoryStandard<MobiData> {
	public RepositoryMobiData() {
		super(MobiData.class);
	}

	@Override
	public long store(MobiData object) throws Exception
	{
		super.store(object);

		if (!inTransaction())
		{
			writeMobiDataToFile();
		}

		return 0;
	}

	@Override
	public int delete(int id) throws Exception
	{
		int result = super.delete(id);

		if (!inTransaction())
		{
			writeMobiDataToFile();
		}

		return result;
	}

	@Override
	public int delete(String clause, String[] params) throws Exception
	{
		int result = super.delete(clause, params);

		if (!inTransaction())
		{
			writeMobiDataToFile();
		}

		return result;
	}

	public static File getMobidata() throws Exception {
		File mobidata = new File(Global.getApplicationDirectory() + "mobidata.dat");

		if (!mobidata.exists())
			return null;
		else
			return mobidata;
	}

	private void writeMobiDataToFile() throws Exception
	{
		String filename = Global.getApplicationDirectory() + "mobidata.dat";
		// Opening with append set to false truncates the file, so it is rebuilt from scratch on
		// every write, and an empty table leaves it empty.
		FileWriter fw = new FileWriter(filename, false);

		Cursor data = null;
		try {
			data = getCursor("", null, "");

			if (!data.moveToFirst())
				return;

			while (true)
			{
				int id = data.getInt(data.getColumnIndex("_id"));
				String guid = data.getString(data.getColumnIndex("guid"));
				String dataContent = data.getString(data.getColumnIndex("data"));
				int recordId = data.getInt(data.getColumnIndex("recordid"));
				String origin = data.getString(data.getColumnIndex("type"));

				if (dataContent != null)
				{
					// Semicolons become spaces and line breaks become the {newline} token, so each
					// record stays one line with five fields. The \r\n pair is replaced before \n
					// so a Windows line break yields a single token.
					dataContent = dataContent.replace(";", " ");
					dataContent = dataContent.replace("\r\n", "{newline}");
					dataContent = dataContent.replace("\n", "{newline}");
				}
				else
				{
					dataContent = "";
				}

				String line = String.format(Locale.GERMAN, "%d;%s;%s;%d;%s\n",
						id,
						guid,
						dataContent,
						recordId,
						origin);

				fw.write(line);

				if (!data.moveToNext())
					break;
			}
		}
		catch (Exception e)
		{
			Global.getExceptionString(e);
			throw e;
		}
		finally
		{
			fw.flush();
			fw.close();
			if (data != null && !data.isClosed())
				data.close();
			// This block runs even on the early return for an empty table, so that path still
			// closes the writer and triggers the rescan.
			Global.scanAppDir();
		}
	}

	@Override
	public void commit()
	{
		super.commit();

		try
		{
			writeMobiDataToFile();
		}
		catch (Exception e)
		{
			Log.e("RepositoryMobiData", Global.getExceptionString(e));
		}
	}
}
