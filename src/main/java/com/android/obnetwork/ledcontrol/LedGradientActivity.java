/*
 * Sets an immediate or delayed on/off for the one light whose ID arrives as the "LEDID" extra.
 * onCreate finds that node in the shared list, and init binds the views and starts the switch at
 * the node's state. Toggling the switch reads the delay field and calls setLedTime, which builds
 * six bytes from the node's describe array and sends them through DataCenter with a command chosen
 * by node type and whether it has a parent. Replies reach onChange while registered between
 * onResume and onPause; a success reply copies the switch position into the node's state.
 */
package com.android.obnetwork.ledcontrol;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationActivity;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.app.HandlerListener;
import com.android.obnetwork.app.OnChangedListener;
import com.android.obnetwork.app.widget.SlipButton;
import com.android.obnetwork.main.NodeElement;
import com.android.obnetwork.main.ToastWindow;
import com.android.obnetwork.tcp.DataCenter;
import com.android.obnetwork.tcp.HandleMsg;

import java.util.ArrayList;

public class LedGradientActivity extends ApplicationActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, HandlerListener{

	private ImageView gradientBackButton;//返回btn
	private ToastWindow toastWindow;//提示
	private TextView gradiendTextView;//LED标题
	private EditText gradiendEditText;//时间
	private SlipButton gradientSlipButton;//开关
	private RadioGroup gradiendRadioGroup;//渐进，渐变容器
	private RadioButton gradiendLikeButton;//渐近
	private RadioButton gradiendDelayButton;//渐变
	
	/**
	 * True while the first radio button is checked; then the delay field is ignored and 0 is sent.
	 */
	protected boolean isLiji =true;
	
