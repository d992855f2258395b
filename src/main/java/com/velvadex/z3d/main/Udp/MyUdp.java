package com.velvadex.z3d.main.Udp;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class MyUdp {
	public static Handler myServiceHandler = null;
	public static DatagramSocket myDatagramSocket;

	/**
	 * The socket is static and bound to local port 8800 while it is open; the service closes it
	 * when it stops. If binding fails, the socket stays null and later sends and receives throw.
	 */
	public MyUdp() {
		try {
			if(myDatagramSocket==null||myDatagramSocket.isClosed())
				myDatagramSocket = new DatagramSocket(MyUdpPublic.myLocalPort);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void sendToUDP(byte[] mybyte) {
		try {
			Log.e("MyUD_sendToUDPP", "111");
			// The target is myServiceIp:myServicePort, by default the limited broadcast address on
			// port 2333, so every host on the local network receives the packet.
			InetAddress thisServiceIP = InetAddress
					.getByName(MyUdpPublic.myServiceIp);
			DatagramPacket myDatagramPacket = new DatagramPacket(mybyte,
					mybyte.length, thisServiceIP, MyUdpPublic.myServicePort);
			myDatagramSocket.send(myDatagramPacket);
		} catch (SocketException e) {
			e.printStackTrace();
			Log.e("MyUD_sendToUDPP", "111");
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.e("MyUD_sendToUDPP", "222");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("MyUD_sendToUDPP", "333");
		}
	}


	// Blocks until the socket is closed, forwarding every received datagram to the service handler
	void readToUDP() {
		DatagramSocket socket = myDatagramSocket;
		// The buffer holds 200 bytes, so longer datagrams are truncated. Each packet gets its own
		// array, handed to the handler with the real length in arg1, so a later packet cannot
		// overwrite data the handler has not yet read.
		byte[] message;
		DatagramPacket datagramPacket;

		// Receive errors are only logged, so the loop keeps receiving until the socket is closed.
		while (!socket.isClosed()) {
			try {
				message = new byte[200];
				datagramPacket = new DatagramPacket(message, message.length);
				socket.receive(datagramPacket);
				int myLen = datagramPacket.getLength();
				if (myServiceHandler != null) {
					myServiceHandler
							.obtainMessage(MyUdpPublic.myShuJuHandlerInt,
									myLen, -1, message).sendToTarget();
					Log.i("UDP Demo  len", "" + myLen);
				}
			} catch (IOException localIOException) {
				Log.d("UDP", "err");
				localIOException.printStackTrace();
			}
		}
	}
}
