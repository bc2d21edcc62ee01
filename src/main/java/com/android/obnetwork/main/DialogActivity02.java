/*
 * Passes the network name, password and mode byte from DialogActivity01 to
 * IoTManagerNative.StartSmartConnection. It then shows a non-cancelable progress dialog for seven
 * seconds and closes itself. When the screen is destroyed without the Cancel button having been
 * pressed, onDestroy sends a "searchWifi" broadcast.
 */
package com.android.obnetwork.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationActivity;

import mediatek.android.IoTManager.IoTManagerNative;

public class DialogActivity02 extends ApplicationActivity{

	private Button mCancel;
    private Button mSearch;
    private String SSID;
    /**
     * False unless Cancel was pressed. onDestroy reads it, so a screen closed by the timer or by
     * any other path does send "searchWifi".
     */
    private boolean press_cancel;
    private Intent intent_searchWifi;
    private String password;
    private byte mAuthMode;
    private IoTManagerNative iotManager = new IoTManagerNative();


	
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogactivity02);
        // The String and byte extras put by DialogActivity01 come back from getSerializable as
        // String and Byte, and the Byte is unboxed into mAuthMode.
        SSID = (String)getIntent().getExtras().getSerializable("SSID");
        password = (String)getIntent().getExtras().getSerializable("Password");
        mAuthMode = (Byte) getIntent().getExtras().getSerializable("mAuthMode");
        Log.i("DialogActivity02-SSID", SSID+"");
        Log.i("DialogActivity02-mAuthMode", mAuthMode+"");

        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	press_cancel = true;
            	finish();
            }
        });
        mSearch = (Button) findViewById(R.id.OK);
        mSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// The mode byte is passed unchanged. press_cancel is reset so that the finish
            	// after the wait leads to the broadcast.
            	iotManager.StartSmartConnection(SSID, password, mAuthMode);
            	press_cancel = false;
            	final ProgressDialog proDialog =
            			ProgressDialog.show(DialogActivity02.this,"搜索OBOX中...", "7秒后自动消失！" );
            	proDialog.setCancelable(false);
            	// The worker sleeps 7000 ms, matching the seven seconds named in the dialog text,
            	// then dismisses the dialog and finishes; an interrupt only cuts the wait short.
            	Thread thread = new Thread() {
            		 
            	    @Override
            	    public void run() {
            	        try {
            	            sleep(7000);
            	        } catch (InterruptedException e) {
            	            e.printStackTrace();
            	        }
            	        proDialog.dismiss();
            	        finish();
            	    }
            	};
            	 
            	thread.start(); 
            	
                }

            });

	}

    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        return false;  
    }  
    /**
     * Returns false for every key without calling super, so back does not close this screen while
     * the search runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK ) {
        	return false;
        }  
        return false;   
    }  
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!press_cancel) {
        	intent_searchWifi = new Intent("searchWifi");
    		sendBroadcast(intent_searchWifi);
    	}
        Log.i("DialogActivity02", "ondestroy");
    }
}
