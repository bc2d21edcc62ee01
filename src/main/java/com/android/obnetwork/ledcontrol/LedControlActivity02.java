/*
 * Lists the lights of type 2 under the SMARTLIGHTING parent and drives the selected one with a
 * colour wheel, a brightness slider and an on/off button. Each control edits the light's six-value
 * description and hands it to changeLEDState. That method packs the values into six bytes and
 * sends them through the shared DataCenter, choosing the plain or the gradual send by the jianbian
 * toggle. Replies reach onChange only while the activity is registered with ApplicationUtil,
 * between onResume and onPause. A reply whose bytes 6 and 7 are 0x08 and 0x01 rewrites currentNode
 * and resets the slider and on/off icon. The displayed list is a shared ApplicationUtil list that
 * is cleared and refilled on create and on each resume.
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
import com.android.obnetwork.button.jianbian;
import com.android.obnetwork.button.led_on_off;
import com.android.obnetwork.main.NodeElement;
import com.android.obnetwork.tcp.DataCenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LedControlActivity02 extends ApplicationActivity implements View.OnClickListener, HandlerListener {
	private ApplicationUtil applicationUtil;		
	private NodeElement currentNode;				//当前操作节点									
	private DataCenter dataCenter;
	//调色盘
	private ColorPickView02 myView;
	//界面控件
	private SeekBar seekBar;
	private ListView listview;
	private ImageView back;
	private ap_client ap_client;
	private be_big_small be_big_small;
	private jianbian jianbian;
	private led_on_off led_on_off;
	/**
	 * Toggled by the be_big_small button; true after a press that opened the timer dialog, false
	 * after the next press.
	 */
	private boolean change;
	/**
	 * Decides whether the on/off button sends brightness 0 or 255; it is set only when a light is
	 * picked, in onCreate, or when a state reply arrives, never by the button itself.
	 */
	private boolean ledlight = true;
	/**
	 * When true, changeLEDState sends with setOneLEDStateChange instead of setOneLEDState.
	 */
	private boolean jianbian_led = false;
    //Led集合
	private ArrayList<NodeElement> ledsOutlinesCount;  //Led集合
	/**
	 * Full node list from ApplicationUtil; ledsOutlinesCount is the filtered subset, and it is the
	 * same list object the adapter reads.
	 */
	private ArrayList<NodeElement> ledsOutlines;
	private LedsViewAdapter ledsAdapter = null; 		   //Led适配器
	private int[] recordlight;
	private View oldChoiceView;					   //上一次选中的列表项
	/**
	 * Reused on every send: slots 0 to 2 come from the caller, and slots 3 to 5 are always zeroed.
	 */
	private int[] describeResult = new int[6];	   //从调色盘容器中取出的结果
	private InputStream is;						   //背景
	private ImageView colorchange;
	/**
	 * Set by the colour-change click when an active type 3 node exists, and cleared again once the
	 * next screen is started.
	 */
	private boolean change_ledcontrol=false;	//换色
/**
 * 缓存屏幕背景图片
 */
