/*
 * Shows and switches the two outlets of a socket device and displays its power and energy
 * readings. onCreate picks the device node, sets both SlideButtons from describe[6] and draws the
 * readings. A Timer then asks the DataCenter for the node's state every second. Replies arrive
 * through onChange once onResume has registered the activity: code 8448 refreshes describe and the
 * readings, while code 0 with data carries the result of a switch request.
 */
package com.torrelio.socket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationActivity;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.app.HandlerListener;
import com.android.obnetwork.main.NodeElement;
import com.android.obnetwork.tcp.DataCenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SocketControlActivity extends ApplicationActivity implements
		OnToggleStateChangedListener, HandlerListener {

	private SlideButton slideButton01, slideButton02;
	private Bitmap mBgBitmap = null;
	private ImageView back;
	private InputStream is;
	private boolean is_socket01 = false;// 根据 描述字第七位，判断插座01状态
	private boolean is_socket02 = false;// 根据 描述字第七位，判断插座02状态
	private float power, energy;
	private TextView power_text, energy_text;
	private int[] describe = new int[8];// 常规描述字信息

	private ApplicationUtil applicationUtil;
	private ArrayList<NodeElement> ledsOutlines;
	private NodeElement currentNode;// 当前节点
	private DataCenter dataCenter;// 最终数据中心

	private Timer timer = new Timer();// 定时器
	private boolean is_timer_start = true;
	private TimerTask task = new TimerTask() {
		// 1s 获取一次描述字信息
		public void run() {
			dataCenter.getOneLEDState(currentNode.getOutlineTitle().getBytes(),
					0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.socketcontrol_activity);
		back = (ImageView) findViewById(R.id.icon_back_s1);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				SocketControlActivity.this.finish();
			}
		});
		is = getResources().openRawResource(R.drawable.phonebg3);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// A sample size of 2 decodes at half width and half height, a quarter of the pixels.
		options.inSampleSize = 2;

		this.mBgBitmap = BitmapFactory.decodeStream(is, null, options);
		try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));

		applicationUtil = (ApplicationUtil) getApplication();
		dataCenter = applicationUtil.getDataCenter();
		ledsOutlines = applicationUtil.getLedsOutlines();
		// The last node of type 4 without children becomes currentNode; init(), the timer task and
		// the toggle handler all need such a node to exist.
		for (int i = 0; i < ledsOutlines.size(); i++) {
			// 查找插座设备
			if (ledsOutlines.get(i).getType() == 4
					&& ledsOutlines.get(i).isMhasChild() == false) {
				currentNode = ledsOutlines.get(i);
			}
		}

		slideButton01 = (SlideButton) findViewById(R.id.slidebutton01);
		slideButton01.setToggleButton(false, 1);
		slideButton01.setOnToggleStateChangedListener(this);

		slideButton02 = (SlideButton) findViewById(R.id.slidebutton02);
		slideButton02.setToggleButton(false, 2);
		slideButton02.setOnToggleStateChangedListener(this);
		
		power_text = (TextView) findViewById(R.id.power_text);
		energy_text = (TextView) findViewById(R.id.energy_text);
		this.init();
		this.refresh();
	}

	private void init() {
		describe = currentNode.getDescribe();
		// Values 0 to 3 map bit 0 to outlet 1 and bit 1 to outlet 2. Any other value leaves both
		// buttons off, as onCreate set them.
		switch (describe[6]) {
		case 0:
			slideButton01.setToggleButton(false, 1);
			slideButton02.setToggleButton(false, 2);
			is_socket01 = false;
			is_socket02 = false;
			break;
		case 1:
			slideButton01.setToggleButton(true, 1);
			slideButton02.setToggleButton(false, 2);
			is_socket01 = true;
			is_socket02 = false;
			break;
		case 2:
			slideButton01.setToggleButton(false, 1);
			slideButton02.setToggleButton(true, 2);
			is_socket01 = false;
			is_socket02 = true;
			break;
		case 3:
			slideButton01.setToggleButton(true, 1);
			slideButton02.setToggleButton(true, 2);
			is_socket01 = true;
			is_socket02 = true;
			break;
		}

	}

	@Override
	protected void onDestroy() {
		this.finish();
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPause() {
		System.gc();
		this.onDestroy();
		applicationUtil.unRegist(this);
		// Stops the one-second polling; only reciveSocektResult creates a new timer.
		timer.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		applicationUtil.regist(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 1s 获取一次描述字信息
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onToggleStateChanged(boolean state, int id)// 切换等状态
	{
		byte[] ID = currentNode.getOutlineTitle().getBytes();
		// The value sent keeps the other outlet's last known state. For example, turning outlet 1
		// on while is_socket02 is true sends 3, and turning it off sends 2.
		switch (id) {
		case 1:
			if (state) {
				if (is_socket02) {
					dataCenter.setSocket(ID, 3);// 切换两个状态 ：socket01 true
				} else {
					dataCenter.setSocket(ID, 1);// 切换两个状态 ：socket01 true
				}
			} else {
				if (is_socket02) {
					dataCenter.setSocket(ID, 2);// 切换两个状态 ：socket01 false
				} else {
					dataCenter.setSocket(ID, 0);// 切换两个状态 ：socket01 false
				}
			}
			break;
		case 2:
			if (state) {
				if (is_socket01) {
					dataCenter.setSocket(ID, 3);// 切换两个状态 ：socket02 true
				} else {
					dataCenter.setSocket(ID, 2);// 切换两个状态 ：socket02 true
				}
			} else {
				if (is_socket01) {
					dataCenter.setSocket(ID, 1);// 切换两个状态 ：socket02 false
				} else {
					dataCenter.setSocket(ID, 0);// 切换两个状态 ：socket02 false
				}
			}
			break;
		}
	}

	@Override
	public void onChange(Message msg) {
		Bundle b = msg.getData();
		byte[] data = b.getByteArray("data");
		// A switch reply stops polling and clears is_timer_start, so the next 8448 message is
		// dropped once and only re-enables handling. reciveSocektResult then starts a new timer.
		if (msg.what == 0 && data != null)// 设置 插座
		{
			timer.cancel();
			is_timer_start = false;
			this.reciveSocektResult(data);
		} else if (msg.what == 8448) {
			if (is_timer_start) {
				this.reciveSocektState(data);
			} else {
				is_timer_start = true;
			}
		}
	}

	private void reciveSocektState(byte[] data) // 每一秒处理一次
	{
		// Bytes 17 to 24 of the reply, read unsigned, replace all eight describe entries, so data
		// must hold at least 25 bytes.
		for (int j = 0; j < 8; j++) {
			describe[j] = data[j + 17] & 0xff;
		}
		currentNode.setDescribe(describe); 
		refresh();
	}
	
	private void refresh() {
		// Bytes 0 to 2 form a 24-bit big-endian value with every bit inverted (each byte XOR
		// 0xFF), then scaled; & binds tighter than ^. For example, describe {0xFF, 0xFF, 0xFE}
		// gives 1 × 0.26855 = 0.26855. Energy does the same with bytes 3 to 5, divided by 2400.
		power = ((describe[2] & 0xff ^ 0xFF) | (describe[1] << 8 & 0xFF00 ^ 0xFF00)
				| (describe[0] << 16 & 0xFF0000 ^ 0xFF0000))
				* 0.26855f;
		energy = ((describe[5] & 0xff ^ 0xFF) | (describe[4] << 8 & 0xFF00 ^ 0xFF00)
				| (describe[3] << 16 & 0xFF0000 ^ 0xFF0000))/(2400.0f);
		power_text.setText(String.valueOf(power));
		energy_text.setText(String.valueOf(energy));
	}

	/***
	 * 处理插座的返回值
	 * 
	 */
	private void reciveSocektResult(byte[] data) {
		// data[13] is stored as a signed byte, and only 0 to 3 match the checks below; any other
		// value leaves both flags unchanged.
		describe[6] = data[13];
		currentNode.setDescribe(describe); // 同步设备描述字至 设备树
		if ((data[13] & 0xff) == 0) // 切换两个状态 ：两个灯均false
		{
			is_socket01 = false;
			is_socket02 = false;
		}
		if ((data[13] & 0xff) == 1) // 切换两个状态 ：第一灯true
		{
			is_socket01 = true;
			is_socket02 = false;
		}
		if ((data[13] & 0xff) == 2) // 切换两个状态 ：第二灯true
		{
			is_socket01 = false;
			is_socket02 = true;
		}
		if ((data[13] & 0xff) == 3) // 切换两个状态 ：均true
		{
			is_socket01 = true;
			is_socket02 = true;
		}
		// 再开定时器
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				dataCenter.getOneLEDState(currentNode.getOutlineTitle()
						.getBytes(), 0);
			}
		};
		timer.schedule(task, 0, 1000);
	}

}
