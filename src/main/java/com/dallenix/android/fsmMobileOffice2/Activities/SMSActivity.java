/*
 * Lets the user send a text message through CloudHelper.sendSMS. The number and text are prefilled
 * from the phonenumber and message intent extras and can be edited first. Pressing send disables
 * the button and hands SendSMSTask to Global.executeAsyncTask. onPostExecute re-enables the button
 * and shows either an error dialog, which leaves the screen open for another try, or a success
 * dialog whose OK closes the activity.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

public class SMSActivity extends CommonActivity 
{
	String _phoneNumber;
	String _message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsms);
		
		loadToolbar();
		
		final EditText editTextPhone = (EditText)findViewById(R.id.editTextSMSNumber);
		final EditText editTextMessage = (EditText)findViewById(R.id.editTextSMSMessage);

		// The extras are only used to prefill the fields; what gets sent is read from the fields
		// at click time.
		_phoneNumber = getIntent().getStringExtra("phonenumber");
		_message = getIntent().getStringExtra("message");
		
		editTextPhone.setText(_phoneNumber);
		editTextMessage.setText(_message);

		final Button buttonSendSMS = (Button)findViewById(R.id.buttonSMSSend);
		buttonSendSMS.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View view) 
			{
				// The button stays disabled until onPostExecute, so a second tap cannot start
				// another send while one is running.
				buttonSendSMS.setEnabled(false);

				String phonenumber = editTextPhone.getText().toString();
				String message = editTextMessage.getText().toString();
				
				SendSMSTask task = new SendSMSTask(phonenumber, message);
				Global.executeAsyncTask(task);
			}
		});
	}
	
	private class SendSMSTask extends AsyncTask<Void, Void, Boolean>
	{
		String _phonenumber;
		String _message;
		
		public SendSMSTask(String phonenumber, String message) 
		{
			this._phonenumber = phonenumber;
			this._message = message;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			// Any exception from sendSMS counts as a failure and is logged; returning normally
			// counts as success.
			try
			{
				CloudHelper.sendSMS(_phonenumber, _message);
			}
			catch(Exception exc)
			{
				Log.e("SMSActivity", Global.getExceptionString(exc));
				return false;
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean success) 
		{
			// The button is re-enabled on both outcomes.
			Button buttonSendSMS = (Button)findViewById(R.id.buttonSMSSend);
			buttonSendSMS.setEnabled(true);
			
			// On failure the activity stays open with the entered number and text, so the user can
			// retry.
			if (!success)
			{
				new AlertDialog.Builder(SMSActivity.this)
				.setPositiveButton(R.string.ok, null)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getResources().getString(R.string.error_smssend))
				.setMessage(getResources().getString(R.string.error_smssend_text)).create().show();
			}
			else
			{
				new AlertDialog.Builder(SMSActivity.this)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
				{
                    @Override
                    public void onClick(DialogInterface dialog, int which) 
                    {
                    	// Only the OK of the success dialog finishes the activity.
                    	finish();
                    }
                })
				.setTitle(getResources().getString(R.string.smssend_successfull))
				.setMessage(getResources().getString(R.string.smssend_successfull_text)).create().show();
			}
		}
	}
}