private Bitmap mBgBitmap = null;
private Intent intent_update;
	@Override
	public void onClick(View arg0) {
	}
	/**
	 * Asks before opening LedGradientActivity for the selected light, passing its outline title as
	 * LEDID; cancelling only dismisses, so the be_big_small toggle stays pressed.
	 */
	protected void actionAlertDialog() {		
		new AlertDialog.Builder(this)
			.setMessage("进入定时开关设置?")
			.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (currentNode == null) return;	// no light in the list
					Intent intent = new Intent();
					intent.setClass(LedControlActivity02.this, LedGradientActivity.class);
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
	@SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.ledcontrol_activity);
        back = (ImageView) findViewById(R.id.icon_back_s1);
        back.setOnClickListener(new View.OnClickListener() {		
			
			@Override
			public void onClick(View arg0) {
				LedControlActivity02.this.finish();
			}
		});
        is = getResources().openRawResource(R.drawable.phonebg3);		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// A sample size of 2 decodes the background at half width and half height, a quarter of
		// the pixels.
		options.inSampleSize = 2;
		mBgBitmap = BitmapFactory.decodeStream(is, null, options);
		try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
    
	    applicationUtil = (ApplicationUtil)getApplication();
	    dataCenter = applicationUtil.getDataCenter();
	    
	    // Both lists must be fetched before getLedControl, which clears and refills
	    // ledsOutlinesCount from ledsOutlines; currentNode is still null here, so the first
	    // matching light becomes selected.
	    ledsOutlinesCount=applicationUtil.getLedsOutlinesCount();
	    ledsOutlines=applicationUtil.getLedsOutlines();
	    getLedControl();	   	 	    
	    
	    for (int i = 0; i < ledsOutlinesCount.size(); i++) {  
			Log.i("ledsOutlinesCount", ledsOutlinesCount.get(i).getId());	   
			}  
	    
  	    
	    listview = (ListView)findViewById(R.id.led_set_choice);  
	    listview.setDivider(null);
	    listview.setCacheColorHint(Color.TRANSPARENT);
	    // The adapter gets ledsOutlinesCount itself, so later refills show up after
	    // notifyDataSetChanged.
	    ledsAdapter=new LedsViewAdapter(this, R.layout.yellow_led_item, ledsOutlinesCount);
	    listview.setAdapter(ledsAdapter);
	     
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				 // myView, seekBar and led_on_off are assigned further down in onCreate; this
				 // works because clicks only arrive after onCreate returns. Only the last clicked
				 // row keeps the highlighted background.
				 if (oldChoiceView != null)  {  
					 oldChoiceView.setBackgroundResource(0);
			        }
				 view.setBackgroundResource(R.drawable.itembutton_off);
				 oldChoiceView = view;				 
				 currentNode = ledsOutlinesCount.get(position);
				 int[] temp = currentNode.getDescribe();
				 myView.setColor(currentNode);
				
				// Inverse of the slider's 114..254 brightness range: brightness 254 gives
				// 140*100/140 = 100, and anything below 114 is pinned to 0.
				if(temp[0]-114 < 0){
					seekBar.setProgress(0);
				}else{
				seekBar.setProgress((int)((temp[0]-114)*100/140F));
				}

				// Brightness at or below 114 counts as off here, so a light at exactly 114 shows
				// the off icon with the slider at 0.
				if(temp[0]-114 <= 0){	
					ledlight = false;
					led_on_off.setImg(1);
				}else{
					ledlight = true;
					led_on_off.setImg(0);
				}
			     
			 }
		 });  

	    //拉动条控制亮度
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekChangeListener());
    
		//初始化色盘界面
		myView = (ColorPickView02)findViewById(R.id.color_picker_view);
		//色盘改变时发送命令
		myView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
		
		@Override
		public void onColorChange(int color) {
				if (currentNode == null) return;	// no light in the list
				int[] temp = currentNode.getDescribe();
			// Each listed colour sets slots 1 and 2 to a pair summing to 254, for example
			// 0xFFFFFF99 gives 150 and 104; any other colour leaves both slots as they were, but
			// the current values are still sent.
			switch(color){		
				case 0xFFFFFF00:   temp[1] = 100; temp[2] = 154; break;
				case 0xFFFFFFFF:   temp[1] = 254; temp[2] = 0; break;
				case 0xFFFFFF33:   temp[1] = 110; temp[2] = 144; break;
				case 0xFFFFFF99:   temp[1] = 150; temp[2] = 104; break;
				case 0xFFFFFFCC:   temp[1] = 190; temp[2] = 64; break;
				case 0xFFFFFF66:   temp[1] = 126; temp[2] = 128; break;
				case 0xFFFFD942:   temp[1] = 60; temp[2] = 194; break;
				case 0xFFFFCC00:   temp[1] = 0; temp[2] = 254; break;
			}			
				changeLEDState(temp);					
			}
		});

		be_big_small = (be_big_small)findViewById(R.id.be_big_small01);
		be_big_small.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Turning on opens the timer dialog; turning off only resets the image and sends
				// nothing.
				if(change==false){
				
					be_big_small.setImg(1);	
				change=(change==false)?true:false;
					
				actionAlertDialog();		
		}
		else if(change==true){
				
					be_big_small.setImg(0);
					change=(change==false)?true:false;
				
				}
				
			}
		});
		
		//LED亮度开关
		led_on_off = (led_on_off)findViewById(R.id.icon_light_s1);
		led_on_off.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if (currentNode == null) return;	// no light in the list
				// The button sends the opposite of ledlight but changes neither ledlight nor its
				// icon; those follow the light's reply in reciveOneLEDStateResult. 255 is one
				// above the slider's top of 254.
				if(ledlight == false){	
					int[] temp = currentNode.getDescribe();
					temp[0] = 255;
					changeLEDState(temp);
		}   
		else if(ledlight == true){	
				
				int[] temp = currentNode.getDescribe();
				temp[0] = 0;
				changeLEDState(temp);
				
				}
				
			}
		});
		
		jianbian = (jianbian)findViewById(R.id.jianbian01);
		jianbian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only flips the mode flag and its icon; the next send picks the matching
				// DataCenter method.
				if(jianbian_led==false){	
					jianbian.setImg(1);	
					jianbian_led = (jianbian_led==false)?true:false;
					
		}
		else if(jianbian_led==true){
			jianbian.setImg(0);	
			jianbian_led = (jianbian_led == false)?true:false;
		
				}
				
			}
		});
		colorchange = (ImageView)findViewById(R.id.color_change);
		colorchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops at the first type 3 node whose state is true; if there is none, the click
				// does nothing.
				for(int i = 0 ; i < ledsOutlines.size() ; i++){															
					if (3==ledsOutlines.get(i).getType()
							&& ledsOutlines.get(i).isState()) {						
						change_ledcontrol=true;
						break;
					}
				}
				if (change_ledcontrol) {
					Intent intent = new Intent();
					intent.setClass(LedControlActivity02.this, LedControlActivity03.class);
					intent.putExtra("", "");
					startActivity(intent);
					// Cleared so the next click scans again.
					change_ledcontrol=false;
				}
				
	
			}
		});
		
		//如果当前控制节点不为空进行控制工作
		if(currentNode != null){
			// Unlike a list click, only brightness 0 counts as off here; a brightness below 114
			// maps to a negative progress, which SeekBar clamps to 0.
			int[] temp = currentNode.getDescribe();
			myView.setColor(currentNode);
			// The same slider mapping as a picked light: brightness 184 gives 50.
			seekBar.setProgress((int)((temp[0]-114)*100/140F));
			if(temp[0] == 0){
				ledlight = false;
				led_on_off.setImg(1);
			}else{
				ledlight = true;
				led_on_off.setImg(0);
			}
		}
    }
	
	@Override
	protected void onDestroy() {
		finish();	
		super.onDestroy();
		System.gc();
	}
	@Override
	protected void onPause() {
	System.gc();
	// After unregistering, onChange gets no replies while the screen is hidden; onResume registers
	// again.
	applicationUtil.unRegist(this);
	super.onPause();
	
	}
	@Override
	protected void onResume() {
		applicationUtil.regist(this);
		// The colour screen refills the shared list with its own lights while this one waits
		// behind it, so each resume lists this screen's lights again.
		getLedControl();
		// The adapter holds the same list object, so notifying it after the refill is enough.
		ledsAdapter.notifyDataSetChanged();
		super.onResume();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		
		super.onStop();	
		System.gc();
	}
	/**
	 *  查找第一个类型为2的节点
	 * @return 查询结果，未找到时为null
	 */
	private NodeElement findFirstType2Node(){
		NodeElement node = null;	
		for(int i = 0 ; i < ledsOutlines.size() ; i++)
			if(ledsOutlines.get(i).getType() == 2){
				node = ledsOutlines.get(i);
				break;
			}	
		return node;
	}
	/**
	 * TCP 发送：
	 * 单个节点状态更改
	 */
	
	private void changeLEDState(int[] describeTemp){
			// currentNode must be non-null; every caller checks this first, the slider through a
			// non-null temp.
			describeResult[0] = describeTemp[0];
			describeResult[1] = describeTemp[1];		
			describeResult[2] = describeTemp[2];
			describeResult[3] = 0x00;
			describeResult[4] = 0x00;
			describeResult[5] = 0x00;		
			// Nothing is sent for a node whose state is false.
			if(currentNode.isState()){ 
				// Masking keeps the low 8 bits, so 255 goes out as 0xFF and 254 as 0xFE.
				byte[] temp = new byte[6]; 
				for(int i = 0 ; i < 6 ; i++)
					temp[i] = (byte)(describeResult[i] & 0x000000ff);		
				
				// The outline title's bytes in the platform default charset identify the light.
				byte[] ID = currentNode.getOutlineTitle().getBytes(); //设置Item编号
			
			// Exactly one of the two mode branches runs; each passes function 0x41 and 0x80 or
			// 0x00 for the child flag.
			if(jianbian_led==false){
				if(currentNode.isMhasChild() == false){
					dataCenter.setOneLEDState(ID, 0x41, temp, 0x00);
				}								
				//有子节点时为0x80，否则为0x00
				if(currentNode.isMhasChild() == true){
					dataCenter.setOneLEDState(ID, 0x41, temp, 0x80);
		}            }
			if (jianbian_led==true) {
				if(currentNode.isMhasChild() == false){
					dataCenter.setOneLEDStateChange(ID, 0x41, temp, 0x00);
				}								
				//有子节点时为0x80，否则为0x00
				if(currentNode.isMhasChild() == true){
					dataCenter.setOneLEDStateChange(ID, 0x41, temp, 0x80);
				}
			}	
				
		}	
	}
	/**
	 * TCP 接收
	 */
	@Override
	public void onChange(Message msg) {
		 //取出数据
		byte[] data = msg.getData().getByteArray("data");
	//取出功能码
		if (msg.what == 0xa100){
			// Reached only for function code 0xa100; any other msg.what is ignored.
			Log.i("LedControlActivity02", "0xa100");
			reciveOneLEDStateResult(data);			
		}
	}
	/**
	 * 接收处理	 
	 * @param data 数据包
	 */
	private void reciveOneLEDStateResult(byte[] data){
	//当为返回一个灯泡结构体数据类型[08]
	//当为返回状态查询第[01]项灯泡状态
		 if((data[6] & 0x000000ff) == 0x08 && (data[7] & 0x00ff) == 0x01){
			 // Bytes 8 to 13 become the six description values as unsigned 0..255 and are stored
			 // on currentNode.
			 Log.i("LedControlActivity02", "0801");
			int[] describe= new int[6];
			
				for(int j = 0 ; j < 6 ; j++)
				describe[j] = (data[j+8] & 0x000000ff);
			currentNode.setDescribe(describe);
			recordlight = currentNode.getDescribe();
			
			// Only brightness 0 is off here; a nonzero brightness below 114 shows the on icon with
			// a negative progress that SeekBar clamps to 0.
			if((data[8]& 0x000000ff)==0x00){ 
				seekBar.setProgress(0);
				ledlight = false;
				led_on_off.setImg(1);
			}else {
				seekBar.setProgress((int)((recordlight[0]-114)*100/140F));
				ledlight=true;
				led_on_off.setImg(0);
			}
		}
	}
	/**
	 * 筛选出SMARTLIGHTING下类型为2的灯光节点
	 */
	private void getLedControl(){		
		// Rebuilt from ledsOutlines on each call: only type 2 nodes whose parent is
		// "SMARTLIGHTING" are kept. The first becomes currentNode unless currentNode is still listed;
		// when none match, currentNode is left as it was.
		ledsOutlinesCount.clear();
		for(int i = 0 ; i < ledsOutlines.size() ; i++){
		if(ledsOutlines.get(i).getType()==2
				&&ledsOutlines.get(i).getParent().equals("SMARTLIGHTING")){
			ledsOutlinesCount.add(ledsOutlines.get(i));
				}
		}
		if(ledsOutlinesCount.size()!=0 && !ledsOutlinesCount.contains(currentNode)) currentNode = ledsOutlinesCount.get(0);
	}
	
	/**
	 * 自定义适配器LedsViewAdapter
	 */
	
	@SuppressWarnings("unchecked")
	private class LedsViewAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		private List<NodeElement> mfilelist;
		  public LedsViewAdapter(Context context, int textViewResourceId,
			      List objects) {
			    super(context, textViewResourceId, objects);
			    mInflater = LayoutInflater.from(context);
			    this.mfilelist=objects;
			  }
		  public int getCount() {
			  return mfilelist.size();
		    }

		    /**
		     * Returns the position, not the node; the item click indexes ledsOutlinesCount
		     * directly instead.
		     */
		    public Object getItem(int position) {
		  return position;
		    }

		    public long getItemId(int position) {
		  return position;
		  }
	
		    
		    /**
		     * The TextView found on first inflation is kept in the row's tag, so recycled rows
		     * skip findViewById.
		     */
		    public View getView(int position, View convertView, ViewGroup parent) {
		        TextView text = null;
		        if (convertView == null) {
		         convertView = mInflater.inflate(R.layout.yellow_led_item, null);
		         text = (TextView) convertView.findViewById(R.id.text);
		         convertView.setTag(text);
		        }else {
		            text = (TextView) convertView.getTag();
		        }		
		        text.setText(mfilelist.get(position).getId());
		        return convertView;
		    }
}
	/**
	 * onProgressChanged also runs for setProgress calls made in code, since fromUser is ignored;
	 * nothing is sent for them, because sending waits for the end of a touch and each touch begins
	 * by clearing temp.
	 */
	class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
		private int[] temp;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (currentNode == null) return;	// no light in the list
			temp = currentNode.getDescribe();			
			// Maps 0..100 onto 114..254: progress 50 gives (int)70.0 + 114 = 184.
			temp[0] = (int)(progress*140F/100F) + 114;		
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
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
