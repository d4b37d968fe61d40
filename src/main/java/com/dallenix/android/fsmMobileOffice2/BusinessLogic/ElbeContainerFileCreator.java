/*
 * Reads one text payload from a content provider and writes it as UTF-8 into two files named after
 * the student id with its hyphens removed. createContainerFilesFromUri queries the single "data"
 * column and calls createContainerFile twice. The first call writes into the Elbe out directory,
 * zips the file to "<id>.zip" there and deletes the unzipped copy. The second call leaves a plain
 * file in the Elbe in directory. Any failure along the way is caught and only reported as a toast.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class ElbeContainerFileCreator {
    public void createContainerFile(String fidSchueler, String xmlSchueler, String path, boolean createZip) throws Exception {
        FileOutputStream fout = null;
        try {
            File file = new File(path);
            // An existing file is removed first; ensureFileExists then recreates it empty before
            // the stream writes the new payload.
            if(file.exists())
                file.delete();

            ensureFileExists(path);

            fout = new FileOutputStream(path);
            fout.write(xmlSchueler.getBytes(StandardCharsets.UTF_8));
            fout.flush();

            if(createZip) {
                // The zip name depends only on fidSchueler, not on path: an id "ab12" always gives
                // "<out directory>ab12.zip", whatever path was written.
                FileHelper.zip(path, Global.getElbeOutDirectory() + fidSchueler + ".zip");

                //Gezipte Datei soll gelöscht werden
                file = new File(path);
                if(file.exists())
                    file.delete();
            }
        } finally {
            if(fout != null) {
                fout.close();
            }
        }
    }

    public void createContainerFilesFromUri(Context context, String fidSchueler, String uriPath) throws Exception {
        // The stripped id is used for both file names, e.g. "12-34" becomes "1234".
        fidSchueler = fidSchueler.replace("-", "");
        Uri uri = Uri.parse("content://" + uriPath);

        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(uri, new String[]{"data"}, null, null, null);

            // With no row, nothing is written and no toast is shown. A null cursor throws here and
            // ends in the failure toast below.
            if (cursor.moveToFirst()) {
                Toast.makeText(context, "Daten von Elbe abrufbar", Toast.LENGTH_LONG).show();
                String xmlSchueler = cursor.getString(0);

                // Zip-Datei schreiben
                createContainerFile(fidSchueler, xmlSchueler, Global.getElbeOutDirectory() + fidSchueler, true);

                // XML-Datei schreiben
                createContainerFile(fidSchueler, xmlSchueler, Global.getElbeInDirectory() + fidSchueler, false);
            }
        } catch (Exception ex) {
            // Every exception, write and zip errors included, ends here, so the caller never sees
            // one despite the throws clause.
            Toast.makeText(context, "Daten von Elbe NICHT abrufbar", Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void ensureFileExists(String path) throws Exception {
        // Both directories are created on every call, whichever of them path points into.
        FileHelper.ensureDirectoryExists(Global.getElbeInDirectory());
        FileHelper.ensureDirectoryExists(Global.getElbeOutDirectory());

        FileHelper.ensureFileExists(path);
    }
}
