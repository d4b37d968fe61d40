/*
 * Runs an app update from the download link passed in the intent, started either by the button or
 * at once when the immediatestart extra is true. startUpdate creates a UniversalCloudUpdateService
 * for this activity and starts it. setProgress, onUpdateActiveChanged and onUpdateComplete are
 * public entry points for driving the screen while the update runs. _updateActive blocks a second
 * start and turns the back key into an abort question. Both completion and a confirmed abort close
 * the whole application.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Services.UniversalCloudUpdateService;
import com.dallenix.android.fsmMobileOffice2.Services.UpdateService;

public class UpdateActivity extends CommonActivity
{
	private ProgressBar _progressBar;
	private TextView _textViewStatus;
	private UpdateService _updateService;
	
	protected final String TAG = this.getClass().getSimpleName();
	
	/**
	 * True between startUpdate and the next setUpdateActive(false); blocks a second start and
	 * makes the back key ask before aborting.
	 */
	private boolean _updateActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.update);
		
		loadToolbar();
		
		// Captured by the button listener below; it is null when the intent has no DownloadLink
		// extra.
		String downloadLink = getIntent().getStringExtra("DownloadLink");
		
		Button buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
		buttonUpdate.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpdate(downloadLink);				
			}
		});
		
		boolean immediateStart = getIntent().getBooleanExtra("immediatestart", false);
		
		if (immediateStart)
			startUpdate(downloadLink);
	}
	
	public void startUpdate(String downloadLink) {
		if (_updateActive)
			return;
		
		// The views are looked up here rather than in onCreate, so setProgress can only be used
		// after startUpdate has run.
		_progressBar = (ProgressBar) findViewById(R.id.progressBarUpdate);
		_textViewStatus = (TextView) findViewById(R.id.textViewUpdateStatus);
		setProgress(0, getString(R.string.sync_status_connect));
		setUpdateActive(true);
		
		_updateService = new UniversalCloudUpdateService(this, downloadLink);
		
		_updateService.startUpdate();
	}
	
	/**
	 * While active, the button is disabled and the progress bar shown; setting it inactive
	 * reverses both.
	 */
	private void setUpdateActive(boolean active) {
		_updateActive = active;
		Button buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarUpdate); 
		buttonUpdate.setEnabled(!active);
		progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * A resource id of -1 hides the status text, 0 passes an empty string, and any other id is
	 * resolved with getString.
	 */
	public void setProgress(int progress, int message) {
		setProgress(progress, message == -1 ? null : (message == 0 ? "" : getString(message)));
	}
	
	public void setProgress(int progress, String message) {
		_progressBar.setProgress(progress);
		if (message != "")
			_textViewStatus.setText(message);
		// A null message hides the status line; any non-null message leaves it visible.
		_textViewStatus.setVisibility(message == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
           // During an update the back key does not leave; it asks first, and only yes cancels the
           // service and closes the app.
           if (keyCode == KeyEvent.KEYCODE_BACK && _updateActive)
           {
        	   new AlertDialog.Builder(this)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (_updateService != null)
								_updateService.cancel();
							
							onUpdateComplete();
						}
					})
					.setNegativeButton(R.string.no, null)
					.setMessage(R.string.update_abort_text)
					.setTitle(R.string.update_abort)
					.create().show();
        	   // Consuming the event keeps the activity open while the question is shown.
        	   return true;
           }

           return super.onKeyDown(keyCode, event);
	}
	
	public void onUpdateActiveChanged(boolean active) {
		setUpdateActive(active);
	}
	
	public void onUpdateStarted() {

	}
	
	/**
	 * Closes the whole application rather than just this screen, both after a finished update and
	 * after an abort confirmed from the back dialog.
	 */
	public void onUpdateComplete() {
		Log.d("UpdateActivity", "onUpdateComplete");
		
		closeApplication();
		
	}
}