	private String ledID;
	private ArrayList<NodeElement> ledsOutlines;
	private ApplicationUtil applicationUtil;
	private DataCenter dataCenter;
	private NodeElement currentNode;
	/**
	 * Buffer filled by each setLedTime call before it is copied into bytes.
	 */
	private int[]  describeResult = new int[6];
	
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_gradient);
    	applicationUtil = (ApplicationUtil) getApplication();
    	dataCenter = applicationUtil.getDataCenter();
    	ledsOutlines = applicationUtil.getLedsOutlines();
		ledID = getIntent().getStringExtra("LEDID");
		// findNodeByID compares against the ledID field, so that field must be assigned first.
		currentNode = findNodeByID(ledID);
		init();
	}
	
    
	/**
	 * 初始化获取控件ID
	 */
	private void init() {
		gradientBackButton =  (ImageView) findViewById(R.id.gradient_back_button);
		gradiendTextView =  (TextView) findViewById(R.id.gradient_textview);
		gradientSlipButton = (SlipButton)findViewById(R.id.gradient_slipbutton);
		gradiendRadioGroup = (RadioGroup) findViewById(R.id.gradient_radiogroup01);
		gradiendLikeButton = (RadioButton) findViewById(R.id.gradient_like_button01);
		gradiendDelayButton = (RadioButton) findViewById(R.id.gradient_delay_button01);
		gradiendEditText = (EditText) findViewById(R.id.gradient_edittext);
		
		// The switch starts from the node's on state.
		gradientSlipButton.setChecked(currentNode.isState());
		
		initOnListener();
	}
	
	private void initOnListener(){
		gradientBackButton.setOnClickListener(this);
		gradiendEditText.setOnClickListener(this);
		gradiendRadioGroup.setOnCheckedChangeListener(this);
		gradientSlipButton.SetOnChangedListener(new OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
			    int temp = 0;
			    // Empty text gives a delay of 0; text that is not an int is refused like any delay
			    // of 200 or more.
			    if(gradiendEditText.getText().toString().trim().length()>0){
				    try {
					    temp=Integer.parseInt(gradiendEditText.getText().toString().trim());
				    } catch (NumberFormatException e) {
					    temp=Integer.MAX_VALUE;
				    }
			    }
			    Log.i("GradientActivity", "temp:"+temp);
				if (CheckState){
					//打开Led灯
					if (isLiji){//点击的是渐进功能按钮
						// Immediate mode always sends a delay of 0.
						setLedTime(0,true);
					}else {//渐变功能
						// Delays of 200 or more are refused here, as setLedTime refuses them.
						if(temp<200){
							setLedTime(temp,true);
						}else {
							toastWindow = new ToastWindow(LedGradientActivity.this, R.string.delay_text);
							toastWindow.show(getWindow(),0);
							toastWindow.dismissDelayed(200);
							return;
						}
					}
					// The open toast appears only when the command was sent.
					new ToastWindow(LedGradientActivity.this, R.string.open_text)
							.show(getWindow(),0).dismissDelayed(200);

				} else {
					//关闭Led灯
					if(isLiji){//渐进功能按钮
						setLedTime(0,false);
					}else {
						// No limit is checked here; setLedTime shows delay_text for 200 or more.
						setLedTime(temp,false);
					}
					// The close toast is shown once setLedTime returns, whether or not it sent.
					toastWindow = new ToastWindow(LedGradientActivity.this, R.string.close_text);
					toastWindow.show(getWindow(),0);
					toastWindow.dismissDelayed(200);
				}
			}
		});
	}
	
	/**
	 * 控制led灯时间
	 * @param timer  时间
	 */
	protected void setLedTime(int timer,boolean state) {
		// Accepted delays run from 0 to 199.
		if(timer<200){
			// Slot 0 is brightness, slots 1 and 2 are used by type 2 nodes, slots 3 to 5 are red,
			// green and blue.
			byte[] sendTemp = new byte[6];
			byte[] ID = ledID.getBytes();
			int[] temp;
			temp = currentNode.getDescribe();

			if (currentNode.getType() == 3) {
				// All-zero RGB is replaced by grey 120,120,120; a zero brightness in slot 0
				// becomes 253.
				if(temp[3] == 0 && temp[4] == 0 && temp[5]==0){
					describeResult[0] = temp[0];
					describeResult[1] = 0;
					describeResult[2] = 0;
					describeResult[3] = 120;
					describeResult[4] = 120;
					describeResult[5] = 120;
					if(describeResult[0] == 0){
						describeResult[0] = 253;
					}
				}else {
					describeResult[0] = temp[0];
					describeResult[1] = 0;
					describeResult[2] = 0;
					describeResult[3] = temp[3];
					describeResult[4] = temp[4];
					describeResult[5] = temp[5];
				}
			} else if (currentNode.getType() == 2) {
				// Type 2 nodes use slots 1 and 2, set to 120 each when both are zero (a zero
				// brightness in slot 0 then becomes 253), and always send RGB as 0.
				if(temp[1] == 0 && temp[2] == 0){
					describeResult[0] = temp[0];
					describeResult[1] = 120;
					describeResult[2] = 120;
					describeResult[3] = 0;
					describeResult[4] = 0;
					describeResult[5] = 0;
					if(describeResult[0] == 0){
						describeResult[0] = 253;
					}
				}else {
					describeResult[0] = temp[0];
					describeResult[1] = temp[1];
					describeResult[2] = temp[2];
					describeResult[3] = 0;
					describeResult[4] = 0;
					describeResult[5] = 0;
				}
			}

			for (int i = 0; i < 6; i++) {
				// The cast keeps the low 8 bits, so 253 goes out as byte 0xFD.
				sendTemp[i] = (byte)describeResult[i];
			}

			// Turning off sends the same colour with brightness 0.
			if (!state) {
				sendTemp[0] = 0;
			}

			// A node with a parent is addressed by the parent's ID with command 0xC0 for type 3 or
			// 0xA0 otherwise; without a parent, its own ID with 0x40 or 0x20. The delay goes as
			// the last argument.
			if (currentNode.isMhasParent()) {
				ID = currentNode.getParent().getBytes();
				if (currentNode.getType() == 3) {
					dataCenter.setOneLEDState(ID,
							0xC0, sendTemp, timer);
				} else {
					dataCenter.setOneLEDState(ID,
							0xA0, sendTemp, timer);
				}
			} else {
				if (currentNode.getType() == 3) {
					dataCenter.setOneLEDState(ID,
							0x40, sendTemp, timer);
				} else {
					dataCenter.setOneLEDState(ID,
							0x20, sendTemp, timer);
				}
			}
		}else {
			new ToastWindow(this, R.string.delay_text).show(getWindow(),0).dismissDelayed(200);
			return;
		}
	}
    /**
     * 寻找点击的对象
     * @param idx
     * @return
     */
    private NodeElement findNodeByID(String idx){
    	// Linear search that returns the first node whose outline title equals the ledID field, or
    	// null when none does; the idx argument is not read.
    	for (int i = 0; i < ledsOutlines.size(); i++) {
    		if(ledsOutlines.get(i).getOutlineTitle().equals(ledID)){
    			return ledsOutlines.get(i);
    		}
		}
		return null;
    }


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Reads the checked button from the group; any id other than the two buttons counts as
		// delay mode.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.gradient_like_button01:
			isLiji = true;
			break;
		case R.id.gradient_delay_button01:

			isLiji = false;
			break;
		default:
			isLiji = false;
			break;
		}
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gradient_back_button:
			finish();
			break;

		default:
			break;
		}
	}

    /**
     *  设置led灯结果，显示设置成功或失败
     * @param data
     */
	private void reciveOneLEDStateResult(byte[] data) {//返回值
		// Only the low bit of byte 7 is tested; on success the switch position becomes the node's
		// state, which LedControlActivity03 checks before it sends.
		if ((data[7] & 0x01) == 0x01) {
				new ToastWindow(this,R.string.setingsuccess).show(getWindow(),0).dismissDelayed(200);
				if(gradientSlipButton.isChecked()){
					currentNode.setState(true);
				}else{
					currentNode.setState(false);
				}
			} else {
				new ToastWindow(this,R.string.setingfail).show(getWindow(),0).dismissDelayed(200);
			}
	}
	
	/**
	 * 注册广播事件
	 */
	protected synchronized void onResume() {
		super.onResume();
		// Registered on resume so replies to the commands sent here reach onChange.
		applicationUtil.regist(this);
	};
	
	/**
	 * 广播更新
	 */
	public void onChange(Message msg) {
		byte[] data = msg.getData().getByteArray("data");
		// Codes 0x0000 and TIMEOUT_MSG only show toasts; only 0xA100 reads data.
		if (msg.what == 0x0000) {
			new ToastWindow(this,R.string.socket_failure).show(getWindow(),0).dismissDelayed(200);
		}

		if (msg.what == HandleMsg.TIMEOUT_MSG) {

			new ToastWindow(this,R.string.setingfail).show(getWindow(),0).dismissDelayed(200);
		
		}
		if (msg.what == 0xA100) {// 返回值
			reciveOneLEDStateResult(data);
		}
	}
	/**
	 * 注销广播
	 */
	@Override
	protected void onPause() {
		super.onPause();
		applicationUtil.unRegist(this);
	}
	
}
