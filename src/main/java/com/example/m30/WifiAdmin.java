/*
 * Wraps WifiManager to read the current Wi-Fi address, returning 0 instead of failing when the
 * service or the connection info is missing.
 */
package com.example.m30;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the phone's Wi-Fi state.
 */
public class WifiAdmin
{
	private WifiManager mWifiManager;
	
	public WifiAdmin(Context context)
	{
		// The application context keeps this service reference from holding on to the caller's
		// Activity.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * The Wi-Fi IPv4 address as WifiManager reports it, lowest octet first (192.168.1.5 gives
	 * 0x0501a8c0); 0 when there is none. Read afresh on each call.
	 */
	public int getIpAddress()
	{
		if (mWifiManager == null)
		{
			return 0;
		}
		WifiInfo info = mWifiManager.getConnectionInfo();
		return (info == null) ? 0 : info.getIpAddress();
	}
}
