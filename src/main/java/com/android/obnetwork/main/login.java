/*
 * An Android activity that finds gateway modules on the local Wi-Fi network, lists them by name in
 * a swipeable view, and logs into the one shown. On start it reads the DHCP server address. If
 * that address is in 192.168.2.x and accepts a TCP connection on port 5000, the connected access
 * point's name is listed directly. Otherwise it broadcasts a UDP probe. Each reply makes a worker
 * connect to the sender, ask for its name and wait for onChange to parse it. A 2-second timer
 * thread repeats the probe up to five times. The get_ssid list and the putWifiIp map are shared
 * state, and so are the sip field and the flags.
 */
package com.android.obnetwork.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationActivity;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.app.HandlerListener;
import com.android.obnetwork.set.InternetFragment;
import com.android.obnetwork.tcp.DataCenter;
import com.android.obnetwork.tcp.HandleMsg;
import com.android.obnetwork.viewflow.ViewFlow;
import com.android.obnetwork.viewflow.ViewFlowImageAdapter;
import com.example.m30.WifiAdmin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class login extends ApplicationActivity implements HandlerListener
{
	/**
	 * Shown when a search starts, from the broadcast receiver or from CheckNetWorkID. It is
	 * dismissed by handler case 2 after the last search round.
	 */
	private ProgressDialog proDialog;//搜索可连接OBOX的提示框
	private BroadcastReceiver broadcastReceiver;//用于监听“searchWifi”广播消息
	private IntentFilter intentFilter;//过滤器
	
	private Bitmap mBgBitmap = null;//背景图片
	private InputStream is;//背景图片数据流
	private ApplicationUtil applicationUtil;//数据缓存
	private DataCenter dataCenter;//用于处理对其请求的子线程
	/**
	 * Written by the per-module worker threads, CheckNetWorkID and initialSocket. getWifiName
	 * reads it to map a new name to its address, which is why the worker holds nameReply's lock
	 * until the reply is in.
	 */
	private String sip;//网络Ip
	private String sport;//网络端口
	private String pass;//网络密码
	private EditText ip_edittext;//IP地址编辑文本框
	private EditText port_edittext;//端口编辑文本框
	private EditText pass_edittext;//密码编辑文本框
	private String mConnectedSsid;//记录连接上的wifi名称SSID
	private String serverAddress;//网关IP
	private DhcpInfo dhcpinfo;
	private String get_ip;//获取IP
	private byte[] DataReceive;
	
	private ImageView icon_ip_s1;//设置按钮
	private ImageView icon_pass_s1;//设置按钮
	private ImageView icon_port_s1;//设置按钮
	private ImageView reset_s1;//设置按钮
	private ImageView login_s1;//登录按钮
	private ImageView icon_set_s1;//refresh按钮
	private ViewFlow viewFlow;//屏幕切换
	private int current_screen;//当前屏幕
	private ViewFlowImageAdapter viewFlowAdapter;//屏幕适配器
	
	private WifiManager mWifiManager;//用来搜索wifi
	/**
	 * Backs viewFlowAdapter, so the list index equals the screen index. saveConfigePreference and
	 * initialSocket look names up by screen number.
	 */
	private List<String> get_ssid = new ArrayList<String>();//获取wifi名字
	private String[] get_ssid_temp;
	
	private boolean is_login = false;//是否可以登陆的标识
	private boolean is_login_enable = false;//使能登录控件
	private boolean is_search = false;//是否可以触发刷新的标识
	private boolean is_search_enable = false;//使能刷新控件
	/**
	 * is_simple marks the direct-gateway case and is_many the UDP-search case. initialSocket uses
	 * them to choose where sip comes from.
	 */
	private boolean is_simple = false;
	private boolean is_many = false;
	
	/**
	 * Name-to-address map filled by CheckNetWorkID and getWifiName. Each listed name has an entry
	 * here.
	 */
	private HashMap<String, String> putWifiIp = new HashMap<String, String>();//存放ip与wifi的map集合
	
	/**
	 * Counts the repeat rounds in handler case 2. After the first probe, five more are sent, and
	 * on the sixth timeout the count resets to 0 and the dialog closes.
	 */
	private int search_count = 0;
	/**
	 * onChange releases one permit when a name reply (0x2001) arrives. The worker waits up to 3 s
	 * for it.
	 */
	private final Semaphore nameReply = new Semaphore(0);//a module's name reply has been read
	private Handler handler = new Handler() //处理消息
	{
        // Runs on the thread that created the handler. Case 1 carries one UDP reply as
        // "payload+/address". Case 2 is the 2-second search timeout.
        public void handleMessage(Message msg) 
        {   
        	final String str = (String)msg.obj; 
        	
        	switch (msg.what)
            {
                //处理搜索到的模块
                case 1:
                	if (str.indexOf("+/") != -1)
                	{
                		final String addr = str.substring(str.indexOf("+/") + 2);
                		System.out.println("Handler.addr::" + addr);
                    	
                    	// The connection and the wait block, so they run on a fresh thread rather
                    	// than the handler's. The synchronized block serialises these threads when
                    	// several replies arrive.
                    	new Thread(new Runnable()
            			{
							@Override
							public void run() 
							{
								// One module at a time: sip stays this module's address until its
								// name reply has been read.
								synchronized (nameReply)
								{
									sip = addr;
									sport = "5000";
									pass = pass_edittext.getText().toString();
									// The password is read from the text field each time, so an
									// edit made during a search applies to the modules still to be
									// contacted.
									dataCenter.dataCenterSetCode(pass);
									is_login = dataCenter.startConn(sip, Integer.parseInt(sport));
									Log.i("is_login", String.valueOf(is_login));
								
									if(is_login == true)
									{
										// Discards any permit left by an earlier late reply, so
										// the tryAcquire below waits for this module's own reply.
										nameReply.drainPermits();
										dataCenter.getName();
									
										is_many = true;
										is_search_enable = false;
										try
										{
											// A module that does not answer in time is left.
											if(!nameReply.tryAcquire(3, TimeUnit.SECONDS))
											{
												// On success onChange already calls stopConn before
												// releasing the permit. This call closes only an
												// unanswered connection.
												dataCenter.stopConn();
											}
										}
										catch (InterruptedException e)
										{
											Thread.currentThread().interrupt();
										}
									}
									else if(is_login == false)
									{
										dataCenter.stopConn();
									}
								}
							}
                    	}).start();   
                	}
                	break;
                case 2:
                	// With search_count 0 to 4, the timer is re-armed and another probe is sent.
                	// The receiver thread is restarted only if it has ended.
                	if(search_count < 5)
                	{
                		SearchModuleTimeout();
	        			M30UDPBroast1();
	        			search_count ++;
                	}
                	else
                	{
                		search_count = 0;
                		isSearchTimeout = false;
                		proDialog.dismiss();
                		
                		// Refreshes the view once the search ends, so names added by getWifiName
                		// appear.
                		viewFlowAdapter.notifyDataSetChanged();//适配器刷新数据
                	}
        			break;
        		default:
        			break;
            }
        }
    };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
    	setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
		
		is = login.this.getResources().openRawResource(R.drawable.phonebg1);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 0;
		mBgBitmap = BitmapFactory.decodeStream(is, null, options);
		try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
    	
		applicationUtil = (ApplicationUtil)getApplication();
		dataCenter = applicationUtil.getDataCenter();
        
        // Must exist before GetWifiInfo, because the search path there calls M30UDPBroast1, which
        // reads the phone's IP from mWifiAdmin.
        mWifiAdmin = new WifiAdmin(this);
        
        GetWifiInfo();
        
        icon_ip_s1 = (ImageView)findViewById(R.id.icon_ip_s1);
        icon_ip_s1.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View arg0) {
			}
		});
        
        pass_edittext = (EditText)findViewById(R.id.pass_edittext);
        // Pre-fills the password field. Both the module workers and initialSocket read the field
        // when they connect.
        pass_edittext.setText("8888");
        
        icon_pass_s1 = (ImageView)findViewById(R.id.icon_pass_s1);
        icon_pass_s1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pass_edittext.setText("");
			}
		});
        
        reset_s1 = (ImageView)findViewById(R.id.reset_s1);
        reset_s1.setOnClickListener(new View.OnClickListener() 
        {	
			@Override
			public void onClick(View arg0) 
			{
				// True only while the search path is active. Handler case 1 clears it once a
				// module accepts a connection.
				if(is_search_enable)
				{
					Intent intent = new Intent();
		        	intent.setClass(login.this, DialogActivity01.class);
		        	intent.putExtra("", "");
		        	startActivity(intent);
				}
			}
		});
        
        login_s1 = (ImageView)findViewById(R.id.login_s1);
        login_s1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Login runs only once a gateway is listed.
				if(is_login_enable)
				{
					saveConfigePreference();//保存账户名称与密码
					initialSocket();
				}
			}
		});
        
        intentFilter = new IntentFilter();//过滤器
        intentFilter.addAction("searchWifi");//广播的key
        // A "searchWifi" broadcast restarts a full search. The receiver is registered only between
        // onResume and onPause.
        broadcastReceiver = new BroadcastReceiver() //广播
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				//后台数据处理
				Log.i("login-BroadcastReceiver", "searchwifi");
				proDialog = ProgressDialog.show(login.this, "搜索可连接OBOX", "15秒后自动消失",true, true);
				proDialog.setCancelable(false);
				SearchModuleTimeout();
				M30UDPBroast1();
			}
		};
	}
	
	/**
	 * If Wi-Fi is off, neither the gateway check nor a search runs, and the list stays empty. The
	 * adapter holds the get_ssid list itself, so later additions show after notifyDataSetChanged.
	 */
	private void GetWifiInfo()
	{
		mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);//获取wifi服务
        if(mWifiManager.isWifiEnabled())
        {
        	WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        	mConnectedSsid = wifiInfo.getSSID();
    		dhcpinfo = mWifiManager.getDhcpInfo();
    		serverAddress = IntToIp(dhcpinfo.serverAddress);
    		CheckNetWorkID(dhcpinfo.serverAddress);
        }
        
        viewFlow = (ViewFlow)findViewById(R.id.viewflow);//屏幕切换
        viewFlowAdapter = new ViewFlowImageAdapter(this, get_ssid);
        viewFlow.setAdapter(viewFlowAdapter);
        current_screen = viewFlow.getCurrentIdnum();
        Log.i("", String.valueOf(current_screen));
	}	
	
	private void CheckNetWorkID(int addr)//判断连接的wifi
	{
		if((addr & 0xFF) == 192 && (addr >> 8 & 0xFF) == 168 && (addr >> 16 & 0xFF) == 2)
		{
			new Thread(new Runnable()
			{	
				@Override
				public void run() 
				{
					sip = serverAddress;
					sport = "5000";
					// A probe only. The connection is closed at once, and its success only decides
					// which path follows.
					is_login = dataCenter.startConn(sip, Integer.parseInt(sport));
					Log.i("is_login", String.valueOf(is_login));
					dataCenter.stopConn();
					
					if(is_login == true)
					{
						int iLen = mConnectedSsid.length();
						
						// getSSID returns names in double quotes when they are UTF-8. The quotes
						// are removed so the stored name is the bare SSID.
						if(mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\""))
						{
							mConnectedSsid = mConnectedSsid.substring(1, iLen-1);
						}
						
						get_ssid.add(mConnectedSsid);
						putWifiIp.put(mConnectedSsid, serverAddress);
						is_simple = true;
						is_login_enable = true;
						is_search_enable = false;
					}
					else
					{
						//对话框只能在主线程中创建
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								proDialog = ProgressDialog.show(login.this, "搜索可连接OBOX", "15秒后自动消失",true, true);
								proDialog.setCancelable(false);
							}
						});
						// This runs on the worker thread, so the probe's send happens off the UI
						// thread.
						SearchModuleTimeout();
						M30UDPBroast1();
						is_simple = false;
						is_login_enable = false;
						is_search_enable = true;
					}
				}
			}).start();
		}
		else
		{
			// Already on the UI thread, so the dialog is created directly.
			proDialog = ProgressDialog.show(login.this, "搜索可连接OBOX", "15秒后自动消失",true, true);
			proDialog.setCancelable(false);
			SearchModuleTimeout();
			M30UDPBroast1();
			is_simple = false;
			is_login_enable = false;
			is_search_enable = true;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back never closes the activity directly. Only the confirm button in the dialog ends the
		// app.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) //监控/拦截/屏蔽返回键
		{
			creatDialog();//弹出对话框
			return true;//the dialog decides; the key closes nothing itself
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void creatDialog() // 弹出对话框函数
	{
		new AlertDialog.Builder(this)
			.setMessage("确定退出app?")
			.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener()//确定按键响应函数
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Ends the whole process, not just this activity.
					System.exit(0);//退出程序
				}
			})
			.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener()//取消按键响应函数,直接退出对话框不做任何处理
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			}).show();//显示对话框
	}
	
	protected void onDestroy() 
	{
		Log.i("login", "onDestroy");
		super.onDestroy();
		// dataCenter comes from the application object, so this closes the connection shared with
		// other screens.
		dataCenter.stopConn();
		if(ms != null)
		{
			ms.close();//ends the receiver thread's wait
		}
		if(mBgBitmap != null && !mBgBitmap.isRecycled())
		{
			mBgBitmap.recycle();
			mBgBitmap = null;
			System.gc();
		}
	}
	
	@Override
	protected void onPause() 
	{
		Log.i("login", "onPause");
		// Paired with the registration in onResume. Change notifications and the search broadcast
		// reach this activity only while it is in the foreground.
		applicationUtil.unRegist(this);
		unregisterReceiver(broadcastReceiver);//解除广播绑定
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		Log.i("login", "onResume");
		// Decodes again only when no bitmap is held, as after a decode that returned null.
		if(mBgBitmap == null)
		{
			is = login.this.getResources().openRawResource(R.drawable.phonebg1);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 0;
			mBgBitmap = BitmapFactory.decodeStream(is, null, options);
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		}
		
		registerReceiver(broadcastReceiver, intentFilter);//绑定广播
		applicationUtil.regist(this);
		
		super.onResume();
	}
	
	private Intent intent_update;
	
	@Override
	protected void onStart() 
	{
		Log.i("login", "onStart");
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		// Sent on every stop, including when Enter is launched on top of this screen.
		intent_update = new Intent("update");//发送一个广播
		sendBroadcast(intent_update);
		
		super.onStop();
	}	
	
	@Override
	protected void onRestart() 
	{
		Log.i("login", "onRestart");
		super.onRestart();
	}
	
	private void saveConfigePreference()
	{
		// Stores the address, name, port and password of the module shown on the current screen.
		// It is called only after is_login_enable is set, so get_ssid is not empty.
		SharedPreferences perference = getSharedPreferences("setingInfo",Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = perference.edit();
		// Each listed name has its address in putWifiIp, the gateway's own access point included.
		editor.putString("ip", putWifiIp.get(get_ssid.get(viewFlow.getCurrentIdnum())));
		editor.putString("name", get_ssid.get(viewFlow.getCurrentIdnum()));
		editor.putString("port", "5000");
		editor.putString("pass", pass_edittext.getText().toString());
		
		editor.commit();
	}
	
	private boolean isIP(String ipAddress) 
	{
	    Pattern pattern = Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
	    Matcher matcher = pattern.matcher(ipAddress);
	    return matcher.matches();
	}
	
	private void initialSocket() 
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				// In the direct-gateway case, sip is the DHCP server. In the search case, it is
				// the address mapped to the selected name. If neither flag is set, sip keeps its
				// last written value.
				if(is_simple == true)
				{	
					sip = serverAddress;
					InternetFragment.is_ap_modle = true;
				}
				else if(is_many == true)
				{
					InternetFragment.is_ap_modle = false;
					// A target index of 0 or less falls back to the first listed module.
					if(viewFlow.getTargetIdNum() <= 0)
					{
						sip = putWifiIp.get(get_ssid.get(0));
					}
					else
					{
						sip = putWifiIp.get(get_ssid.get(viewFlow.getCurrentIdnum()));
					}
				}

				sport = "5000";
				pass = pass_edittext.getText().toString();
				dataCenter.dataCenterSetCode(pass);
				isSocketConnect = dataCenter.startConn(sip, Integer.parseInt(sport));
				
				if(isSocketConnect == true)
				{
					// The reply arrives through onChange. The first data message that is not
					// excluded there opens Enter.
					dataCenter.getNode((byte)1);
				}
			}
		}).start();
	}
	
	private boolean isSocketConnect = false;
	/**
	 * One-shot latch, so Enter is started at most once per activity instance.
	 */
	private boolean come = true;	

    @Override
	public void onChange(Message msg) 
	{
		if(dataCenter != null)
		{
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			Log.i("login-onchange", "" + data);

			if(data != null)
			{
				if(msg.what == 0x2001)
				{
					Log.i("login-msg", "0x2001");
					dataCenter.stopConn();
					// The name is recorded before the permit is released, so the waiting worker
					// still holds sip at this module's address while getWifiName maps it.
					getWifiName(data);
					nameReply.release();
				}
			
				// come makes Enter start only once, on the first data message that is not 8193, 4,
				// TIMEOUT_MSG or 0.
				if((msg.what != 8193) && (msg.what != 4) && (msg.what != HandleMsg.TIMEOUT_MSG) && (msg.what != 0) && (come == true))
				{
					come = false;
					
					Intent intent = new Intent();
		        	intent.setClass(login.this, Enter.class);
		        	intent.putExtra("", "");
		        	startActivity(intent);
				}	
			}
			
			// A message without data only refreshes the list view.
			if(data == null)
			{
				viewFlowAdapter.notifyDataSetChanged();//适配器刷新数据
			}
		}
	}
    
    private void getWifiName(byte[] data)
	{
		// Bytes 8 to 15 of the reply hold the name, so data must be at least 16 bytes long. The
		// zero padding is dropped from the name.
		byte[] temp = new byte[9];
		String ID = null;
		int i;
		int temp_count = 0;
		
		for(i = 0; i < 8; i ++)
		{
			// A reply shorter than 16 bytes makes this copy throw ArrayIndexOutOfBoundsException.
			temp[i] = data[i + 8];
		}
		// Acts as a terminator. trim() removes it along with any zero padding, because it drops
		// all characters up to space.
		temp[8] = 0;
		
		try 
		{
			ID = new String(temp, "utf-8").trim();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		// Scans for an equal name. A name already listed keeps its first address, and the new one
		// is not stored.
		for(i = 0; i < get_ssid.size(); i ++)
		{
			if(ID.equals(get_ssid.get(i)))
			{
				temp_count ++;
				break;
			}
		}
		if(temp_count == 0)
		{
			get_ssid.add(ID);
			putWifiIp.put(ID, sip);
			is_login_enable = true;
		}
		
		Log.i("login-2003", "nextscreen::" + viewFlow.getTargetIdNum());
	}
	
	private String IntToIp(int ipValue) 
	{
		return new StringBuilder().append(ipValue & 0xFF).append(".").
				append((ipValue >> 8 ) & 0xFF).append(".").
				append((ipValue >> 16 ) & 0xFF).append(".").
				append((ipValue >> 24 ) & 0xFF).toString();
	}
	
	private boolean isSearchTimeout = false;
	private Thread mSearchModuleTimeout;//用于ThreadTimeout函数
	
	/**
	 * At most one timer thread runs at a time. It sleeps 2 s and then, unless isSearchTimeout is
	 * already true, sets it and posts message 2.
	 */
	private void SearchModuleTimeout()
	{
		if(mSearchModuleTimeout == null)
		{
			
			mSearchModuleTimeout = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						// Reset at the start of each round, so the receiver loop keeps running for
						// the new round.
						isSearchTimeout = false;
						Thread.sleep(2000);
						System.out.println("timeout thread is Interrupted");
						
						if(isSearchTimeout == false)
						{
							isSearchTimeout = true;
							Message mes   = new Message(); 
					        mes.what = 2;   
					        mes.obj = "closeprogressbar";
					        
					        // Cleared before the message goes, so the handler can always re-arm.
					        mSearchModuleTimeout = null;
					        handler.sendMessage(mes);
						}
					}
					catch(InterruptedException e)
					{
						/* 线程已经不存在... 必须重新new */
					}
					finally
					{
						// The field may already have been cleared and re-armed by the handler with
						// a new thread. Clearing it only when it still refers to this thread keeps
						// that new timer in place.
						if(mSearchModuleTimeout == Thread.currentThread())
						{
							mSearchModuleTimeout = null;
						}
					}
				}
			});
			
			mSearchModuleTimeout.start();
		}
	}
	
	private MulticastSocket ms;
	
	private DatagramPacket pack = null;
    private DatagramPacket dataPacket;
    private WifiAdmin mWifiAdmin;
	
	private void M30UDPBroast1()
	{
		int ip = mWifiAdmin.getIpAddress();
		String strip = "";
		
		if (ip != 0)
		{
			strip = new StringBuilder().append(ip & 0xFF).append(".").
					append((ip >> 8 ) & 0xFF).append(".").
					append((ip >> 16 ) & 0xFF).append(".").
					append("255").toString(); 
		}
		
		try
		{
			// One socket is created and kept. Replies sent back to its port are read by the
			// SearchModule thread from the same socket.
			if(ms == null)
			{
				ms = new MulticastSocket();//创建多播
			}
		} 
		catch (Exception e) 
		{
			System.out.println("M30UDPBroast1,Exception");
			e.printStackTrace();
		}
		
	    String str = "HLK";//要发送的内容
	    byte[] out = str.getBytes();//字符串（即发送的内容）转化为字节数组 
	    
		try
		{
			InetAddress address = InetAddress.getByName(strip);//获取目的的IP地址
			// The probe goes to UDP port 988. Each round sends a single packet.
			dataPacket = new DatagramPacket(out, out.length, address, 988);//用于发送到端口988
			ms.send(dataPacket);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
		// Starts the receiver only if none is running. A running receiver keeps reading from the
		// shared socket.
		SearchModule();//获取可连接的wifi的ip
	}
	
	private Thread mSearchModule;
	private String udpresult;
	
	/**
	 * The loop checks isSearchTimeout only after a packet arrives, because receive blocks. Closing
	 * ms in onDestroy makes receive throw, which ends the thread.
	 */
	private void SearchModule() 
	{
		if(mSearchModule == null)
		{
			mSearchModule = new Thread(new Runnable()
			{
				public void run()
				{
					System.out.println("处理接收到的wifi");
					// The buffer is 512 bytes, so a longer datagram is truncated. Each reply is
					// copied into a new String before the buffer is reused.
					DataReceive = new byte[512];
					pack = new DatagramPacket(DataReceive ,DataReceive.length);
					System.out.println(pack);
						
            		try 
            		{
            			while(!isSearchTimeout)
            			{
            				ms.receive(pack); //接收数据存入数据包pack
            	     
            	   			udpresult = new String(pack.getData(), pack.getOffset(), pack.getLength());
            	   			System.out.println("udpresult::" + udpresult);
            	   			//mes.obj为接收内容和发送方地址
            	   			Message mes   = new Message(); 
            		        mes.what = 1;
            		        mes.obj = udpresult + "+" + pack.getAddress();
            		        System.out.println("mes.obj::" + mes.obj);
            		        handler.sendMessage(mes);
            		        System.out.println("信息处理中......");
            			}
					} 
            		catch (IOException e) 
					{
						e.printStackTrace();
					}
					finally
					{
						// Clearing the field lets the next SearchModule call start a new receiver.
						mSearchModule = null;
					}
            		
            		System.out.println("搜索结束");
				}
			});
			
		mSearchModule.start();
		}
	}
}
