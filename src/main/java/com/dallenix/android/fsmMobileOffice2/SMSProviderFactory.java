/*
 * Picks the cloud SMS provider when the device setting enables it, and the telephony provider
 * otherwise.
 */
package com.dallenix.android.fsmMobileOffice2;

public class SMSProviderFactory
{
	public static ISMSProvider getSMSProvider()
	{
		if (SettingsDevice.getInstance().isCloudSMSServiceActive())
			return new CloudSMSProvider();
		else
			return new TelephonySMSProvider();
	}
}
