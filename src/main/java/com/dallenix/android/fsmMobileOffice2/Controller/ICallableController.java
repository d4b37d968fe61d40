/*
 * Supplies private and mobile phone numbers, chosen by an int type.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

public interface ICallableController
{
	String getTelefonPrivat(int type) throws Exception;

	String getTelefonMobil(int type) throws Exception;
}
