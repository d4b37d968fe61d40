/*
 * IntentService that uploads pending signature files for Pruefung items. Each file in the request
 * directory is named by a Pruefung guid. Its content is sent to the cloud, and the file is deleted
 * once the upload returns.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Global;

import java.io.File;

public class CreateAusbildungsnachweisServiceCompat extends IntentService implements IBackgroundService{
	private static final int RESULT_OK = 0;
	

	public CreateAusbildungsnachweisServiceCompat() {
		super("CreateAusbildungsnachweisServiceCompat");
	}

	/**
	 * Skips and keeps a file whose name matches no Pruefung. On an upload failure it logs the
	 * error and keeps the file for the next run. An empty file is uploaded as null content.
	 */
	public static void requestAusbildungsnachweise(){
		try {
			File file = new File(Global.getAusbildungsnachweisRequestDirectory());
			if (!file.exists())
				return;
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					Pruefung pruefung = Pruefung.getItemByGuid(Pruefung.class, f.getName());
					if (pruefung != null)
						try {
							byte[] fileContent = FileHelper.readFile(f);
							if (fileContent == null || fileContent.length <= 0)
								fileContent = null;

							CloudHelper.uploadUnterschriftForAusbildungsnachweis(pruefung.getGuid(), fileContent);
							f.delete();
	
						} catch (Exception e) {
							Log.e("Ausbildung", Global.getExceptionString(e));
						}
				}
			}

		} catch (Exception e) {
			Log.e("Ausbildung", Global.getExceptionString(e));
		}
	}
	

	@Override
	protected void onHandleIntent(Intent intent) {
		requestAusbildungsnachweise();
	}


	@Override
	public int getJobId() {
		return 12;
	}

}
