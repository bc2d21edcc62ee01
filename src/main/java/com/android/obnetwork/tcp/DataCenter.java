/*
 * Assembles 32-byte command frames and writes them to a device over one TCP socket, with a
 * background reader started for each connection. startConn must succeed first: it connects with a
 * two-second timeout and hands the socket, a shared 32-byte buffer and the message handler to a
 * ReadThread. Every builder copies the first four bytes of the code set by dataCenterSetCode into
 * bytes 0-3. It then puts a command pair at 4-5, a sub-field at 6 and a payload from 7, writes
 * 0x55 at 29 and the 16-bit sum from CRC16 at 30-31, and passes the frame to sendData. sendData
 * reports a write failure to the handler as a message with what 0, and reports success through
 * stateCheck(1).
 */
package com.android.obnetwork.tcp;

import android.os.Message;
import android.util.Log;

import com.android.obnetwork.main.login;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Each instance holds one socket and one connection flag; frames go out on the calling thread,
 * while replies are read by the ReadThread created in startConn and reach the HandleMsg given to
 * the constructor.
 */
public class DataCenter extends login {

	/**
	 * A fresh unconnected Socket replaces this one whenever a connect fails or the old one is
	 * closed, since a failed or closed Socket cannot be connected again.
	 */
	private Socket socket = new Socket(); 
	
	/**
	 * Set true only after a successful startConn and false only by stopConn; a failed write in
	 * sendData does not change it.
	 */
	private boolean State = false;

	/**
	 * UTF-8 bytes of the string given to dataCenterSetCode. Every builder reads indices 0-3, so
	 * this must hold at least four bytes before any command is built. Otherwise the copy throws
	 * NullPointerException when unset, or ArrayIndexOutOfBoundsException when shorter.
	 */
	private byte[] code;

	/**
	 * Null until the first successful startConn; each later success replaces it.
	 */
	private ReadThread readThread;
	/**
	 * Handed to each ReadThread; this class never reads or writes it itself.
	 */
	private byte[] sData = new byte[32];

	/**
	 * Receives the what-0 message from callbackDidConnect and the stateCheck(1) call after each
	 * successful write, and is passed on to every ReadThread.
	 */
	private HandleMsg hOptMsg;
	

