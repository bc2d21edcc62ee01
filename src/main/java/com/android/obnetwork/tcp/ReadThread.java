/*
 * Reads a TCP socket on its own thread, gathers incoming bytes into 32-byte frames and posts each
 * complete frame to a HandleMsg as a Message whose Bundle key "data" holds the frame. run reads at
 * most the bytes the current frame still lacks. getValidData appends each chunk to the shared
 * validBuffer, and didReadData picks the message code from frame bytes 4 and 5. When the stream
 * ends or fails, or abortRead closes the socket, the loop stops and empty message 0 is sent.
 */
package com.android.obnetwork.tcp;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ReadThread extends Thread {
	
	private HandleMsg handler;
	private int readLength;
	private Socket socket;
	/**
	 * Holds the frame being built; its position counts the bytes kept so far, and it is cleared
	 * after each dispatch.
	 */
	ByteBuffer	validBuffer = ByteBuffer.allocate(32);
	/**
	 * Scratch receive buffer from the caller; it must hold at least 32 bytes, the largest read
	 * request.
	 */
	byte[] sData;
	byte[] vaildData;
	boolean state;
	private int vaildIndex;
	private static boolean TEST = false;
	public ReadThread(HandleMsg handler,byte[] sData,Socket socket)
	{
		this.handler=handler;
		this.sData=sData;
		this.socket =socket;
	}

	@Override
	public void run()
	{
		state=true;
		try 
		{
			while (state) 
			{
				readLength=0;
				// Reads no more than the current frame still lacks, so bytes of the next frame stay
				// in the stream for the next read. A result of -1 (the peer closed) or any exception
				// ends the loop and sends empty message 0 once.
				readLength=socket.getInputStream().read(sData, 0, 32 - validBuffer.position());
				if(readLength>0)
				{
					// Copies only the bytes just read, so getValidData never sees stale bytes left
					// in sData.
					byte[] receiveData=new byte[readLength];
					System.arraycopy(sData, 0, receiveData, 0, readLength);
					Log.i("readthread-revData", "recive::"+getValidData(receiveData,validBuffer));
					
					// Only a full 32-byte buffer is dispatched. Shorter chunks accumulate across
					// reads.
					if(validBuffer.position()==32){
						
						Arrays.fill(sData, (byte)0);

						// The clone gives the handler its own frame, because clear() lets the next
						// reads overwrite the backing array.
						byte[] bytes = validBuffer.array().clone();
						this.didReadData(bytes);
						handler.stateCheck(0);
						validBuffer.clear();
						try {
			                Thread.sleep(100);
			            } catch (InterruptedException e) {
			                Thread.currentThread().interrupt();
			            }
					}
				}
				else
				{
					state=false;
					handler.sendEmptyMessage(0);
				}
			}
		} 
		catch (Exception e) 
		{
			state=false;
			handler.sendEmptyMessage(0);
		}
	}	
	
	/**
	 * Shutting down and closing the socket makes a read blocked in run throw, so run ends through
	 * its catch and still sends message 0. Returns false if any step throws, without resetting
	 * state. With no socket it returns true at once.
	 */
	public boolean abortRead() 
	{
		if (socket != null) 
		{
			try {
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();

			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			state = false;
		}
		
		return true;
	}
	
	public synchronized void didReadData(byte[] str) {
		Message msg=this.handler.obtainMessage();
		Bundle b=new Bundle();
		b.putByteArray("data", str);
		msg.setData(b);
		// Later matches overwrite earlier ones, so the last matching test decides what. For
		// example, byte 4 = 0xA1 with byte 5 = 0 first passes the 0x2100 test, since 0xA1 & 0x3f
		// is 33, and is then set to 41216 by the 0xa100 test.
		if ((str[4]& 0xff) == 160
				&& str[5] == 1)// 0x a001
		{
			Log.i("DataCenter", "0xa001");
			msg.what = 40961;
		}
		if (str[4] == 32 && str[5] == 1)// 0x 2001
		{
			Log.i("DataCenter", "0x2001");
			msg.what = 8193;
		}

		if (str[4] == 32 && str[5] == 3)// 0x 2003
		{
			Log.i("DataCenter", "0x2003");
			msg.what = 8195;
		}
		if (str[4] == 48 && str[5] == 4)// 0x 3004
		{
			Log.i("DataCenter", "0x3004");
			msg.what = 12292;
		}
		// TEST is private, false and never reassigned here, so this check always runs.
		if (!TEST) {
			if (str[4] == 32 && str[5] == 4)// 0x2004
			{
				Log.i("DataCenter", "0x2004");
				msg.what = 8196;
			}
		}
		if ((str[4]& 0xff )== 160 && str[5] == 4)// 0xa004
		{
			Log.i("DataCenter", "0xa004");
			msg.what = 40964;
		}
		if ((str[4]& 0xff) == 32 && str[5] == 5)// 0x2005
		{
			Log.i("DataCenter", "0x2005");
			msg.what = 8197;
		}
		if ((str[4]& 0xff) == 48 && str[5] == 5)// 0x3005
		{
			Log.i("DataCenter", "0x3005");
			msg.what = 12293;
		}
		if ((str[4]& 0xff) == 160 && str[5] == 6)// 0xa006
		{
			Log.i("DataCenter", "0xa006");
			msg.what = 40966;
		}
		if ((str[4]& 0xff) == 160 && str[5] == 10)// 0xa00a
		{
			Log.i("DataCenter", "0xa00a");
			msg.what = 40970;
		}
		// The 0x3f mask ignores the top two bits, so 0x21, 0x61, 0xA1 and 0xE1 all pass this test.
		if ((str[4]& 0x3f) == 33 && str[5] == 0)// 0x2100
		{
			Log.i("DataCenter", "0x2100");
			msg.what = 8448;
		}
		if ((str[4]& 0xff) == 161 && str[5] == 0)// 0xa100
		{
			Log.i("DataCenter", "0xa100");
			msg.what = 41216;
		}
		handler.sendMessage(msg);
		Log.i("didReadData","didReadData::"+bytesToHexString(msg.getData().getByteArray("data")));
	}
	
	/** 
	 * convert byte to HexString 
	 */
	public static String bytesToHexString(byte[] src){  
	    StringBuilder stringBuilder = new StringBuilder("");  
	    // Returns null rather than an empty string for null or empty input. Each byte becomes two
	    // lowercase hex digits, so {0x0A, 0xFF} gives "0aff".
	    if (src == null || src.length <= 0) {  
	        return null;  
	    }  
	    for (int i = 0; i < src.length; i++) {  
	        int v = src[i] & 0xFF;
	        String hv = Integer.toHexString(v);  
	        if (hv.length() < 2) {  
	            stringBuilder.append(0);  
	        }  
	        stringBuilder.append(hv);  
	    }  
	    return stringBuilder.toString();  
	}  
	
	/**
	 * The returned hex covers every byte of src, while only some bytes reach buf. Only 0xff bytes
	 * at the very start are skipped; once another byte appears, later 0xff bytes are kept. For
	 * example, {0xff, 0xff, 0x12, 0xff} adds 0x12 and 0xff to buf and returns "ffff12ff".
	 */
	public static String getValidData(byte[] src,ByteBuffer buf){  
	    StringBuilder stringBuilder = new StringBuilder("");  
	    if (src == null || src.length <= 0) {  
	        return null;  
	    }  
	    boolean isValid = true;
	    for (int i = 0; i < src.length; i++) {
	    	int v = src[i] & 0xFF;  
	    	// 跳过数据开头的0xff字节，其余字节存入缓冲区，最多32字节
	    	if(i==0&&v==0xff){
	    		isValid = false;
	    	}
	    	
	    	if(isValid){
	    		if(buf.position()<32){
		    		buf.put(src[i]);
		    	}
	    	}else{
	    		if(v != 0xff ){
	    			isValid = true;
	    			if(buf.position()<32){
			    		buf.put(src[i]);
			    	}
	    		}
	    	}
	    	
	        
	        String hv = Integer.toHexString(v);  
	        if (hv.length() < 2) {  
	            stringBuilder.append(0);  
	        }  
	        stringBuilder.append(hv);  
	    }  
	    return stringBuilder.toString();  
	}  
}
