/*
 * Single no-argument callback delivered to implementers through onStateChanged.
 */
package com.dallenix.android.fsmMobileOffice2;

public interface OnStateChangedListener
{
	void onStateChanged();
}