	/**
	 * Only stores the handler; no socket is opened until startConn.
	 */
	public DataCenter(HandleMsg hMsg) {
		hOptMsg = hMsg;
	}
	/**
	 * Only the first four bytes are used, so with a four-character ASCII code each character
	 * becomes one header byte. A character outside ASCII takes two to four bytes and shifts the
	 * rest. UTF-8 is a charset every Java platform supports, and a null string throws
	 * NullPointerException.
	 */
	public void dataCenterSetCode(String code)
	{
		
		try {
			this.code = code.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Returns false on any IOException, including a timeout after 2000 ms or a host that cannot be
	 * resolved; on success it starts a new reader and sets the flag.
	 */
	public boolean startConn(String ip, int port) {
		// A closed socket cannot reconnect, so a new one is made before connecting.
		if (socket.isClosed()) {
			socket = new Socket();
		}
		
		SocketAddress remoteAddr = new InetSocketAddress(ip, port);
		try {
			socket.connect(remoteAddr, 2000);
		} catch (IOException e) {
			// A failed connect leaves the socket closed, so it is swapped now and the next attempt
			// starts clean; no reader is started and State keeps its old value.
			socket = new Socket();
			Log.v("DataCentertcpserver", e.getMessage());
			return false;
		}

		// The reader gets the same socket, the shared sData buffer and the handler.
		readThread = new ReadThread(hOptMsg, sData, socket);
		readThread.start();
		State = true;
		return true;
	}
	/**
	 * Reports the flag kept by startConn and stopConn, not a live check of the socket.
	 */
	public boolean isConn()
	{
		return State;
	}
	// 按字节累加的16位校验值
	public int calcByte(int crc, char b){
		// b comes from a byte cast to char, so it is sign-extended: byte 0x80 becomes char 0xFF80.
		// For any char, (b>>8)&0xff00 is 0, so i is just the low byte read as signed: -128 for
		// 0x80, 85 for 0x55.
		byte i=(byte) ((b&0xff)+((b>>8)&0xff00));
		// Adds that signed value and keeps 16 bits: crc 0x0010 plus byte 0x80 gives
		// 0xffff&(16-128) = 0xFF90.
		crc = 0xffff&(crc + i);
	     return crc;
	}
	/**
	 * Sums the first length bytes as signed values modulo 65536 through calcByte, adding rather
	 * than dividing by a polynomial. Example: {0x01, 0xFF, 0x55} gives 1 - 1 + 85 = 0x0055. A
	 * length past the array end throws ArrayIndexOutOfBoundsException.
	 */
	public int CRC16(byte[] pBuffer, int length){
	    int wCRC16=0;
	    int i;
	    
	    // A null buffer or zero length gives 0; a negative length also gives 0 because the loop
	    // body never runs.
	    if (pBuffer == null || length == 0)  
	    {  
	      return 0;  
	    } 
	    
	    for(i=0; i<length; i++)  
	    {
	    	wCRC16=calcByte(wCRC16, (char) pBuffer[i]);
	    }  

	    return wCRC16;  
	}

	/**
	 * Sends command 0,4 with 0 at byte 6 and an all-zero payload; secret_key is the same array as
	 * code, so the key is copied once into the frame.
	 */
	public void getMoreNode() {
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		
		// A code shorter than four bytes fails here, before anything is sent.
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = code;
		byte command[] = { 0, 4 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[29] = (byte) 0x55;
		// Bytes 0-29 are summed, so the key, command, payload and 0x55 marker all count toward the
		// check value.
		int crc=CRC16(cmd,30);
		// High byte first: a sum of 0x1234 puts 0x12 at byte 30 and 0x34 at byte 31.
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	/**
	 * Same layout as getMoreNode, with 2 at byte 6 and the caller's number at byte 8; byte 7 stays
	 * 0.
	 */
	public void getNode(byte number) {
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = code;
		byte command[] = { 0, 4, 2, 0 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = command[2];
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[8] = number;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	/**
	 * Sends command 0,3 with 1 at byte 6 and 1 at byte 7. StopSearchNewDevice sends the same frame
	 * with 0 at byte 7, so its check value is exactly one less.
	 */
	public void searchNewDevice() {
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];

		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { 0, 3, 1, 1 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = command[2];
		for (int i = 0; i < 4; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x01;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	/**
	 * Counterpart of searchNewDevice; only byte 7 differs.
	 */
	public void StopSearchNewDevice() {
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];

		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { 0, 3, 1, 1 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = command[2];
		for (int i = 0; i < 4; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x00;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 获取所有组
	public void getGroup(byte number) {
		// Command 0,4 with 1 at byte 6, 0x80 at byte 7 and the caller's number at byte 8; getNode
		// uses 2 at byte 6 and leaves byte 7 at 0.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];

		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = code;
		byte command[] = { 0, 4, 1, 0 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = command[2];
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x80;
		cmd[8] = number;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 获取组成员灯名
	public void getGroupNode(byte[] groupID, byte number) {
		// Command 0,5 with 10 at byte 6, number at byte 7 and the group ID from byte 8.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];

		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { 0, 5, 10, 0 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = command[2];
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = number;
		// Up to 21 bytes of groupID fit in 8-28. Bytes 22 to 24 are overwritten by the marker and
		// check value written after, and a 25th byte throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < groupID.length; ++i) {
			cmd[8 + i] = groupID[i];
		}
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 获取灯状态
	public synchronized void getOneLEDState(byte [] data,int kind) {
		// The only synchronized builder, so two calls on one instance cannot interleave; sendData
		// and the other builders take no lock.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { 1, 0, 0xA, 0 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = command[2];
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		// kind goes to byte 7, byte 8 stays 0 and data starts at byte 9; setOneLEDState puts type
		// at 7 and kind at 8 instead.
		cmd[7] = (byte) kind;
		cmd[8] = (byte) 0;
		// Up to 20 bytes of data fit in 9-28; bytes 21 to 23 are overwritten by the later writes
		// to 29-31, and 24 or more throw.
		for (int i = 0; i < data.length; ++i) {
			cmd[9+i]=data[i];
		}
		
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// kind(byte):1-广播
	/*
	 * code:设置密码 data:目标灯设备号 kind:1:广播设备 2：当前无用 liangdu:灯当前的所有参数（可以获取后在修改）
	 * type：决定灯的开关 1：开，0：灯关，2：打开但不保存当前状态;
	 */
	public void setOneLEDState(byte[] data, int kind, byte[] liangdu, int type) {
		// Command 0x81,0 with 0x10 at byte 6: type at 7, kind at 8, the device number from 9,
		// liangdu from 17, 0xFF at 25. The regions are written in that order. So data past eight
		// bytes is overwritten where liangdu overlaps it, and a ninth liangdu byte at 25 is
		// replaced by the 0xFF.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x81, 0, 0x10, 0 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = command[2];
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) type;
		cmd[8] = (byte) kind;
		for (int i = 0; i < data.length; ++i) {
			cmd[9 + i] = data[i];
		}
		for (int i = 0; i < liangdu.length; ++i) {
			cmd[17 + i] = liangdu[i];
		}
		cmd[25] = (byte) 0xFF;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}
	//状态改变
	public void setOneLEDStateChange(byte[] data, int kind, byte[] liangdu, int type) {
		// Builds the same frame as setOneLEDState, except byte 23 is forced to 1 after liangdu is
		// copied, so liangdu[6], if given, is replaced.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x81, 0, 0x10, 0 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = command[2];
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) type;
		cmd[8] = (byte) kind;
		for (int i = 0; i < data.length; ++i) {
			cmd[9 + i] = data[i];
		}
		for (int i = 0; i < liangdu.length; ++i) {
			cmd[17 + i] = liangdu[i];
		}
		cmd[23] = (byte) 0x01;
		cmd[25] = (byte) 0xFF;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 发送信息
	public boolean sendData(byte[] bytes, int length) {

		// Logs the whole frame as lowercase hex; an empty array logs send::null because
		// bytesToHexString returns null.
		Log.i("datacenter-sendData", "send::" + bytesToHexString(bytes));
		 try
	        {
	        	
				// getOutputStream throws a SocketException, an IOException, when the socket was
				// never connected or is closed. Calling a builder before startConn therefore ends
				// in the catch below.
				OutputStream os = socket.getOutputStream();
				if (os == null)
					return false;
				os.write(bytes);
	        }
	        catch (IOException exe)
	        {
	        	exe.printStackTrace();
	        	// On failure the handler gets the what-0 message and the caller gets false; State
	        	// and socket are left as they are.
	        	this.callbackDidConnect();
	        	return false;
	        }
		
		
		// Reached only after a write that did not throw.
		hOptMsg.stateCheck(1);

		return true;
	}

	// 停止连接
	public boolean stopConn() {
		// The flag is cleared before the reader is asked to stop, so isConn is false whatever
		// abortRead returns.
		State=false;
		// True when no reader was ever started, otherwise the result of abortRead; the socket
		// field is not closed or replaced here.
		return (readThread == null ? true : readThread.abortRead());
	}

	public void setCode(String m_pCode) {
		if (m_pCode.length() != 4)
			return;
	}

	// 设置灯的新密码；
	public void setPassWord(byte[] password) {
		// Command 8,7 with 8 at byte 6 and the first eight bytes of password at 7-14. A shorter
		// array throws before anything is sent, and bytes past the eighth are ignored.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { 8, 7 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 8;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		for (int i = 0; i < 8; ++i) {
			cmd[7 + i] = password[i];
		}
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 设置WIFI为AP工作模式；
	public void setAPModel() {
		// Command 0x80,1 with 3 at byte 6 and the fixed payload 1, 2, 0xFF at bytes 7-9.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte)0x80, 0x01 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 3;
		cmd[7]= (byte) 1;
		cmd[8]= (byte) 2;
		cmd[9]=(byte) 0xff;
		// Zeroes bytes 10-30; bytes 29 and 30 are set again below, so only 10-28 keep the zero.
		for (int i = 0; i < 21; ++i) {
			cmd[10 + i] = (byte) 0;
		}
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 设置APP连接设备密码；
	public void setAPPPassWord(byte[] appPassword) {
		// Command 0x80,1 with 0x11 at byte 6 and 4 at byte 7, then exactly 16 bytes of appPassword
		// at 8-23. Fewer than 16 throws before sending, and extra bytes are ignored.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x80, 0x01 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x11;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x04;
		for (int i = 0; i < 16; ++i) {
			cmd[8 + i] = appPassword[i];
		}

		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 设置连接的客户端密码
	public void setClientPassWord(byte[] clientPassword) {
		// Same frame as setAPPPassWord except command byte 5 is 2 instead of 1.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x80, 0x02 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x11;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x04;
		for (int i = 0; i < 16; ++i) {
			cmd[8 + i] = clientPassword[i];
		}
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 重启；
	public void reset() {
		// Command 0x80,9 with 0 at byte 6 and an empty payload; releaseAllDevice (byte 5 = 10) and
		// resetControlPassword (byte 5 = 11) differ only in byte 5.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x80, 0x09 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x00;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 一键全部踢掉灯
	public void releaseAllDevice() {
		// Same empty-payload frame as reset, with 10 at byte 5.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x80, 10 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 重置控制密码
	public void resetControlPassword() {
		// Same as reset, with 11 at byte 5.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x80, 11 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x00;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 获取设备名字
	public void getName() {

		// One of three queries using command 0,1 with 1 at byte 6; they differ only in byte 7:
		// getConnectMode sends 1, getName 2 and getSSIDPassword 4.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x0, (byte) 0x01 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x01;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x02;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 重命名
	public void rename(byte[] oldName, byte[] newName) {
		// Command 0x80,4 with 0x12 at byte 6 and 0 at byte 7: oldName from byte 8, newName from
		// byte 16, 0xFF at byte 24. Each name has an eight-byte slot. A longer oldName is
		// overwritten by newName, and a ninth newName byte is replaced by the 0xFF.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x80, 0x04 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x12;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x00; // 修改名字
		
		for(int ii=0;ii<oldName.length;ii++){
			cmd[8+ii]=oldName[ii];
		}
		for(int ii=0;ii<newName.length;ii++){
			cmd[16+ii]=newName[ii];
		}
		// (byte) -1 is 0xFF, the same value renameForGroup writes as 0xff.
		cmd[24] = (byte) -1;
		cmd[29] = (byte) 0x55; // 85
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}
	
	// 重命名删除
		public void removeLight(byte[] newName) {
			// Same frame as rename with only the first name filled in; bytes 16-23 stay zero.
			byte[] cmd = new byte[32];
			byte code[] = new byte[4];
			for (int i = 0; i < 4; ++i) {
				code[i] = this.code[i];
			}
			byte secret_key[] = { code[0], code[1], code[2], code[3] };
			byte command[] = { (byte) 0x80, 0x04 };
			for (int i = 0; i < 4; ++i) {
				cmd[i] = secret_key[i];
			}
			cmd[4] = command[0];
			cmd[5] = command[1];
			cmd[6] = 0x12;
			for (int i = 0; i < 22; ++i) {
				cmd[7 + i] = (byte) 0;
			}
			cmd[7] = (byte) 0x00; // 修改名字
			for (int ii=0;ii<newName.length;ii++){
				cmd[8+ii]=newName[ii];
			}
			cmd[24] = (byte) -1;
			cmd[29] = (byte) 0x55; // 85
			int crc=CRC16(cmd,30);
			cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
			sendData(cmd, cmd.length);
		}

	// 组重命名
	public void renameForGroup(byte[] oldName, byte[] newName) {
		// Same layout as rename, with 0x80 at byte 7 instead of 0.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x80, 0x04 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x12;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x80; // 修改名字
		for(int ii=0;ii<oldName.length;ii++){
			cmd[8+ii]=oldName[ii];
		}
		for(int ii=0;ii<newName.length;ii++){
			cmd[16+ii]=newName[ii];
		}
		cmd[24] = (byte) 0xff;
		cmd[29] = (byte) 0x55; // 85
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 获取通信模式；
	public void getConnectMode() {
		// Differs from getName only in byte 7, which is 1 instead of 2.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x0, (byte) 0x01 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x01;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x01;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 获取wifi名字和密码；
	public void getSSIDPassword() {
		// Differs from getName only in byte 7, which is 4 instead of 2.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x0, (byte) 0x01 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x01;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x04;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 获取当前连接的客户端；
	public void getClientInfo() {
		// Uses command 0,2 rather than 0,1, with 1 at byte 6 and 2 at byte 7.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x0, 0x02 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x01;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x02;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 删除组
	public void removeGroup(byte[] group) {
		// Command 0x80,6 with 0x12 at byte 6 and 0xFF at 24. Byte 7 is 0 here and in
		// removeFromGroup and 1 in addToGroup. The group goes from byte 8 and, in the other two, a
		// node from byte 16.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x80, 0x06 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x12;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x00;
		for(int ii=0;ii<group.length;ii++){
			cmd[8+ii]=group[ii];
		}
		cmd[24] = (byte) 0xff;

		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}

	// 从组中删除灯
	public void removeFromGroup(byte[] group, byte[] node) {
		// Same as removeGroup, plus the node at bytes 16-23.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x80, 0x06 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x12;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x00;
		for(int ii=0;ii<group.length;ii++){
			cmd[8+ii]=group[ii];
		}
		for(int ii=0;ii<node.length;ii++){
			cmd[16+ii]=node[ii];
		}
		cmd[24] = (byte) 0xff;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}
	// 放入组
	public void addToGroup(byte[] group, byte[] node) {
		// Same as removeFromGroup, with 1 at byte 7.
		byte[] cmd = new byte[32];
		byte code[] = new byte[4];
		for (int i = 0; i < 4; ++i) {
			code[i] = this.code[i];
		}
		byte secret_key[] = { code[0], code[1], code[2], code[3] };
		byte command[] = { (byte) 0x80, 0x06 };
		for (int i = 0; i < 4; ++i) {
			cmd[i] = secret_key[i];
		}
		cmd[4] = command[0];
		cmd[5] = command[1];
		cmd[6] = 0x12;
		for (int i = 0; i < 22; ++i) {
			cmd[7 + i] = (byte) 0;
		}
		cmd[7] = (byte) 0x01;
		for(int ii=0;ii<group.length;ii++){
			cmd[8+ii]=group[ii];
		}
		for(int ii=0;ii<node.length;ii++){
			cmd[16+ii]=node[ii];
		}
		cmd[24] = (byte) 0xff;
		cmd[29] = (byte) 0x55;
		int crc=CRC16(cmd,30);
		cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
		sendData(cmd, cmd.length);
	}
	
	
		/**
		 * Command 0x81,0x30 with 9 at byte 6, 0 at 7, fixed 67 at 8, data from 9 and state at 17.
		 * Unlike the other builders it never zeroes the payload, since a new Java array is all
		 * zero already. A ninth data byte is replaced by state.
		 */
		public void setSocket(byte[] data,int state) {
			byte[] cmd = new byte[32];
			byte code[] = new byte[4];
			for (int i = 0; i < 4; ++i) {
				code[i] = this.code[i];
			}
			byte secret_key[] = { code[0], code[1], code[2], code[3] };
			byte command[] = { (byte) 0x81, 0x30 };
			for (int i = 0; i < 4; ++i) {
				cmd[i] = secret_key[i];
			}
			cmd[4] = command[0];
			cmd[5] = command[1];
			cmd[6] = 0x09;
			cmd[7] = (byte) 0;
			cmd[8] = (byte) 67;
			for(int ii=0;ii<data.length;ii++){
				cmd[9+ii]=data[ii];
			}
			cmd[17] = (byte) state;
			cmd[24] = (byte) -1;
			cmd[29] = (byte) 0x55;
			int crc=CRC16(cmd,30);
			cmd[30]=(byte) (crc>>8);cmd[31]=(byte) crc;
			sendData(cmd, cmd.length);
		}
	
		/**
		 * sendData calls this after a failed write; being public, other code can raise the same
		 * what-0 message.
		 */
		public void callbackDidConnect() {
				{
				Log.i("DataCenter","0x0000");
				Message msg = new Message();
				msg.what = 0x0000; // 未连接设备

				hOptMsg.sendMessage(msg);

				} 
		}

	 /**
	  * Returns null, not an empty string, for a null or empty array; otherwise two lowercase hex
	  * digits per byte, e.g. {0x05, (byte)0xAB} gives 05ab.
	  */
	 public static String bytesToHexString(byte[] src){   
	        StringBuilder stringBuilder = new StringBuilder("");   
	        if (src == null || src.length <= 0) {   
	            return null;   
	        }   
	        for (int i = 0; i < src.length; i++) {   
	            // Masking with 0xFF turns a negative byte such as -85 into 171, so toHexString
	            // gives ab instead of ffffffab.
	            int v = src[i] & 0xFF;   
	            String hv = Integer.toHexString(v);   
	            // Pads values below 16 with a leading 0 so every byte takes two characters.
	            if (hv.length() < 2) {   
	                stringBuilder.append(0);   
	            }   
	            stringBuilder.append(hv);   
	        }   
	        return stringBuilder.toString();   
	    }   
}
