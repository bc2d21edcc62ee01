/*
 * Application-wide holder that builds one DataCenter on first request, wrapped around a HandleMsg
 * subclass. That handler logs each message's what code and its "data" byte array as hex, then
 * passes the message to every registered HandlerListener in order. Screens join and leave through
 * regist and unRegist. getHandler returns null until getDataCenter has run once, because the
 * handler is created there. Two NodeElement lists are also kept here for screens to read and
 * replace.
 */
package com.android.obnetwork.app;

import android.app.Application;
import android.os.Message;
import android.util.Log;

import com.android.obnetwork.main.NodeElement;
import com.android.obnetwork.tcp.DataCenter;
import com.android.obnetwork.tcp.HandleMsg;
import com.android.obnetwork.tcp.ReadThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplicationUtil extends Application
{
	/**
	 * regist keeps this list free of duplicates, and each incoming message walks it in insertion
	 * order.
	 */
	private List<HandlerListener> listeners=new ArrayList<HandlerListener>();
	
	private HandleMsg hMsg;
	
	private DataCenter dataCenter;
	
	
	/**
	 * LED灯的坐标构造
	 */
	private ArrayList<NodeElement> ledsOutlinesCount=new ArrayList<NodeElement>();
	
	/**
	 * outline按钮的点坐标构造
	 */
	private ArrayList<NodeElement> ledsOutlines=new ArrayList<NodeElement>();
	
	
	
	public DataCenter getDataCenter()
	{
		// Handler and DataCenter are built together on the first call only, so later calls and
		// getHandler share these instances.
		if (dataCenter==null)
		{
			hMsg =new  HandleMsg()
			{
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					/**
					 * 测试接收数据是否正确
					 */
					Log.i("ApplicationUtil", msg.what+"/n"+ReadThread.bytesToHexString(msg.getData().getByteArray("data")));
					Iterator<HandlerListener> it=listeners.iterator();
					while (it.hasNext())
					{
						HandlerListener listener=it.next();
						listener.onChange(msg);
					}
				}
			};
			dataCenter=new DataCenter(hMsg);
		}
		return dataCenter;
	}


	public ArrayList<NodeElement> getLedsOutlinesCount()
	{
		return ledsOutlinesCount;
	}


	public void setLedsOutlinesCount(ArrayList<NodeElement> ledsOutlinesCount)
	{
		this.ledsOutlinesCount = ledsOutlinesCount;
	}


	public ArrayList<NodeElement> getLedsOutlines()
	{
		return ledsOutlines;
	}


	public void setLedsOutlines(ArrayList<NodeElement> ledsOutlines)
	{
		this.ledsOutlines = ledsOutlines;
	}
	
	
	public void regist(HandlerListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}
	
	public void unRegist(HandlerListener listener)
	{
		if (listeners.contains(listener))
		{
			listeners.remove(listener);
		}
	}


	public HandleMsg getHandler()
	{
		return hMsg;
	}
	
}
