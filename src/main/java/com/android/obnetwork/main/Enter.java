/*
 * Main screen activity that finds lighting and socket devices over the connection held by
 * DataCenter, and enables its LED and socket buttons from what it finds. A search starts in
 * update, which resets the walk state and sends the first node request. Replies come back through
 * onChange, which dispatches on msg.what to the parse methods, and most of them send the next
 * request. The walk goes through nodes from index 1, then groups from 0x81, then the members of
 * each group, then one state query per entry that has no parent. The reply handlers add to or edit
 * ledsOutlines and call refresh, which recounts entries and sets the button images and the flags
 * that let a click open the control screens.
 */
package com.android.obnetwork.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationActivity;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.app.HandlerListener;
import com.android.obnetwork.button.elc_cooker;
import com.android.obnetwork.button.led_button;
import com.android.obnetwork.ledcontrol.LedControlActivity02;
import com.android.obnetwork.ledcontrol.LedControlActivity03;
import com.android.obnetwork.tcp.DataCenter;
import com.android.obnetwork.tcp.HandleMsg;
import com.torrelio.socket.SocketControlActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Enter extends ApplicationActivity implements HandlerListener {

	private ApplicationUtil applicationUtil = null;
	/**
	 * Set once in onCreate from the application object and used for every request; its stopConn
	 * result decides whether the back actions end the process.
	 */
	private DataCenter dataCenter = null;

	/**
	 * Created in LedUpdate just before the first node request. It is dismissed when the walk finds
	 * nothing, when all state requests have gone out and a reply arrives, when a message carries
	 * no data, or on the failure code.
	 */
	private ProgressDialog proDialog;

	private led_button ledcontrol;
	private elc_cooker int_socketControl;
	private elc_cooker air_purControl;
	private elc_cooker humidifierControl;
	private elc_cooker elc_cookerControl;
	private elc_cooker int_fanControl;// 智能风扇
	private elc_cooker int_curtainControl;// 智能窗帘
	private InputStream is;
	private ImageView back,setimg,freshimg;

	/**
	 * Background decoded at half width and half height (inSampleSize 2, a quarter of the pixels).
	 * It is recycled and nulled in onDestroy, and reloaded in onStart when null.
	 */
	private Bitmap mBgBitmap = null;

	/**
	 * Position in nodeStateList of the next state request. endGetLedState advances it, and the
	 * state reply and failure handlers compare it with the list size to decide when the search
	 * dialog closes.
	 */
	private int currentLightStateIndex = 0;

	/**
	 * Incremented per node found during the search, but refresh resets it and recounts it from the
	 * entry types.
	 */
	private int ledsOnCount = 0;
	/**
	 * Number of groups found in the group walk. reciveGroupNodeEnd stops asking for members once
	 * currentGroupIndex reaches it.
	 */
	private int groupOnCount = 0;
	/**
	 * Number of type 4 entries whose state is on, recomputed by refresh; non-zero enables the
	 * socket button.
	 */
	private int socketOnCount = 0;
	
	/**
	 * Starts from dataCenter.isConn() in onCreate and is overwritten by each initialSocket
	 * attempt.
	 */
	protected boolean isSocketConnect = false;

	/**
	 * Index into groupIDs of the group whose members are being queried.
	 */
	private int currentGroupIndex = 0;
	/**
	 * Record index sent with the next node or group request. Nodes start at 1 and groups at 0x81,
	 * the group high bit, so the group walk sends 0x81, 0x82 and so on.
	 */
	private byte _currentNodeIndex = 0x01;
	/**
	 * Member index within the current group, restarted at 1 for each group.
	 */
	private byte _currentGroupNodeIndex = 0x01;
	private TextView ledCountDis;

	/**
	 * Entries of ledsOutlines that report children, collected when the group walk ends, in list
	 * order.
	 */
	private ArrayList<NodeElement> groupIDs;
	/**
	 * Rebuilt by refresh to hold only the entries whose level is 0.
	 */
	private ArrayList<NodeElement> ledsOutlinesCount;
	/**
	 * Flat list of every discovered node, group and group member. Members carry their group ID as
	 * parent, and the rest carry "SMARTLIGHTING" or, after a socket reply, "SMARTSOCKET".
	 */
	private ArrayList<NodeElement> ledsOutlines;
	/**
	 * Entries with no parent, one state request per entry, built by initLedsNodes.
	 */
	private ArrayList<NodeElement> nodeStateList;

	/**
	 * Count of type 2 or 3 entries that are not lighting groups with children; non-zero enables
	 * the LED button.
	 */
	private int ledState;

	private ToastWindow toastWindow;

	/**
	 * Click gates for the LED and socket buttons, set by refresh.
	 */
	private boolean isLedEnter = false;
	private boolean isSocketEnter = false;
	/**
	 * Set while scanning entry types on an LED click, and reset after the matching screen is
	 * started.
	 */
	private boolean change_led02 = false;
	private boolean change_led03 = false;


	private boolean is_ap_modle;
	
	private BroadcastReceiver broadcastReceiver;
     
	private IntentFilter  intentFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg_main);

		back = (ImageView) findViewById(R.id.icon_back_s1);
		
		// Ends the whole process, but only when stopConn reports success; otherwise the click does
		// nothing.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (dataCenter != null && dataCenter.stopConn()) {
					System.exit(0);
				}
			}
		});

		is = getResources().openRawResource(R.drawable.phonebg2);
		// inJustDecodeBounds false makes decodeStream return pixels, not just sizes.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 2;
		mBgBitmap = BitmapFactory.decodeStream(is, null, options);
		// The stream is closed once decoded so the raw resource is not held open.
		try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));

		applicationUtil = ((ApplicationUtil) getApplication());
		dataCenter = applicationUtil.getDataCenter();
		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
		ledsOutlines = applicationUtil.getLedsOutlines();
		// The first search may skip reconnecting if the connection from the application object is
		// already up.
		isSocketConnect = dataCenter.isConn();
		LedWork();
		/*插座控制*/
		Int_socketWork();
		
		SetWork();
		FreshWork();
		// Only the "update" action reaches the receiver. It is registered in onResume, not here.
		intentFilter = new IntentFilter();
		intentFilter.addAction("update");
		broadcastReceiver= new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				update();
				// Clears the static flag in Set_Config after the broadcast has started a new
				// search.
				Set_Config.is_intent_update=false;
			}
		};
		
	}
	@Override
	protected void onStop() {
		super.onStop();
			Log.i("Enter", "onstop");
	}
	

	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// On back, the process exits when stopConn succeeds; otherwise the key falls through
			// to the default back handling.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
               if(dataCenter!= null){
            	   if(dataCenter.stopConn())
            		   System.exit(0);
               }
			}
			return super.onKeyDown(keyCode, event);
		}
	@Override
	protected void onRestart() {
		Log.i("Enter", "onRestart");
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reloads the background only when no bitmap is held, such as after onDestroy recycled it.
		if (mBgBitmap == null) {
			is = getResources().openRawResource(R.drawable.phonebg2);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 2;
			mBgBitmap = BitmapFactory.decodeStream(is, null, options);
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		}
		// Registers this activity with the application object as the HandlerListener whose
		// onChange receives device replies.
		applicationUtil.regist(this);
		Log.i("Enter", "onStart");
	}

	@Override
	protected void onResume() {
		// Registered here and unregistered in onPause, so "update" broadcasts and replies are
		// handled only while this screen is in the foreground.
		registerReceiver(broadcastReceiver, intentFilter);
		applicationUtil.regist(this);
		super.onResume();
		Log.i("Enter", "resume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection before freeing the background bitmap.
		dataCenter.stopConn();
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			// 回收并且置为null
			mBgBitmap.recycle();
			mBgBitmap = null;
			System.gc();
		}
		Log.i("Enter", "ondestory");

	}

	@Override
	protected void onPause() {
		Log.i("Enter", "onPause");
		super.onPause();
		unregisterReceiver(broadcastReceiver);
		// Stops this activity receiving replies while it is in the background.
		applicationUtil.unRegist(this);

	}

	private void LedWork() {
		ledcontrol = (led_button) findViewById(R.id.led);
		ledcontrol.setText("led光源");
		ledcontrol.setTextColor(Color.rgb(0x0a, 0x0a, 0x0a));
		
		ledCountDis =(TextView) findViewById(R.id.TextView_led_count); 
		ledCountDis.setText("none");
		// A click does nothing until refresh has counted at least one light. Type 3 is checked
		// before type 2, so a mix of both opens LedControlActivity03.
		ledcontrol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isLedEnter) {
					for (int i = 0; i < ledsOutlines.size(); i++) {
						if (2 == ledsOutlines.get(i).getType())
							change_led02 = true;
						if (3 == ledsOutlines.get(i).getType())
							change_led03 = true;
					}
					if (change_led03) {
						Intent activityIntent = new Intent();
						activityIntent.setClass(Enter.this,
								LedControlActivity03.class);

						activityIntent.putExtra("", "");
						startActivity(activityIntent);
						change_led03 = false;
					} else if (change_led02) {
						Intent activityIntent = new Intent();
						activityIntent.setClass(Enter.this,
								LedControlActivity02.class);

						activityIntent.putExtra("", "");
						startActivity(activityIntent);
						change_led02 = false;
					}
				}
			}
		});
	}

	private void Int_socketWork() {
		int_socketControl = (elc_cooker) findViewById(R.id.int_socket);
		int_socketControl.setText("智能插座");
		int_socketControl.setTextColor(Color.rgb(0x0a, 0x0a, 0x0a));
		// Image 7 is the idle socket image and image 6 the active one; refresh switches between
		// them.
		int_socketControl.setImg(7);

		int_socketControl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the socket screen only after refresh has seen at least one socket that is
				// on.
				if (isSocketEnter) {
					Intent activityIntent = new Intent();
					activityIntent.setClass(Enter.this,
							SocketControlActivity.class);

					activityIntent.putExtra("", "");
					startActivity(activityIntent);

				}
			}
		});
	} 

	private void SetWork(){
		setimg = (ImageView) findViewById(R.id.set);
		setimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent activityintent = new Intent();
				activityintent.setClass(Enter.this, Set_Config.class);
				activityintent.putExtra("", "");
				startActivity(activityintent);
			}
		});
	}
	private void FreshWork(){
		freshimg = (ImageView) findViewById(R.id.fresh);
		freshimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				update();				
			}
		});
		
	}
	private void initialSocket(){
		Thread connect = new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences perference = getSharedPreferences("setingInfo",
						Context.MODE_PRIVATE);
				String sip = perference.getString("ip", "192.168.1.1");
				String sport = perference.getString("port", "8080");
				// The connect result is written from this background thread; initialSocket waits
				// for it, so the caller reads the result of this attempt. A stored port that is not
				// numeric makes parseInt throw here.
				isSocketConnect = dataCenter.startConn(sip,  Integer.parseInt(sport));
			}
		});
		connect.start();
		try {
			// The calling thread, here the UI thread, blocks until the connect attempt returns. If
			// the join is interrupted, isSocketConnect may still hold the previous value.
			connect.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	private void update() {
	
		
			LedUpdate();
	}

	/**
	 * 更新灯
	 */
	private void LedUpdate() {
		// Everything the walk depends on is reset, and both device lists are emptied, so a new
		// search starts from an empty view.
		currentGroupIndex = 0;
		_currentNodeIndex = 0x01;
		_currentGroupNodeIndex = 0x01;
		ledsOnCount = 0;
		groupOnCount = 0;
		ledCountDis.setText("none");
		ledsOutlinesCount.clear();
		ledsOutlines.clear();
		Log.i("LedUpdate", ""+isSocketConnect);
		if(isSocketConnect){
			proDialog = ProgressDialog.show(Enter.this, "搜索设备", "搜索完毕后自动消失");
			dataCenter.getNode(_currentNodeIndex);
		}else{
			// One reconnect is tried. If it fails, a toast shows for one second and refresh shows
			// the empty state with both buttons disabled.
			initialSocket();
			if(isSocketConnect){
				proDialog = ProgressDialog.show(Enter.this, "搜索设备", "搜索完毕后自动消失");
				dataCenter.getNode(_currentNodeIndex);
			}else{
				toastWindow = new ToastWindow(this, R.string.socket_failure);
				toastWindow.show(getWindow(), 0);
				toastWindow.dismissDelayed(1000);
				refresh();
			}
		}
	}

	/**
	 * Handles a reply with more node or group records to come. Byte 6 is the payload length, and
	 * the top bit of byte 7 marks group records: for example, 0x81 is 129, and 129 / 128 gives 1,
	 * while 0x05 gives 0.
	 */
	public void reciveSearchNodeMoreResult(byte[] data) {
		if (data.length < 8) {
			return;
		}
		int datalenght = data[6] & 0xff; // Datalenth
		int groupFlag = (data[7] & 0xff) % 256 / 128;// 确定是组1还是节点0
		byte[] emptyID = new byte[9];
		if (datalenght != 0) {
			// Records are 10 bytes from offset 8, each with an 8-byte ID at record offset 1. For a
			// length of 20 the records start at 8 and 18. The second bound keeps the ID bytes
			// inside the array.
			for (int i = 8; i < datalenght + 8 && i + 9 <= data.length; i = i + 10) {
				byte[] t = new byte[9];
				for (int j = 0; j < 8; j++) {
					t[j] = data[i + j + 1];
				}
				// The ninth byte is zero, so the ID string carries a trailing NUL character. Every
				// ID in this class is decoded the same way, so the equals comparisons match.
				t[8] = 0;
				try {
					String ID = new String(t, "UTF-8");
					boolean found = false;
					for (int m = 0; m < ledsOutlines.size(); m++) {
						if (ledsOutlines.get(m).getId().equals(ID)) {
							found = true; // 找到已经存在的
						}
					}
					// An ID is added only if it differs from the decoded emptyID and is not
					// already listed, so a repeated reply adds nothing twice.
					if (!ID.equals((new String(emptyID, "utf-8")))
							&& (found == false)) {
						if (groupFlag == 1) {
							ledsOutlines.add(new NodeElement(ID, ID, false,
									true, "SMARTLIGHTING", 0, false, false));
							groupOnCount++;
						} else {
							ledsOutlines.add(new NodeElement(ID, ID, false,
									false, "SMARTLIGHTING", 0, false, false));
							ledsOnCount++;
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}// for end
			// The next index goes to the same walk that produced this reply. Only a reply with a
			// non-zero length moves the walk on.
			refresh();
			if (groupFlag == 0) {
				_currentNodeIndex++;// 数自增一,
				dataCenter.getNode(_currentNodeIndex);
			}

			if (groupFlag == 1) {
				_currentNodeIndex++;
				dataCenter.getGroup(_currentNodeIndex);
			}

		}
	}

	/**
	 * Handles the last reply of a node or group walk, parsing records exactly as
	 * reciveSearchNodeMoreResult does.
	 */
	public void reciveSearchNodeEndResult(byte[] data) {
		if (data.length < 8) {
			return;
		}
		int datalenght = data[6] & 0xff; // Datalenth
		int groupFlag = (data[7] & 0xff) % 256 / 128;// 确定是组1还是节点0
		if (datalenght != 0) {
			int i;
			for (i = 8; i < datalenght + 8 && i + 9 <= data.length; i = i + 10) {
				byte[] t = new byte[9];
				byte[] emptyID = new byte[9];
				for (int j = 0; j < 8; j++) {
					t[j] = data[i + j + 1];

				}
				t[8] = 0;
				try {
					String ID = new String(t, "utf-8");
					boolean found = false;
					for (int m = 0; m < ledsOutlines.size(); m++) {
						if (ledsOutlines.get(m).getId().equals(ID)) {
							found = true; // 找到已经存在的
						}
					}
					if (!ID.equals(new String(emptyID, "utf-8")) && found==false) {
						if (groupFlag == 1) {
							ledsOutlines.add(new NodeElement(ID, ID, false,
									true, "SMARTLIGHTING", 0, false, false));
							groupOnCount++;
						} else {
							ledsOutlines.add(new NodeElement(ID, ID, false,
									false, "SMARTLIGHTING", 0, false, false));
							ledsOnCount++;
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			// for end

			refresh();

			// When the node walk ends, the group walk starts at 0x81. When the group walk ends,
			// the member walk starts with the first group at member index 1.
			if (groupFlag == 0) {
				_currentNodeIndex = (byte) 0x81;
				dataCenter.getGroup(_currentNodeIndex);

			} else {
				/* 查询组里LED设备 */
				int zushu = 0;

				groupIDs = new ArrayList<NodeElement>();
				for (i = 0; i < ledsOutlines.size(); i++) {
					if (ledsOutlines.get(i).isMhasChild()) {
						zushu++;
						groupIDs.add(ledsOutlines.get(i));
					}
				}
				if(zushu >0){
					currentGroupIndex = 0;
					_currentGroupNodeIndex = 0x01;
					dataCenter.getGroupNode(groupIDs.get(currentGroupIndex)
							.getId().getBytes(), _currentGroupNodeIndex);
				}else{
					// With no groups there are no members to ask for, so state queries start
					// straight away.
					initLedsNodes();
				}

				
			}
		} else {
			// An end reply with no records shows the emptied lists and closes the search dialog
			// without querying any state.
			refresh();
			proDialog.dismiss(); // 显示清楚

		}
	}

	/**
	 * Only entries without a parent get a state request, so group members are never queried
	 * directly. Their state is copied from the group's reply.
	 */
	private void initLedsNodes() {
		nodeStateList = new ArrayList<NodeElement>();
		nodeStateList.clear();
		for (NodeElement i : ledsOutlines) {
			if (!i.isMhasParent()) {
				nodeStateList.add(i);
			}
		}
		currentLightStateIndex = 0;
		if (nodeStateList.size() <= 0) {
			proDialog.dismiss();
		} else {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
						// Before the i-th request the worker sleeps (i + 1) * 200 ms, so requests
						// go out at 200, 600 and 1200 ms for three entries, spacing out the
						// replies.
						for (int i = 0; i < (nodeStateList.size()); i++) {
							Log.i("", "id::"+ledsOutlines.get(i).getId()+"  parents::"+ledsOutlines.get(i).getParent()+"  ishasparent::"+ledsOutlines.get(i).isMhasParent());
							long l = (i + 1) * 200;
							try {
								Thread.sleep(l);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							endGetLedState();
						}
					
				}
			};
			new Thread(runnable).start();
		}
		
	}

	/**
	 * Synchronized with reciveOneLEDStateResult, so the index advance and the end check in that
	 * method do not interleave. Groups are queried with 0x80, the same high bit that marks groups
	 * in search replies.
	 */
	protected synchronized void endGetLedState() {
		Log.i("Enterss","currentLightStateIDss"+nodeStateList.get(currentLightStateIndex).getId());
			byte[] ledsID = nodeStateList.get(currentLightStateIndex).getId()
					.getBytes();
			
			if (nodeStateList.get(currentLightStateIndex).isMhasChild()) {
				dataCenter.getOneLEDState(ledsID, 0x80);
			} else {
				dataCenter.getOneLEDState(ledsID, 0);
			}

			currentLightStateIndex++;
	}

	/**
	 * The reply carries the group ID in bytes 8 to 15 and a member ID in bytes 16 to 23.
	 */
	protected void reciveGroupNodeMore(byte[] data) {
		try {
			byte[] t = new byte[9];
			for (int j = 0; j < 8; j++) {
				t[j] = data[j + 7 + 1];
			}
			t[8] = 0;
			String groupID = new String(t, "utf-8");
			for (int i = 0; i < ledsOutlines.size(); i++) {
				String temp = ledsOutlines.get(i).getId();
				if (temp.equals(groupID)) {
					byte[] d = new byte[9];
					for (int j = 0; j < 8; j++) {
						d[j] = data[j + 15 + 1];
					}
					d[8] = 0;
					String ID = new String(d, "utf-8");
					for (int m = 0; m < ledsOutlines.size(); m++) {
						// A member first found as a plain node is dropped from the top level, the
						// group is marked as having children, and the member is appended with the
						// group ID as parent and level 1.
						if (ledsOutlines.get(m).getId().equals(ID)
								&& !ledsOutlines.get(m).isMhasParent())
							ledsOutlines.remove(m);
						if (ledsOutlines.get(m).getId().equals(groupID)) {
							ledsOutlines.get(m).setMhasChild(true);
						}
					}
					ledsOutlines.add(new NodeElement(ID, ID, true, false, temp,
							1, false, false));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			refresh();
			// Asks for the next member of the same group until an end reply arrives.
			_currentGroupNodeIndex++;
			dataCenter.getGroupNode(
					groupIDs.get(currentGroupIndex).getId().getBytes(),
					_currentGroupNodeIndex);

	}

	protected void reciveGroupNodeEnd(byte[] data) {

		try {
			byte[] t = new byte[9];
			for (int j = 0; j < 8; j++) {
				t[j] = data[j + 7 + 1];// 组地址
			}
			t[8] = 0;
			String groupID = new String(t, "utf-8");
			for (int i = 0; i < ledsOutlines.size(); i++) {
				String temp = ledsOutlines.get(i).getId();
				if (temp.equals(groupID)) {
					byte[] d = new byte[9];
					for (int j = 0; j < 8; j++) {
						d[j] = data[j + 15 + 1]; 
					}
					d[8] = 0;
					String ID = new String(d, "utf-8");
					for (int m = 0; m < ledsOutlines.size(); m++) {
						if (ledsOutlines.get(m).getId().equals(ID)
								&& !ledsOutlines.get(m).isMhasParent())
							ledsOutlines.remove(m);
						if (ledsOutlines.get(m).getId().equals(groupID)) {
							ledsOutlines.get(m).setMhasChild(true);
						}
					}
					ledsOutlines.add(new NodeElement(ID, ID, true, false, temp,
							1, false, false));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		refresh();
		// Moves to the next group. With two groups, the first end reply sets the index to 1 and
		// queries that group; the second sets it to 2, which is not below groupOnCount, so state
		// queries begin.
		_currentGroupNodeIndex = 0x01;
		currentGroupIndex++;
		if ((currentGroupIndex >= groupOnCount)) {
			initLedsNodes();

		} else {
			/* 查询组里的下一个组 */
			dataCenter.getGroupNode(
					groupIDs.get(currentGroupIndex).getId().getBytes(),
					_currentGroupNodeIndex);
		}
	}

	protected synchronized void reciveOneLEDStateResult(byte[] data) {
		byte[] t = new byte[9];
		// Byte 8 is the type byte, bytes 9 to 16 the ID, and describe bytes start at 17.
		int type = data[8] & 0xff;
		for (int j = 0; j < 8; j++) {
			t[j] = data[j + 9];
		}
		t[8] = 0;

		try {
			boolean zhaodao = false;
			String ledID = new String(t, "utf-8");
			for (int i = 0; i < ledsOutlines.size(); i++) {
				if (ledsOutlines.get(i).getId().equals(ledID)) {
					zhaodao = true;
					// Each expression isolates one bit: % 128 / 64 keeps bit 6, % 64 / 32 bit 5,
					// and so on.
					int bit6 = (type & 0xff) % 128 / 64; 
					int bit5 = (type & 0xff) % 64 / 32;
					int bit4 = (type & 0xff) % 32 / 16;
					int bit3 = (type & 0xff) % 16 / 8;
					int bit2 = (type & 0xff) % 8 / 4;
					int bit1 = (type & 0xff) % 4 / 2;
					int bit0 = (type & 0xff) % 2; // 1个bit
					int shebeileixing = 0;

					// 低5位为设备类型
					int shebeileixing_num4 = bit0 + bit1 * 2 + bit2 * 4
							+ bit3 * 8 + bit4 * 16;
					
					// The low five bits map 0 to 0, 1 to 1, 2 to 6, 3 to 5 and 4 to 4, and
					// anything else to 0. Only results 1 and 4 change the entry below.
					switch (shebeileixing_num4 & 0xff) {
						case 0:
							shebeileixing = 0; // 0x00
							break;
						case 1:
							shebeileixing = 1; // 0x01
							break;
						case 2:
							shebeileixing = 6; // 0x02
							break;
						case 3:
							shebeileixing = 5; // 0x03
							break;
						case 4:
							shebeileixing = 4; //0x04
							break;
							
						default:
							shebeileixing = 0;
							break;
					}
					
					if (shebeileixing == 1) {
						int describe[] = new int[6];
						int countedSum=0;
						// bit5、bit6 决定灯的种类及有效的描述字节数
						int lampKind = bit5 + bit6 * 2;
						for (int j = 0; j < 6; j++) {
							describe[j] = data[j + 17]&(0xff);
							
						}
						// Bits 5 and 6 choose how many describe bytes count toward "on": 1, 3 or 6
						// bytes, and the stored type becomes 1, 2 or 3. Case 0 leaves countedSum at 0,
						// so the light shows as off.
						switch (lampKind & 0xff) {
							case 0:
								shebeileixing = 0;
								break;
							case 1:
								shebeileixing = 1;
								countedSum=describe[0];
								break;
							case 2:
								shebeileixing = 2;
								countedSum=describe[0]+describe[1]+describe[2];
								break;
							case 3:
								shebeileixing = 3;
								countedSum=describe[0]+describe[1]+describe[2]+describe[3]+describe[4]+describe[5];
								break;
							default:
								shebeileixing = 0;
								break;
						}
						// A light is treated as off only when all counted describe bytes are zero.
						// For example, with bytes 0, 0 and 5 counted, countedSum is 5 and the light is
						// on.
						if (countedSum==0) {
							new ToastWindow(Enter.this, R.string.led_close_text)
							.show(getWindow(), 1000)
							.dismissDelayed(500);
							ledsOutlines.get(i).setState(false);
						} else {
							ledsOutlines.get(i).setState(true);
						}
						
						
						// A group's state, describe bytes and type are copied to every entry whose
						// parent is this group's ID.
						if (ledsOutlines.get(i).isMhasChild()) {
							ledsOutlines.get(i).setType(shebeileixing);
							ledsOutlines.get(i).setDescribe(describe);
							for (int j = 0; j < ledsOutlines.size(); j++) {
								if (ledsOutlines.get(i).getId()
										.equals(ledsOutlines.get(j).getParent())) {
									ledsOutlines.get(j).setState(
											ledsOutlines.get(i).isState());
									ledsOutlines.get(j).setDescribe(describe);
									ledsOutlines.get(j).setType(shebeileixing);
								}
							}
						} else {
							ledsOutlines.get(i).setDescribe(describe);
							ledsOutlines.get(i).setType(shebeileixing);
						}
						
					}
					// A socket reply marks the entry on. A group is relabelled "SMARTSOCKET"
					// outright, a node only when its parent was "SMARTLIGHTING", and the eight
					// describe bytes go to the group's members only.
					if (shebeileixing == 4) {
						int describe[] = new int[8];
						
						for (int j = 0; j < 8; j++) {
							describe[j] = data[j + 17]&(0xff);
						}
						if (!ledsOutlines.get(i).isMhasChild()) {
							ledsOutlines.get(i).setType(shebeileixing);
							ledsOutlines.get(i).setState(true);
							if(ledsOutlines.get(i).getParent().equals("SMARTLIGHTING"))
							ledsOutlines.get(i).setParent("SMARTSOCKET");
						} else {
							ledsOutlines.get(i).setState(true);
							ledsOutlines.get(i).setType(shebeileixing);
							ledsOutlines.get(i).setParent("SMARTSOCKET");
							for (int j = 0; j < ledsOutlines.size(); j++) {
								if (ledsOutlines
										.get(i)
										.getId()
										.equals(ledsOutlines
												.get(j).getParent())) {
									ledsOutlines.get(j).setState(
											ledsOutlines.get(i).isState());
									ledsOutlines.get(j).setDescribe(describe);
									ledsOutlines.get(j).setType(shebeileixing);
								}
							}

						}

					}
					break;
				}
			}
			if (!zhaodao) {
				Toast.makeText(Enter.this, "找不到该灯ID" + ledID, 200)
						.show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			// The dialog closes on the reply that arrives once all state requests have been sent.
			// refresh runs even when decoding fails.
			if (currentLightStateIndex >= nodeStateList.size()) {
				proDialog.dismiss();
			}
			refresh();
		}

	}

	@Override
	public void onChange(Message msg) {
		if (dataCenter != null) {
			// The reply frame is read from the "data" entry of the message bundle.
			byte[] data = msg.getData().getByteArray("data");
			Log.i("Enter-onchange",  ""+data);
			if (data == null) {
				proDialog.dismiss();
				return;
			}
			// On the failure code, the dialog closes if the walk had not reached the state queries
			// yet, or if all state requests have already gone out.
			if (msg.what == HandleMsg.TIMEOUT_MSG) {
				new ToastWindow(this, R.string.setingfail)
						.show(getWindow(), 1000)
						.dismissDelayed(500);
				if (nodeStateList == null || currentLightStateIndex >= nodeStateList.size()) {
					proDialog.dismiss();
				}

			}
			// Each code goes to its handler: 0x3004 and 0x2004 are node or group search replies,
			// 0x3005 and 0x2005 group member replies, and 0x2100 a state reply.
			if (msg.what == 0x3004) {
				Log.i("Enter", "0x3004");
				reciveSearchNodeMoreResult(data);
			}
			if (msg.what == 0x2004) {
				Log.i("Enter", "0x2004");
				reciveSearchNodeEndResult(data);
			}

			if (msg.what == 0x3005) {
			/* 查询组里的LED子设备反馈多个（每组） */
				Log.i("Enter", "0x3005");
				reciveGroupNodeMore(data);
			}

			if (msg.what == 0x2005) {
			/* 查询组里的LED设备反馈完毕 */
				Log.i("Enter", "0x2005");
				reciveGroupNodeEnd(data);

			}

			if (msg.what == 0x2100) {
			/* 获取灯状态 */
				Log.i("Enter", "0x2100");
				reciveOneLEDStateResult(data);
			}

		}
	}

	/**
	 * Rebuilds the counts from scratch on every call, so it can run after any change to
	 * ledsOutlines.
	 */
	private void refresh() {
		ledState = 0;
		ledsOnCount = 0;
		socketOnCount = 0;
		ledsOutlinesCount.clear();
		for (int i = 0; i < ledsOutlines.size(); i++) {
			if (ledsOutlines.get(i).getLevel() == 0) {
				ledsOutlinesCount.add(ledsOutlines.get(i));
			}
		}
		// 把每盏灯的状态赋值到主界面上的控件上
		for (int i = 0; i < ledsOutlines.size(); i++) {
			Log.i("ledsOutlines.id", "id::"+ledsOutlines.get(i).getId()+"  type::"+ledsOutlines.get(i).getType()+"  state::"+ledsOutlines.get(i).isState());
			// A type 2 or 3 group with children under "SMARTLIGHTING" counts in ledsOnCount, and
			// other lights count in ledState. For a group of two type 2 members, that gives
			// ledsOnCount 1 and ledState 2, which enables the LED button.
			switch (ledsOutlines.get(i).getType()) {
				case 2:
				case 3:
					if( (ledsOutlines.get(i).getParent().equals("SMARTLIGHTING")) && ledsOutlines.get(i).isMhasChild()){
						ledsOnCount++;
					}else{
						ledState++;
					}
					break;
				case 4: // 智能插座
					if(ledsOutlines.get(i).isState()){
					socketOnCount++;
					}
					break;
				default:
					break;
				}
		}
		// 主界面按钮（灯）的图片
		if (ledState == 0) {
			ledcontrol.setImg(0);
	        ledCountDis.setText("none");
	        ledCountDis.setTextColor(Color.WHITE);
	        
			isLedEnter = false;
		}

		if (ledState != 0) {
			isLedEnter = true;
			ledcontrol.setImg(1);
			ledCountDis.setText("have");
			ledCountDis.setTextColor(Color.rgb(0xfa, 0xc8, 0x00));
		}
		// Image 7 and a disabled click when no socket is on, and image 6 with the click enabled
		// otherwise.
		if (socketOnCount == 0) {
			int_socketControl.setImg(7);
			isSocketEnter = false;
		}

		if (socketOnCount != 0) {
			int_socketControl.setImg(6);
			isSocketEnter = true;
		}
	}

}
