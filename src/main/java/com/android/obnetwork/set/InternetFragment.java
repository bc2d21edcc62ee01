/*
 * Shows the network mode screen: onCreateView loads the saved connection name from preferences,
 * reads the current WiFi SSID, and marks either the AP or the client toggle according to the
 * static is_ap_modle flag. Tapping the AP toggle asks the shared DataCenter to switch to AP mode,
 * guarded by is_ap so it is sent once; onMainAction then marks the AP toggle and sets is_ap_modle,
 * so instances created later open in AP mode.
 */
package com.android.obnetwork.set;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.button.ap_client;
import com.android.obnetwork.tcp.DataCenter;

public class InternetFragment extends Fragment implements OnMainListener {
	private TextView get_client_SSID;
	private ap_client ap_ap_client;
	private ap_client client_ap_client;
	private EditText get_conname;
	private String mConnectedSsid;
	private String mConDevName;
	private WifiManager mWifiManager;
	private ApplicationUtil applicationUtil;
	private DataCenter dataCenter;
	/**
	 * Static so the mode outlives this fragment being replaced and recreated; within this file
	 * only onMainAction sets it to true.
	 */
	public static boolean is_ap_modle = false;
	private boolean is_ap = false;
	private WifiInfo wifiInfo;
	private MyListener01 myListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.copy_internet_fragment,
				container, false);
		applicationUtil = (ApplicationUtil) getActivity().getApplication();
		dataCenter = applicationUtil.getDataCenter();
		// Falls back to the literal "name" when nothing is saved under that key in setingInfo.
		mConDevName = getActivity().getSharedPreferences("setingInfo", Context.MODE_PRIVATE)
				.getString("name", "name");
		get_conname = (EditText) view.findViewById(R.id.get_conname);
		get_conname.setText(mConDevName);
		// 获取当前已连接设备
		mWifiManager = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		// 取得WifiInfo对象
		if (mWifiManager.isWifiEnabled()) {
			wifiInfo = mWifiManager.getConnectionInfo();
			mConnectedSsid = wifiInfo.getSSID();
			int iLen = mConnectedSsid.length();
			// WifiInfo reports a UTF-8 SSID wrapped in double quotes, so the quotes are stripped
			// and a quoted Home becomes Home.
			if (mConnectedSsid.startsWith("\"")
					&& mConnectedSsid.endsWith("\"")) {
				mConnectedSsid = mConnectedSsid.substring(1, iLen - 1);
			}
		}
		ap_ap_client = (ap_client) view.findViewById(R.id.ap_client_ap);
		client_ap_client = (ap_client) view
				.findViewById(R.id.ap_client_client);
		get_client_SSID = (TextView) view.findViewById(R.id.client_SSID);
		if (is_ap_modle) {
			ap_ap_client.setImg(1);
			client_ap_client.setImg(0);
			is_ap = true;
		} else {
			ap_ap_client.setImg(0);
			client_ap_client.setImg(1);
			is_ap = false;
			// When WiFi is disabled mConnectedSsid stays null, and string concatenation makes the
			// label read client SSID: null.
			get_client_SSID.setText("client SSID: " + mConnectedSsid);
		}
		initOnClickListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("InternetFragment", "onActivityCreated");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myListener = (MyListener01) activity;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initOnClickListener() {
		ap_ap_client.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// is_ap stops repeated taps from sending the AP command again; only onCreateView
				// sets it back to false.
				if (!is_ap) {
					dataCenter.setAPModel();
					is_ap = true;
				}
			}
		});
	}

	@Override
	public void reflesh() {

	}

	@Override
	public void onMainAction() {
		Log.i("InternetFragment", "InternetFragment-onmainaction");
		ap_ap_client.setImg(1);
		client_ap_client.setImg(0);
		is_ap = true;
		is_ap_modle = true;
	}

	@Override
	public void dismiss(int value) {

	}

}
