/*
 * Sends an SMS indirectly: it starts SMSActivity with the phone number and text as the extras
 * "phonenumber" and "message", and that activity does the delivery.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;
import android.content.Intent;

import com.dallenix.android.fsmMobileOffice2.Activities.SMSActivity;

public class CloudSMSProvider implements ISMSProvider {
	@Override
	public void sendSMS(Context context, String phonenumber, String text) {
		Intent i = new Intent(context, SMSActivity.class);
		i.putExtra("phonenumber", phonenumber);
		i.putExtra("message", text);
		context.startActivity(i);
	}
}
