/*
 * Lists the play files held on the remote device and lets the user select or delete one by sending
 * UDP commands through MyReadSend. onActivityCreated installs an empty adapter plus the click,
 * long-click and scroll listeners. onResume asks for the full file-name list and schedules three
 * repeat requests one second apart. Replies reach myHandler, which, while isUpadaUI is set, splits
 * a file-name reply on '/' into list rows or shows a toast for a delete-completed reply. onPause
 * clears isUpadaUI and cancels pending repeats, so later replies are ignored.
 */
package com.velvadex.z3d.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.velvadex.z3d.main.Udp.MyReadSend;
import com.velvadex.z3d.main.Udp.MyUdpPublic;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayListFragment extends Fragment {
    private ListView mListView;
    ArrayList<HashMap<String,String>> myFileNameList;

    /**
     * Holds the firstVisibleItem from the previous onScroll call, so each scroll event can compare
     * it with the new value.
     */
    private int mPreviousVisibleItem;

    MyReadSend myReadSend;

    AlertDialog.Builder bulider;

    boolean isUpadaUI=true;    //当activity不在前台的时候，不能更新UI

    Handler     mUiHandler = new Handler();
    /**
     * Checked by myRun, which sends nothing while this is true. It is reset to false before each
     * delete and on resume.
     */
    boolean isDelok=false;

    /**
     * Re-requests the full file list, is posted several times by showAllFile, and sends nothing
     * while the fragment is paused.
     */
    Runnable myRun=new Runnable() {
        @Override
        public void run() {
            if(!isDelok&&isUpadaUI) {
                MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_GET_ALL_PLAY_FILE_NAME, MyUdpPublic.CMD_NULL_VALUE);
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_list_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // myHandler is a field initializer, so it already exists here, and replies from this
        // sender arrive there.
        myReadSend=new MyReadSend(getContext(),myHandler);

        mListView = (ListView) view.findViewById(R.id.list);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //生成动态数组，加入数据
        myFileNameList = new ArrayList<HashMap<String, String>>();

        //生成适配器的Item和动态数组对应的元素
        SimpleAdapter mSchedule = new SimpleAdapter(getActivity(),
                myFileNameList,//数据来源
                R.layout.play_list_fragment_item,      //ListItem的XML实现
                //ListItem的XML布局实现的ID
                new String[] {"ItemTitle", "ItemText"},
                new int[] {R.id.play_item_textview,R.id.play_item_info_textview});

        mSchedule.notifyDataSetInvalidated();
        // The list starts empty, and rows appear only once a file-name reply rebuilds the adapter
        // in myHandler.
        mListView.setAdapter(mSchedule);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("position=",""+position);
                // The (byte) cast keeps only the low 8 bits of the row index, so positions 0 to
                // 127 go out unchanged and, for example, 130 is sent as -126.
                MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_SET_PLAY_FILE_NUMBER, (byte)position);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A single remaining entry is refused with a toast and no dialog. Returning true
                // consumes the long press, so no normal item click fires as well.
                if(myFileNameList.size()==1){
                    Toast.makeText(MyApp.getContext(), getResources().getString(R.string.unable_to_delete_the_last_video), Toast.LENGTH_SHORT).show();
                    return true;
                }

                bulider = new AlertDialog.Builder(getActivity());
                bulider.setIcon(R.drawable.appicon);
                bulider.setTitle(getResources().getString(R.string.tip));//对话框上的标题
                bulider.setMessage(getResources().getString(R.string.are_you_sure_delete));
                bulider.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Log.i("position=",""+position);
                        // Clearing isDelok lets the follow-up refreshes from showAllFile send, so
                        // the list can show the deletion once the device replies.
                        isDelok=false;
                        MyUdpPublic.SendCmd(myReadSend,MyUdpPublic.CMD_DEL_FILE_NUMBER,(byte)position);
                        showAllFile();
                    }
                });
                bulider.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                bulider.create().show();

                return true;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int s) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem > mPreviousVisibleItem) {
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                }

                mPreviousVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Posts the same myRun three times, at 1000, 2000 and 3000 ms. removeCallbacks(myRun) in
     * onPause cancels every pending copy at once, and calling this again before they fire queues
     * three more.
     */
    void showAllFile(){
        int      delayMillis=1000;
        for (int i=0;i<3;i++){
            mUiHandler.postDelayed(myRun, delayMillis);
            delayMillis+=1000;
        }
    }

    private final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            byte[]   readBuf;

// Messages that arrive while paused are dropped entirely, not queued for later.
if(isUpadaUI==true){
    switch (msg.what) {
        case MyUdpPublic.myShuJuHandlerInt:
            readBuf = (byte[]) msg.obj;
            Log.i("PlayListFragment","hander收到了Len="+msg.arg1);

            // Both reply types are told apart by the two bytes right after offset
            // GetAllWifiNameStartLen()+2, so readBuf must be at least that long plus two.
            if(readBuf[MyUdpPublic.GetAllWifiNameStartLen()+2+0]==0x31&&
                    readBuf[MyUdpPublic.GetAllWifiNameStartLen()+2+1]==0x32){    //查询所有文件名

                String        readdata=null;
                try {
                    // Only the first arg1 bytes are decoded, as GB2312.
                    readdata = new String(readBuf, 0,msg.arg1,"gb2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.i("readdata = ", readdata);

                // Fields are separated by '/', and each field from index 9 onward becomes one row,
                // so a reply splitting into 12 fields yields 3 rows.
                String[] strarray = readdata.split("/");

                    // Clearing first replaces the whole list instead of appending, so repeated
                    // refresh replies don't duplicate rows.
                    myFileNameList.clear();

                for (int i=9;i<strarray.length;i++){
                    HashMap<String,String> map=new HashMap<>();
                    map.put("ItemTitle",strarray[i]);
                    map.put("ItemText","");
                    myFileNameList.add(map);
                }

                // A fresh adapter is set instead of notifying the old one, and row positions
                // follow the file order in the reply, which the item click sends back as the file
                // number.
                SimpleAdapter mSchedule = new SimpleAdapter(getActivity(),
                        myFileNameList,//数据来源
                        R.layout.play_list_fragment_item,      //ListItem的XML实现
                        //ListItem的XML布局实现的ID
                        new String[] {"ItemTitle", "ItemText"},
                        new int[] {R.id.play_item_textview,R.id.play_item_info_textview});


                mListView.setAdapter(mSchedule);



            }

            if(readBuf[MyUdpPublic.GetAllWifiNameStartLen()+2+0]==0x31&&
                    readBuf[MyUdpPublic.GetAllWifiNameStartLen()+2+1]==0x37){   //删除完成

                Toast.makeText(MyApp.getContext(), getResources().getString(R.string.delete_completed), Toast.LENGTH_SHORT).show();
            }

            break;
    }
}


        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Re-enabled before the first request so that its reply is shown.
        isUpadaUI=true;

        isDelok=false;
        // Sends one immediate request, and showAllFile adds three delayed ones.
        MyUdpPublic.SendCmd(myReadSend, MyUdpPublic.CMD_GET_ALL_PLAY_FILE_NAME, MyUdpPublic.CMD_NULL_VALUE);

        showAllFile();
    }

    @Override
    public void onPause() {
        super.onPause();

        isUpadaUI=false;

        // Pending refreshes are cancelled, and a reply already in flight is ignored by myHandler
        // because isUpadaUI is now false.
        mUiHandler.removeCallbacks(myRun);
    }

}
