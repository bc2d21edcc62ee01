/*
 * Lists the colour lights from the application's shared node list, lets the user pick one, and
 * sends brightness and colour changes for it through the shared DataCenter. getLedControl filters
 * the shared list into the adapter's list and picks currentNode. The row click, colour picker,
 * seek bar and on/off icon all read currentNode's describe array and end in changeLEDState, which
 * sends only while the node's state is true. Replies reach onChange while the screen is registered
 * between onResume and onPause, and update the node, the seek bar and the icon.
 */
package com.android.obnetwork.ledcontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationActivity;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.app.HandlerListener;
import com.android.obnetwork.button.ap_client;
import com.android.obnetwork.button.be_big_small;
import com.android.obnetwork.button.led_on_off;
import com.android.obnetwork.main.NodeElement;
import com.android.obnetwork.tcp.DataCenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//点击左侧栏，右侧显示
public class LedControlActivity03 extends ApplicationActivity implements
		View.OnClickListener, HandlerListener {

	/**
	 * Background picture, decoded at half size in onCreate and set on the window.
	 */
	private Bitmap mBgBitmap = null;
	private InputStream is;
	
	private ColorPickView myView;

	private LedsViewAdapter ledsAdapter = null;// adapter
	/**
	 * Filtered list the adapter shows; it comes from the application and is cleared and refilled
	 * in place by getLedControl, so the adapter must be notified after each refill.
	 */
	private ArrayList<NodeElement> ledsOutlinesCount;// led灯数据

	private ImageView back;

	private ListView listview;
	private SeekBar seekBar;

	/**
	 * Row highlighted last, kept so the next click can clear its background and only one row stays
	 * marked.
	 */
	private View oldChoiceView;

	private ImageView colorchange;

	private be_big_small be_big_small;
	/**
	 * Flips on each tap of be_big_small; only the tap that turns it true opens the timer dialog.
	 */
	private boolean change;

	/**
	 * Light every control acts on; it stays null while no light matches the filter, which is why
	 * the handlers return early.
	 */
	private NodeElement currentNode;
	private ap_client ap_client;

	private DataCenter dataCenter;
	private Intent intent_update;
	/**
	 * Six-slot buffer reused by changeLEDState: slot 0 brightness, slots 1 and 2 sent as 0, slots
	 * 3 to 5 red, green and blue.
	 */
	private int[] describeResult = new int[6];
	private ArrayList<NodeElement> ledsOutlines;

	private ApplicationUtil applicationUtil;

	private led_on_off led_on_off;

	private int recordlight[];

 private ImageView icon_back_s1;

	/**
	 * Whether the current light counts as on; it picks which way the on/off icon switches and is
	 * set from brightness, icon image 0 for on and 1 for off.
	 */
	private boolean ledlight = true;
	/**
	 * Set only while the colour_change handler scans the list, and reset after it starts the other
	 * screen.
	 */
	private boolean change_ledcontrol = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ledcontrol_activity03);

		back = (ImageView) findViewById(R.id.icon_back_s1);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		is = this.getResources().openRawResource(R.drawable.phonebg3);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		// A sample size of 2 halves width and height, so a 1080 by 1920 picture is decoded as 540
		// by 960.
		opt.inSampleSize = 2;
		mBgBitmap = BitmapFactory.decodeStream(is, null, opt);
		try { is.close(); } catch (IOException e) { e.printStackTrace(); }

		this.getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));

		// These lists belong to the application object and are shared with the other light
		// screens.
		applicationUtil = (ApplicationUtil) getApplication();
		dataCenter = applicationUtil.getDataCenter();
		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
		ledsOutlines = applicationUtil.getLedsOutlines();
		// Must run before the adapter is built so the list is filled and currentNode is chosen.
		getLedControl();
		listview = (ListView) findViewById(R.id.led_set_choice);
		listview.setDivider(null);// 没有分割线
		listview.setCacheColorHint(Color.TRANSPARENT);
		ledsAdapter = new LedsViewAdapter(this, R.layout.yellow_led_item,
				ledsOutlinesCount);
		listview.setAdapter(ledsAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if (oldChoiceView != null) {
					oldChoiceView.setBackgroundResource(0);
				}
				view.setBackgroundResource(R.drawable.itembutton_off);
				oldChoiceView = view;

				currentNode = ledsOutlinesCount.get(position);
				// myView and seekBar are assigned further down in onCreate; row clicks only arrive
				// after onCreate returns, so both exist here.
				myView.setColor(currentNode);

				int[] temp;
				temp = currentNode.getDescribe();

				// Multiplying by 100 and dividing by 100.0 leaves the value as it was, so
				// brightness 255 gives progress 255.
				seekBar.setProgress((int) (temp[0] * 100 / 100.0f));

				if (temp[0] == 0) {
					ledlight = false;
					led_on_off.setImg(1);
				} else {
					ledlight = true;
					led_on_off.setImg(0);
				}
			}
		});

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekChangeListener());
		myView = (ColorPickView) findViewById(R.id.color_picker_view);
		myView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
			@Override
			public void onColorChange(int color) {
				Log.i("LedControlActivity02", color + "");
				// A fresh array leaves slots 1 and 2 at 0; slot 0 copies the current brightness so
				// a colour change keeps it. Colour 0xFF3366CC gives red 51, green 102 and blue
				// 204. The node's own array is not written here.
				int temp [] = new int [6];
				// currentNode is set only when at least one matching node exists.
				if (currentNode == null) return;
				int []tp = currentNode.getDescribe();
				
				int currentcolor_r = Color.red(color);
				int currentcolor_g = Color.green(color);
				int currentcolor_b = Color.blue(color);
				
				temp[3]=currentcolor_r;//红
				temp[4]=currentcolor_g;//绿
				temp[5]=currentcolor_b;//蓝
				
				temp [0]=tp[0];
				
				changeLEDState(temp);

			}
		});

		be_big_small = (be_big_small) findViewById(R.id.be_big_small01);
		be_big_small.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// First tap shows image 1 and asks about the timer screen; the next tap shows
				// image 0 and asks nothing.
				if (!change) {
					be_big_small.setImg(1);

					change = !change ? true : false;

					// 如果状态是小，点击后调用actionAlertDialog方法
					actionAlertDialog();

				} else if (change) {

					be_big_small.setImg(0);

					change = !change ? true : false;
				}
					
			}
		});

		led_on_off = (led_on_off) findViewById(R.id.icon_light_s1);
		led_on_off.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (currentNode == null) return; // no light in the list
				// Off sends full brightness 255 and on sends 0; ledlight and the icon change only
				// when the reply arrives in reciveOneLEDStateResult.
				if (!ledlight) {
					int[] recordtemp = currentNode.getDescribe();
					recordtemp[0] = 255;
					changeLEDState(recordtemp);
				} else if (ledlight) {

					int[] recordtemp = currentNode.getDescribe();
					recordtemp[0] = 0;
					changeLEDState(recordtemp);
				}
			}
		});

		/**
		 * 颜色传感器
		 */
		colorchange = (ImageView) findViewById(R.id.color_change);
		colorchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens LedControlActivity02 only if some type 2 node in the shared list has its
				// state set.
				for (int i = 0; i < ledsOutlines.size(); i++) {
					if (ledsOutlines.get(i).getType() == 2
							&& ledsOutlines.get(i).isState()) {
						change_ledcontrol = true;
						break;
					}
				}
				if (change_ledcontrol) {
					Intent intent = new Intent();
					intent.setClass(LedControlActivity03.this,
							LedControlActivity02.class);
					intent.putExtra("", "");
					startActivity(intent);
					// Cleared so the next tap scans again.
					change_ledcontrol = false;
				}

			}
		});

		// Same setup as a row click, for the light chosen by getLedControl, since no row has been
		// clicked yet.
		if (currentNode != null) {
			myView.setColor(currentNode);

			int[] temp;
			temp = currentNode.getDescribe();

			seekBar.setProgress((int) (temp[0] * 100 / 100.0f));

			if (temp[0] == 0) {
				ledlight = false;
				led_on_off.setImg(1);
			} else {
				ledlight = true;
				led_on_off.setImg(0);
			}
		}
	}

	/**
	 * OK opens LedGradientActivity with the node's outline title as "LEDID", which that screen
	 * uses to find the node in the shared list.
	 */
	protected void actionAlertDialog() {
		new AlertDialog.Builder(this)
				.setMessage("进入定时开关设置?")
				.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (currentNode == null) return; // no light in the list
						Intent intent = new Intent();
						intent.setClass(LedControlActivity03.this,
								LedGradientActivity.class);
						intent.putExtra("LEDID", currentNode.getOutlineTitle());
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	protected void onDestroy() {
		finish();
		super.onDestroy();
		Log.i("LedControlActivity03", "onDestroy");
	};

	protected void onPause() {
		// Unregistered while paused so replies go to whichever screen is in front.
		applicationUtil.unRegist(this);
		super.onPause();
	};

	protected void onResume() {
		applicationUtil.regist(this);
		// The warm/white screen refills the shared list with its own lights while this one waits
		// behind it, so each resume lists this screen's lights again.
		getLedControl();
		// Needed because getLedControl refilled the adapter's list in place.
		ledsAdapter.notifyDataSetChanged();
		super.onResume();
	};

	protected void onStart() {
		super.onStart();
	};

	protected void onStop() {
		super.onStop();
	};

	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Only reply code 0xA100 is handled; other codes are ignored.
	 */
	public void onChange(Message msg) {

		byte[] data = msg.getData().getByteArray("data");

		if (msg.what == 0xA100) {// 返回值
			reciveOneLEDStateResult(data);
		}

	}
	/**
	 * Acts only on a reply whose bytes 6 and 7 are 0x08 and 0x01; bytes 8 to 13, read unsigned,
	 * become the six describe slots of the current light, so byte 0xFF in data[8] gives brightness
	 * 255.
	 */
	private void reciveOneLEDStateResult(byte[] data) {
		if ((data[6] & 0xff) == 0x08) {
			if ((data[7] & 0xff) == 0x01) {
				Log.i("LedControlActivity03", "0801");
				int[] describeTemp = new int[6];
				{
					for (int i = 0; i < 6; i++) {
						describeTemp[i] = data[8 + i] & 0xff;
					}
					currentNode.setDescribe(describeTemp);
				}
				recordlight = currentNode.getDescribe();
				// data[8] is slot 0, the brightness; zero shows the light as off.
				if ((data[8] & 0xff) == 0) {
					seekBar.setProgress(0);
					ledlight = false;
					led_on_off.setImg(1);

				} else {
					seekBar.setProgress((int) (recordlight[0] * 100 / 100.0f));
					ledlight = true;
					led_on_off.setImg(0);
				}
			}
		}
	}

	private void getLedControl() {
		// Cleared first so repeated calls do not add the same nodes twice; keeps only type 3 nodes
		// whose parent is "SMARTLIGHTING". The first becomes currentNode unless currentNode is still
		// listed.
		ledsOutlinesCount.clear();
		for (int i = 0; i < ledsOutlines.size(); i++) {
			if (ledsOutlines.get(i).getType() == 3
					&& ledsOutlines.get(i).getParent().equals("SMARTLIGHTING")) {
				ledsOutlinesCount.add(ledsOutlines.get(i));
			}
		}

		// An empty result leaves currentNode as it was.
		if (ledsOutlinesCount.size() != 0 && !ledsOutlinesCount.contains(currentNode)) {
			currentNode = ledsOutlinesCount.get(0);
		}

	}
	/**
	 * 改变led状态
	 * 
	 * @param describeTemp
	 */

	private void changeLEDState(int[] describeTemp) {
		// Slots 1 and 2 are always sent as 0 from this screen.
		describeResult[0] = describeTemp[0];
		describeResult[1] = 0;
		describeResult[2] = 0;
		describeResult[3] = describeTemp[3];
		describeResult[4] = describeTemp[4];
		describeResult[5] = describeTemp[5];

		// Nothing is sent while the node's state is false.
		if (currentNode.isState()) {
			byte[] sendTemp = new byte[6];
			for (int i = 0; i < sendTemp.length; i++) {
				// Masking then casting keeps the low 8 bits, so 255 is sent as byte 0xFF.
				sendTemp[i] = (byte) (describeResult[i] & 0xff);
			}
			byte[] ID = currentNode.getOutlineTitle().getBytes();
			// Both sends use command 0x61 with the node's title as ID; the last argument is 0x80
			// for a node with children and 0x00 otherwise.
			if (!(currentNode.isMhasChild())) {
				dataCenter.setOneLEDState(ID,
						0x61,
						sendTemp, 0x00);
			}
			if (currentNode.isMhasChild()) {
				dataCenter.setOneLEDState(ID,
						0x61,
						sendTemp, 0x80);
			}
		}
	}

	/**
	 * getItem returns the position rather than the node; row text comes straight from the list.
	 */
	private class LedsViewAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;

		private List<NodeElement> mfilelist;

		public LedsViewAdapter(Context context, int textViewResourceId,
				List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
		}

		@Override
		public int getCount() {
			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text;
			// The TextView is kept as the row's tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.yellow_led_item, null);
				text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(text);
			} else {
				text = (TextView) convertView.getTag();
			}
			text.setText(mfilelist.get(position).getId());
			return convertView;
		}
	}

	/*
	 * 亮度调节条
	 */
	class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Describe array written by the last progress change in the current touch; null means the
		 * bar has not moved since the touch began.
		 */
		private int[] temp;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			if (currentNode == null) return; // no light in the list
			temp = currentNode.getDescribe();

			// Progress goes straight into slot 0, so progress 180 becomes brightness 180; sending
			// waits until the touch ends, giving one command per drag.
			temp[0] = (int) (progress * 100 / 100.0f);
			Log.i("temp", temp[0] + "");

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Cleared at each touch so progress set by code before the touch does not get sent.
			temp = null;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// A touch that moved nothing sends nothing.
			if (temp != null)
				changeLEDState(temp);
		}
	}

}
