package com.velvadex.z3d.main.Udp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MyUdpService extends Service {
	MyUdp myUDP;
	// volatile: the send thread spins on these, and would not see onStartCommand's writes otherwise
	volatile boolean myreadBool = false;
	volatile boolean mySendBool = false;
	volatile boolean mySendBoolTime = false;
	volatile int mySendTimeInt = 0;
	volatile byte[] mySendByte;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		// Creating MyUdp binds the shared socket before the reader thread starts receiving.
		myUDP = new MyUdp();
		myreadBool = true;
		mySendBool = true;
		new MyReadThread().start();
		new MySendThread().start();
		Log.i("MyTcpUdpService", "onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			mySendByte = intent.getByteArrayExtra("mybyte");
			// Each new request resets the tick counter, so requests that arrive in quick
			// succession send only the last payload.
			mySendBoolTime = true;
			mySendTimeInt = 0;
		}
		Log.i("MyTcpUdpService", "onStartCommand");
		// The system recreates the service after it is killed and calls onStartCommand with a
		// null intent, which the null check guards against.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		myreadBool = false;
		mySendBool = false;
		// Ends the reader's receive, so its thread stops, and frees the port for the next start
		if (MyUdp.myDatagramSocket != null)
			MyUdp.myDatagramSocket.close();
		Log.i("MyTcpUdpService", "onDestroy");
		super.onDestroy();
	}

	private class MyReadThread extends Thread {
		@Override
		public void run() {
			// readToUDP returns once onDestroy closes the socket; then the cleared myreadBool
			// stops this thread.
			while (myreadBool) {
				try {
					Log.i("MyTcpUdpService","MyTcpUdpService"+currentThread().getId());
					myUDP.readToUDP();
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class MySendThread extends Thread {
		
		@Override
		public void run() {
			while (mySendBool) {
				// When no send is pending, this loop spins without sleeping.
				if (mySendBoolTime) {
					try {
						// Send once after a few delay ticks since the last request
						sleep( MyUdpPublic.mySendDelayTimelong);
						mySendTimeInt++;
						// The payload is sent once the counter passes 5, that is on the sixth 30
						// ms tick after the last reset.
						if (mySendTimeInt > 5) {
							mySendBoolTime = false;
							myUDP.sendToUDP(mySendByte);
							Log.i("MyTcpUdpService"
									, "OK-MySend-Len="
											+ mySendByte.length);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
