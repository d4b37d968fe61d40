package com.dallenix.android.fsmMobileOffice2;

/**
 * One entry of the additional-software list: the APK file in the additional-software directory
 * and the package it installs.
 */
public class AdditionalSoftwareInfo {
	public String apkName;
	public String packageName;
}
