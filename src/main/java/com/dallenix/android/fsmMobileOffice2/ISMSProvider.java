/*
 * Contract for sending an SMS text to a destination.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;

public interface ISMSProvider
{
	void sendSMS(Context context, String text, String destination);
}
