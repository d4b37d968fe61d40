/*
 * Hands an SMS to a messaging app for the user to send rather than sending it directly. From API
 * 22 on it opens an smsto: compose screen, pinned to the default SMS app when one is set. On older
 * releases it opens a generic SMS/MMS view with address and body extras.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

public class TelephonySMSProvider implements ISMSProvider {

    @Override
    public void sendSMS(Context context, String recipient, String text) {
        recipient = Global.getCleanPhoneNumber(recipient);
        if (Build.VERSION.SDK_INT >= 22) {
            String myPackage = Telephony.Sms.getDefaultSmsPackage(context);
            Uri smsToUri = Uri.parse("smsto:" + recipient);

            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            sendIntent.putExtra("sms_body", text);

            if (myPackage != null) {
                sendIntent.setPackage(myPackage);
            }
            context.startActivity(sendIntent);
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("address", recipient);
            // Null text is left out in this branch, whereas the API 22 branch passes it as a null
            // extra.
            if (text != null) {
                sendIntent.putExtra("sms_body", text);
            }
            sendIntent.setType("vnd.android-dir/mms-sms");

            context.startActivity(sendIntent);
        }
    }
}
