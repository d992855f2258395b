/*
 * Sends bytes through MyUdpService. Each send stores them under "mybyte" in one static Intent
 * shared by all instances and starts the service, which reads them in onStartCommand. A non-null
 * handler becomes the receiver for incoming datagrams, and Close stops the service.
 */
package com.velvadex.z3d.main.Udp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class MyReadSend {
	Context myContext;
	public static Intent myIntent;

	public MyReadSend(Context contxt, Handler handler) {
		myContext = contxt;
		if(handler!=null)
			MyUdp.myServiceHandler = handler;
		if(myIntent ==null)
			myIntent = new Intent();
	}

	public void mySendByte(byte[] mysendbyte) {
		myIntent.putExtra("mybyte", mysendbyte);
        myIntent.setClass(myContext, MyUdpService.class);
        myContext.startService(myIntent);
	}

	public void Close(){
		if(myIntent!=null){
			myContext.stopService(myIntent);
			myContext=null;
		}
	}

}
