/*
 * Writes a byte array to a named file in the directory given by
 * Global.getAusbildungsnachweisRequestDirectory(), creating the directory and the file first. Any
 * exception is only logged, so callers get no failure signal.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Global;

import java.io.FileOutputStream;

public class AusbildungsnachweisRequestCreator {
	
	public void createRequestFile(String filename, byte[] contents) {
		try {
			String file = Global.getAusbildungsnachweisRequestDirectory() + filename;
			ensureFileExists(file);
			// Null contents leave the file as ensureFileExists created it; otherwise
			// FileOutputStream opens without append, so the whole file is replaced.
			if (contents != null) {
				FileOutputStream outputStream = new FileOutputStream(file);
				try {
					outputStream.write(contents);
					outputStream.flush();
				} finally {
					outputStream.close();
				}
			}
		} catch (Exception e) {
			Log.e("Ausbildung", Global.getExceptionString(e));
		}
	}
	
	private void ensureFileExists(String file) throws Exception {
		FileHelper.ensureDirectoryExists(Global.getAusbildungsnachweisRequestDirectory());
		FileHelper.ensureFileExists(file);
	}

}
