/*
 * Holds the UDP ports, broadcast address, handler message codes and command bytes, and builds text
 * commands that begin with the Wi-Fi name prefix.
 */
package com.velvadex.z3d.main.Udp;

import velvadex.com.mypublic.MyFileUtils;

public class MyUdpPublic {
	
	
	public static String GetAllWifiNameStart(){
		return MyFileUtils.fileRootDir+"-"+MyFileUtils.fanID+ "_";
	}
	
	public static int GetAllWifiNameStartLen(){
		return GetAllWifiNameStart().length();
	}
	
	/**
	 * Numbers are written in decimal and padded to two digits only below 10. For example,
	 * CMD_PLAY_NEXT (0x04) with value 0 gives prefix + "CB04:00", and CMD_SET_PLAY_FILE_NUMBER
	 * (0x10) gives "CB16:…".
	 */
	public static String GetCmdString(byte mycmd,byte mycmdValue){
		String myCmdStr="CB";
		String myCmdNumberStr="";
		if(mycmd<10)
			myCmdNumberStr="0"+mycmd;
		else
			myCmdNumberStr=""+mycmd;
		
		String myValueStr="";
		if(mycmdValue<10)
			myValueStr="0"+mycmdValue;
		else
			myValueStr=""+mycmdValue;
		return   GetAllWifiNameStart() + myCmdStr+myCmdNumberStr+":"+myValueStr;
	}
	public static void SendCmd(MyReadSend mMyReadSend,byte mycmd,byte mycmdValue)
	{
		mMyReadSend.mySendByte(GetCmdString( mycmd, mycmdValue).getBytes());
	}
	
	
	
	public static final int myLocalPort = 8800;
	public static final int myShuJuHandlerInt = 1;
	public static final String myServiceIp_cp = "255.255.255.255";
	public static final int myServicePort_cp = 2333;
	/**
	 * Mutable copies of the _cp defaults, read by MyUdp on each send.
	 */
	public static String myServiceIp = "255.255.255.255";
	public static int myServicePort = 2333;
	public static String myUploadUrl = "http://192.168.8.8:88/update";
	
	public static final int myXianShiXiaoXiHandlerInt=2;
	public static final int myShuJuHandlerSetSSID=3;
	public static final byte CMD_NULL_VALUE 		= 0x00;
	
	public static final byte CMD_SET_PLAY_FILE_NUMBER 		= 0x10;
	public static final byte CMD_GET_ALL_PLAY_FILE_NAME 		= 0x0C;
	public static final byte CMD_DEL_FILE_NUMBER 		= 0x11;
	
	public static final byte CMD_ANGLE_ADD 					= 0x1B;
	public static final byte CMD_ANGLE_SUB 					= 0x1C;
	
	public static final byte CMD_PLAY_NEXT 					= 0x04;
	public static final byte CMD_PLAY_PREV 					= 0x05;
	
	public static final byte CMD_PLAY_NEXT_LOOP 					= 0x06;
	public static final byte CMD_PLAY_PREV_LOOP 					= 0x07;
	
	public static final byte CMD_POWER_ON						= 0x16;
	public static final byte CMD_POWER_OFF						= 0x17;
	
	
	/**
	 * Milliseconds per send tick. MyUdpService sends once its tick count exceeds 5, so a request
	 * goes out about 6 × 30 = 180 ms after the latest one.
	 */
	public static final Long mySendDelayTimelong = 30L;
	
}
