/*
 * Collects the Wi-Fi network name, the password and an authentication-mode byte, and hands them to
 * DialogActivity02. The name field is filled in from the current connection. The mode is looked up
 * once in onCreate from the scan entry whose SSID matches that name, so the OK handler only reads
 * mAuthMode. Cancel just closes the screen. The touch and key handlers are overridden so the
 * window is left through its two buttons.
 */
package com.android.obnetwork.main;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationActivity;

import java.util.List;

public class DialogActivity01 extends ApplicationActivity{

    private Button mCancel;
    private Button mSearch;
    private EditText mEditSSID;
    private EditText mEditPassword;
    /**
     * Starts at 0, the same value as AuthModeOpen. It keeps 0 when Wi-Fi is off or when no scan
     * entry matches the connected SSID.
     */
    private byte mAuthMode;
    private String mConnectedSsid;
    private WifiManager mWifiManager;
    
    /**
     * Byte codes 0 to 9 for the mode sent in the "mAuthMode" extra; only the values picked in the
     * scan loop below reach DialogActivity02.
     */
    private byte AuthModeOpen = 0;
    private byte AuthModeShared = 1;
    private byte AuthModeAutoSwitch = 2;
    private byte AuthModeWPA = 3;
    private byte AuthModeWPAPSK = 4;
    private byte AuthModeWPANone = 5;
    private byte AuthModeWPA2 = 6;
    private byte AuthModeWPA2PSK = 7;
    private byte AuthModeWPA1WPA2 = 8;
    private byte AuthModeWPA1PSKWPA2PSK = 9;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 去除标题 **/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogactivity01);
        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mEditSSID = (EditText) findViewById(R.id.SSID_edittext);

        /** 获取SSID以及AuthMode **/
        mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // When Wi-Fi is disabled, mConnectedSsid stays null, so no scan entry's SSID equals it and
        // mAuthMode keeps its default.
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            mConnectedSsid = wifiInfo.getSSID();
            int iLen = mConnectedSsid.length();
            // getSSID wraps a named network in double quotes, while ScanResult.SSID has none;
            // stripping them, so that "\"home\"" becomes home, lets the comparison below match.
            if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\""))
            {
                /* show SSID without quotes. */
                mConnectedSsid = mConnectedSsid.substring(1, iLen - 1);
                
            }
            mEditSSID.setText(mConnectedSsid);

        }
        List<ScanResult> ScanResultlist = mWifiManager.getScanResults();
        
        int len = ScanResultlist.size();
        boolean WpaPsk;
        boolean Wpa2Psk;
        boolean Wpa;
        boolean Wpa2;
        for (int i = 0; i < len; i++) {
            ScanResult AccessPoint =  ScanResultlist.get(i);
            // The checks run in a fixed priority and the first one that breaks wins: WEP gives 0,
            // WPA-PSK with WPA2-PSK gives 9, WPA2-PSK alone 7, WPA-PSK alone 4, both EAP forms 8,
            // WPA2-EAP 6 and WPA-EAP 3. Example: "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" holds both PSK
            // strings, so the mode is 9.
            if (AccessPoint.SSID.equals(mConnectedSsid)) {
                WpaPsk = AccessPoint.capabilities.contains("WPA-PSK");
                Wpa2Psk = AccessPoint.capabilities.contains("WPA2-PSK");
                Wpa = AccessPoint.capabilities.contains("WPA-EAP");
                Wpa2 = AccessPoint.capabilities.contains("WPA2-EAP");
                if (AccessPoint.capabilities.contains("WEP")) {
                    mAuthMode = AuthModeOpen;
                    break;
                } 
                else
                {
                    if (WpaPsk && Wpa2Psk)
                    {
                        mAuthMode = AuthModeWPA1PSKWPA2PSK;
                        break;
                    } 
                    else if (Wpa2Psk) 
                    {
                        mAuthMode = AuthModeWPA2PSK;
                        break;
                    } 
                    else if (WpaPsk) 
                    {
                        mAuthMode = AuthModeWPAPSK;
                        break;
                    } 
                    else if (Wpa && Wpa2)
                    {
                        mAuthMode = AuthModeWPA1WPA2;
                        break;
                    } 
                    else if (Wpa2) 
                    {
                        mAuthMode = AuthModeWPA2;
                        break;
                    } 
                    else if (Wpa) 
                    {
                        mAuthMode = AuthModeWPA;
                        break;
                    } 
                    else 
                    {
                        // open network: keep scanning other entries with the same SSID
                        mAuthMode = AuthModeOpen;
                    }
                } 
            }
        }
        



        mEditPassword = (EditText) findViewById(R.id.pass_edittext);
   
        mSearch = (Button) findViewById(R.id.OK);
        mSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                
                        String SSID = mEditSSID.getText().toString();
                        String Password = mEditPassword.getText().toString();

                        // mAuthMode is put as a byte extra, which DialogActivity02 reads back as a
                        // Byte. This activity finishes right after starting the next one, so it is
                        // not left underneath.
                        Intent intent = new Intent();
                        intent.setClass(DialogActivity01.this, DialogActivity02.class);
                        intent.putExtra("SSID", SSID);
                        intent.putExtra("Password", Password);
                        intent.putExtra("mAuthMode", mAuthMode);
                        startActivity(intent);
                        finish();

                    }

                });
        }
    
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Returns false without calling super, so touches are not consumed. It also skips the
        // default Activity handling, which can close a dialog-styled window on an outside touch.
        return false;  
    }  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, returns false without calling super, so the default back
        // handling that would close this screen never runs.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK ) {
        	return false;
        }  
        return false;   
    }  
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("DialogActivity01", "ondestroy");
    }
}
