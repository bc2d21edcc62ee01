/*
 * Instances share the static fields, so each call overwrites the previous values; the password is
 * never logged.
 */
package mediatek.android.IoTManager;

import android.util.Log;

/**
 * Stand-in for MediaTek's IoTManagerNative, the vendor's native Wi-Fi smart-connection library
 * (a JNI library that radios the SSID and password to a device waiting to join the network).
 * No registry serves it, so this plain class takes its place: it logs the call, keeps the values
 * it was given in the public static fields below for a test to read, and reports success (0).
 */
public class IoTManagerNative
{
	private static final String TAG = "IoTManagerNative";
	
	/** Values of the last StartSmartConnection call (null / 0 before any). */
	public static String lastSsid;
	public static String lastPassword;
	public static byte lastAuthMode;
	
	public IoTManagerNative()
	{
	}
	
	public int StartSmartConnection(String ssid, String password, byte authMode)
	{
		Log.i(TAG, "StartSmartConnection ssid=" + ssid + " authMode=" + authMode);
		lastSsid = ssid;
		lastPassword = password;
		lastAuthMode = authMode;
		return 0;
	}
}
