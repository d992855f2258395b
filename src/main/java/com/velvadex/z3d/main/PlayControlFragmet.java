/*
 * Shows a panel of eight playback, angle and power buttons and turns each tap into one UDP command
 * sent through a MyReadSend bound to this fragment's handler. onCreateView inflates the layout.
 * onViewCreated then builds the sender and attaches one shared click listener to every button.
 * That listener maps the tapped view's id to a command code and sends it with CMD_NULL_VALUE as
 * the argument. Before dispatching, each tap also reads the current Wi-Fi SSID and records which
 * device model it matches, while replies delivered to the handler are only logged.
 */
package com.velvadex.z3d.main;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velvadex.z3d.main.Udp.MyReadSend;
import com.velvadex.z3d.main.Udp.MyUdpPublic;

import velvadex.com.mypublic.MyFileUtils;
import velvadex.com.mypublic.MyFun;

public class PlayControlFragmet extends Fragment {
    /**
     * These button references are null until onViewCreated looks them up.
     */
    Button myPlayNextButton;
    Button myPlayPrevButton;
    Button myPlayPrevLoopButton;
    Button myPlayNextLoopButton;
    Button myPowerOnButton;
    Button myPowerOffButton;
    Button myAngleAddButton;
    Button myAngleSubButton;

    /**
     * Created in onViewCreated, so clicks can send only once the view exists, and every command
     * from this fragment goes through this one instance.
     */
    MyReadSend myReadSend;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_control_fragment,container,false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The handler passed here receives incoming data. As a field initializer, myHandler
        // already exists by the time this runs.
        myReadSend=new MyReadSend(getContext(),myHandler);

        myPlayPrevButton=(Button) view.findViewById(R.id.playPrevButton);
        // All eight buttons share myOnClickListener, which tells them apart by view id, so a new
        // button needs both a setOnClickListener call here and a case in the switch.
        myPlayPrevButton.setOnClickListener(myOnClickListener);
        myPlayNextButton=(Button) view.findViewById(R.id.playNextButton);
        myPlayNextButton.setOnClickListener(myOnClickListener);

        myPlayPrevLoopButton=(Button) view.findViewById(R.id.playPrevLoopButton);
        myPlayPrevLoopButton.setOnClickListener(myOnClickListener);
        myPlayNextLoopButton=(Button) view.findViewById(R.id.playNextLoopButton);
        myPlayNextLoopButton.setOnClickListener(myOnClickListener);

        myPowerOnButton=(Button) view.findViewById(R.id.powerOnButton);
        myPowerOnButton.setOnClickListener(myOnClickListener);
        myAngleAddButton=(Button) view.findViewById(R.id.angleAddButton);
        myAngleAddButton.setOnClickListener(myOnClickListener);
        myAngleSubButton=(Button) view.findViewById(R.id.angleSubButton);
        myAngleSubButton.setOnClickListener(myOnClickListener);
        myPowerOffButton=(Button) view.findViewById(R.id.powerOffButton);
        myPowerOffButton.setOnClickListener(myOnClickListener);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    /**
     * Built with the no-argument constructor, so it dispatches on the thread that created the
     * fragment. Only the data message code is handled, and it just logs the length carried in
     * arg1.
     */
    private final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MyUdpPublic.myShuJuHandlerInt:
                    Log.i("handleMessage","hander收到了Len="+msg.arg1);

                    break;
            }
        }
    };


    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Called for its side effect of recording the device name; the result is ignored
            if (getwifiID()) {

            }

            // Any id without a case falls to default and sends nothing.
            switch (view.getId()){

                case R.id.playPrevButton:
                    MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_PLAY_PREV, MyUdpPublic.CMD_NULL_VALUE);
                    break;
                case R.id.playNextButton:
                    MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_PLAY_NEXT, MyUdpPublic.CMD_NULL_VALUE);
                    break;
                case R.id.powerOnButton:
                    MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_POWER_ON, MyUdpPublic.CMD_NULL_VALUE);
                    break;
                case R.id.playPrevLoopButton:
                    MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_PLAY_PREV_LOOP, MyUdpPublic.CMD_NULL_VALUE);
                    break;
                case R.id.playNextLoopButton:
                    MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_PLAY_NEXT_LOOP, MyUdpPublic.CMD_NULL_VALUE);
                    break;
                case R.id.powerOffButton:
                    MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_POWER_OFF, MyUdpPublic.CMD_NULL_VALUE);
                    break;
                case R.id.angleAddButton:
                    MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_ANGLE_ADD, MyUdpPublic.CMD_NULL_VALUE);
                    break;
                case R.id.angleSubButton:
                    MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_ANGLE_SUB, MyUdpPublic.CMD_NULL_VALUE);
                    break;

                default:
                    break;
            }


        }
    };

    /**
     * Reads the SSID of the current connection and, if it starts with one of two known prefixes,
     * stores the matching device name through MyFun and returns true; otherwise nothing is stored
     * and it returns false. It needs getActivity() to be non-null, so it only works while the
     * fragment is attached.
     */
    boolean getwifiID() {
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo winfo;
        String wifissid = "";
        wifiManager.getWifiState();
        winfo = wifiManager.getConnectionInfo();
        if (winfo != null) {
            wifissid = winfo.getSSID();
        }
        if (wifissid != null) {
            // The 70 prefix is tested first, so an SSID matching both prefixes is recorded as
            // Device_70.
            if (wifissid.startsWith(MyFileUtils.WIFI_SSID_70)) {
                Log.i("ssid7ok","is70");
                MyFun.setDevice_name(MyApp.getContext(),MyFun.Device_70);
                return true;
            }
            if (wifissid.startsWith(MyFileUtils.WIFI_SSID_60)) {
                Log.i("ssid7ok","is60");
                MyFun.setDevice_name(MyApp.getContext(),MyFun.Device_60);
                return true;
            }
        }
        return false;
    }


}
