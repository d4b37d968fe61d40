/*
 * Lets the user send a support bundle after confirming a dialog. It writes a logcat dump into the
 * application directory, zips it with the local database, device.ini and error.log, uploads the
 * zip under "Logs/", then deletes the local zip. sendData sets up the screen: it shows the
 * progress bar and caption and disables the send button. The upload runs in SendDataTask, and
 * onPostExecute restores the screen state. A success dialog finishes the activity, while a failure
 * dialog leaves the user on the screen to retry.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.io.File;
import java.util.Date;

public class SupportActivity extends CommonActivity

{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support);

        loadToolbar();

        Button buttonSendData = findViewById(R.id.buttonSendData);
        buttonSendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Send Data
                new AlertDialog.Builder(SupportActivity.this)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the upload; the negative button
                                // has a null listener, so it just dismisses the dialog.
                                sendData();
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .setMessage(R.string.support_text)
                        .setTitle(R.string.support_caption)
                        .create().show();
            }
        });
    }

    /**
     * Runs logcat with -d, so it dumps the buffer and exits instead of streaming. waitFor blocks
     * until that process ends, so logcat.dmp is complete before the zip step reads it. It is
     * called from doInBackground, so the wait never blocks the UI thread.
     */
    private void dumpLogcat() throws Exception
    {
        Runtime.getRuntime().exec(
                "logcat -d -v threadtime -f "
                        + Global.getApplicationDirectory() + "logcat.dmp").waitFor();
    }

    private void sendData()
    {
        SettingsDevice settingsDevice = SettingsDevice.getInstance();

        // nothing is sent for the demo user
        if("DEMO".equals(settingsDevice.getDefaultFahrlehrerKennung())) return;


        // The bar is reset to 0 first because a failed earlier attempt leaves the same bar and
        // screen in use.
        ProgressBar pb = findViewById(R.id.progressBarSendData);

        pb.setProgress(0);
        pb.setVisibility(View.VISIBLE);
        TextView textViewSupportCaption = findViewById(R.id.textViewSupportCaption);
        textViewSupportCaption.setVisibility(View.VISIBLE);
        Button buttonSendData = findViewById(R.id.buttonSendData);
        // Disabling the button stops a second task from starting while one runs; onPostExecute
        // enables it again in both outcomes.
        buttonSendData.setEnabled(false);

        new SendDataTask().execute();
    }

    private class SendDataTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread; values[0] is the single percentage passed to publishProgress
            // (10, 30 or 100).
            ProgressBar pb = findViewById(R.id.progressBarSendData);
            pb.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Stays true unless the zip or upload block throws; a failed logcat dump does not
            // change it.
            Boolean result = true;

            publishProgress(10);

            SettingsDevice settingsDevice = SettingsDevice.getInstance();

            // Joins client id, trimmed default Kennung and a timestamp, giving a name like
            // SupportData_<client>_<kennung>_<time>.zip, so uploads from different times get
            // different blob names.
            String zipFileName = String.format("SupportData_%s_%s_%s.zip",
                    settingsDevice.getCloudClientId(),
                    settingsDevice.getDefaultFahrlehrerKennung().trim(),
                    Global.FileTimeFormat().format(new Date()));
            String zipFilePath = Global.getApplicationDirectory() + zipFileName;

            try {
                // A logcat failure is only logged, so the other files are still zipped and sent.
                dumpLogcat();
            } catch (Exception ex) {
                Log.e("SupportActivity", Global.getExceptionString(ex));
            }

            //Zip data to send
            //local DB
            //device.ini
            //error.log
            //logcat

            try {

                FileHelper.zip(new String[] {
                                Global.getApplicationDirectory() + "fsmMobileOffice.db",
                                Global.getApplicationDirectory() + "device.ini",
                                Global.getApplicationDirectory() + "error.log",
                                Global.getApplicationDirectory() + "logcat.dmp"},
                        zipFilePath, null);

                // Progress goes in three fixed steps: 10 before zipping, 30 after zipping, 100
                // after the upload returns.
                publishProgress(30);

                CloudHelper.uploadBlob2("Logs/" + zipFileName, new File(zipFilePath));

                publishProgress(100);

            } catch (Exception ex) {

                Log.e("SupportActivity", Global.getExceptionString(ex));

                // Any exception from zipping or uploading turns into a false result, which
                // onPostExecute shows as the error dialog.
                result = false;
            }
             finally
            {
                // The zip is deleted in both outcomes so bundles do not pile up in the application
                // directory; the exists check covers a zip step that failed before creating the
                // file.
                File zipFile = new File(zipFilePath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }

            return result;
        }

        /**
         * Runs on the UI thread with the value from doInBackground. The button and caption are
         * restored after either dialog is shown, so the screen is usable again after a failure.
         */
        protected void onPostExecute(Boolean successfulSend) {

            if (!successfulSend)
            {
                new AlertDialog.Builder(SupportActivity.this)
                        .setPositiveButton(R.string.ok, null)
                        .setMessage(R.string.error_support_text)
                        .setTitle(R.string.error_support)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .create()
                        .show();

                // set the value of the progress bar to 0
                ((ProgressBar) findViewById(R.id.progressBarSendData)).setProgress(0);

            } else  new AlertDialog.Builder(SupportActivity.this)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the success path leaves the screen, and only once the user
                            // confirms the dialog.
                            finish();
                        }
                    })
                    .setMessage(R.string.success_support_text)
                    .setTitle(R.string.success_support)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .create()
                    .show();

            Button buttonSendData = findViewById(R.id.buttonSendData);
            buttonSendData.setEnabled(true);
            TextView textViewSupportCaption = findViewById(R.id.textViewSupportCaption);
            textViewSupportCaption.setVisibility(View.GONE);

            super.onPostExecute(successfulSend);
        }
    }
}
