/*
 * Shows the stored capture folders as a grid of thumbnail, name and duration. A long press opens a
 * popup for delete, merge or upload, and the floating menu opens a media picker. On each resume
 * the fragment detects the device from the Wi-Fi SSID, sets the title, and rebuilds the grid
 * through getDataFile and getData. getData also deletes any folder that lacks its data file. A
 * long press stores the grid position in MyVideoNum, and the popup actions and the delete dialog
 * use it to index dataList. A dim-screen wake lock created in screenInit is held during an upload
 * and released on success, failure, pause or destroy. isPowerOn records whether the lock is held.
 */
package com.velvadex.z3d.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.velvadex.z3d.main.Activity.MyOpenMediaActivity;
import com.velvadex.z3d.main.Udp.MyUdpPublic;
import com.velvadex.z3d.main.Utils.MyInternetAsyncTask;
import com.velvadex.z3d.main.Utils.MyInternetClass;
import com.velvadex.z3d.main.Utils.MyProcessInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velvadex.com.mylibrary.MyGetPicturePix;
import velvadex.com.mypublic.MyFileUtils;
import velvadex.com.mypublic.MyFun;
import velvadex.com.mypublic.MyPlayFileInfo;

public class HomeFragment extends Fragment {

    private GridView gridView;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> dataList;

    private FloatingActionMenu menuRed;
    private FloatingActionButton fab1;
    private FloatingActionButton fab2;
    private FloatingActionButton fab3;
    private FloatingActionButton mFab;

    private ListView mListView;
    /**
     * The first visible grid position from the previous scroll callback.
     */
    private int mPreviousVisibleItem;
    /**
     * Created in screenInit, acquired only through screenOn and released only through screenOff;
     * isPowerOn mirrors whether it is held.
     */
    PowerManager.WakeLock m_wklk;
    boolean isPowerOn=false;
    /**
     * Grid position of the latest long press, used as an index into dataList by delete, merge and
     * upload. It matches the intended row only until dataList is rebuilt.
     */
    private int MyVideoNum=0;

    /**
     * bulider is the delete confirmation, built once in onViewCreated; listDialog is reused by
     * showListDialog, which sets its title and items again on every call.
     */
    AlertDialog.Builder bulider,listDialog;
    /**
     * Parallel arrays filled by showListDialog at the same index, plus the merge target's
     * data-file path, set from the long-pressed entry before the list opens.
     */
    String fileNameItems[],fileNameItems_all_path[],fileNameMarge_path;

    MyInternetClass myInternetClass=null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container ,false);
    }

    /**
     * Returns null when the file is missing or cannot be decoded, so the grid cell gets no image.
     */
    public Bitmap getBitMapFromSDCard2(String url) {
        Bitmap bitmap = null;
        try {
            File newFile = new File(url);
            FileInputStream fis = new FileInputStream(newFile);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the attached activity and must run before any screenOn or screenOff, because both
        // use the lock created here.
        screenInit();
        gridView = (GridView) view.findViewById(R.id.gridView);
        // Created once. getData clears and refills this same list, so the adapter and the popup
        // actions share one instance.
        dataList = new ArrayList<Map<String, Object>>();
        gridView.setOnItemLongClickListener(myAdapterViewLongClickListener);
        mFab = (FloatingActionButton) view.findViewById(R.id.fab);
        mFab.setOnClickListener(clickListener);

        menuRed = (FloatingActionMenu) view.findViewById(R.id.menu_red);
        fab1 = (FloatingActionButton) view.findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) view.findViewById(R.id.fab2);
        menuRed.setClosedOnTouchOutside(true);

        fab1.setOnClickListener(clickListener);
        fab2.setOnClickListener(clickListener);
        // Configured once here. Each delete request calls create() on it to get a fresh dialog.
        bulider=new AlertDialog.Builder(getActivity());
        bulider.setIcon(R.drawable.appicon);
        bulider.setTitle(getResources().getString(R.string.tip));
        bulider.setMessage(getResources().getString(R.string.are_you_sure_delete));
        bulider.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // Removes the folder of the long-pressed entry, then rebuilds the grid so the
                // positions match the disk again.
                MyFileUtils.DeletePath(dataList.get(MyVideoNum).get("filePath").toString());
                getDataFile();
            }
        });
        bulider.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener()  {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        listDialog = new AlertDialog.Builder(getActivity());
    }

    /**
     * Stores the device matching the connected SSID and returns true when the SSID contains either
     * marker. The 70 marker is tested first, so an SSID containing both selects 70. An SSID of
     * length 0 or 1, such as the empty result from getWIFISSID, returns false and leaves the
     * stored device unchanged.
     */
    boolean getwifiID(){
        String myssid=getWIFISSID(getActivity());
        if ((myssid.length()>1))//如果7寸机开启 ，则自动设置7寸机的服务后面包含  ，如果6寸机的包含6
        {
            if(myssid.indexOf(MyFileUtils.WIFI_SSID_70)!=-1){
                Log.i("ssid7ok", "is70");
                MyFun.setDevice_name(MyApp.getContext(),MyFun.Device_70);
                return  true;
            }
            else if(myssid.indexOf(MyFileUtils.WIFI_SSID_60)!=-1){
                Log.i("ssid7ok", "is60");
                MyFun.setDevice_name(MyApp.getContext(),MyFun.Device_60);
               return true;
            }
            else{
                return false;
            }
        }
        return false;
    }

    /**
     * Each call builds a new adapter from getData, binding the image, text and text1 keys to the
     * item views. The filePath key stays in the row but is not shown.
     */
    void getDataFile(){
        adapter = new SimpleAdapter(MyApp.getContext(), getData(), R.layout.home_item,
                new String[] {"image", "text","text1" }, new int[] { R.id.image, R.id.text, R.id.text1 });

        adapter.setViewBinder(new MyViewBinder());
        gridView.setAdapter(adapter);
    }
    /**
     * SimpleAdapter's own ImageView binding handles only resource ids and URI strings, so this
     * binder sets Bitmap values directly. Returning false for anything else, including a null
     * thumbnail, leaves that view to SimpleAdapter's default binding.
     */
    public class MyViewBinder implements SimpleAdapter.ViewBinder
    {
        @Override
        public boolean setViewValue(View view, Object data,String textRepresentation)
        {
            boolean bool = false;
            if (view instanceof ImageView  & data instanceof Bitmap)
            {
                ImageView iv = (ImageView) view;
                Bitmap bm = (Bitmap ) data;
                iv.setImageBitmap(bm);
                bool = true;
            }
            return bool;
        }

    };

    /**
     * Builds one row per folder returned by getFileInfoList: the folder's 0.jpg as the image, the
     * last path segment as the text, and the folder path. A row is kept only when the data file
     * <folder>/<last segment><FAN_FILE_TYPE> exists.
     */
    private List<Map<String, Object>> getData() {
        String binFile;
        String tim;
        File file;
        // Clearing first keeps repeated refreshes from duplicating rows, so positions stay aligned
        // with the grid.
        dataList.clear();
        for(MyPlayFileInfo mm:MyFileUtils.getFileInfoList()){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", getBitMapFromSDCard2(mm.getFilePath()+"/0.jpg"));
            map.put("text", MyFileUtils.getStringToStrsLast(mm.getFilePath(),"/"));
            map.put("filePath", mm.getFilePath());
            binFile=mm.getFilePath()+"/"+MyFileUtils.getStringToStrsLast(mm.getFilePath(),"/")+MyFileUtils.FAN_FILE_TYPE;
            Log.i("mm.getFilePath : ", binFile);
            if(MyFileUtils.isFileExist(binFile)) {
                Log.i("mm.getFilePath OK: ", binFile);
                // Duration is the data file's length divided by one_picture_size, shown to one
                // decimal. For example, a file exactly three times one_picture_size shows "3.0S".
                tim=String.format("%.1fS",(new File(binFile).length() / (double)MyFileUtils.one_picture_size));
                map.put("text1",tim);
                dataList.add(map);
            }else{
                // A folder without its data file is deleted from disk, not just hidden, so it is
                // gone after any refresh.
                file=new File(mm.getFilePath());
                MyFileUtils.DeleteFileAndPath(file);
            }
        }
        return dataList;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs before the title is set, so a device detected from the SSID appears in it. The
        // boolean result is not used here.
        getwifiID();
        MyFun.activitySetTitle(getActivity(),MyApp.getContext());
        // Rebuilding on every resume picks up files added or removed while the fragment was
        // hidden.
        getDataFile();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > mPreviousVisibleItem) {
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                }
                // Updated on every callback, so the next call compares against the latest first
                // visible position.
                mPreviousVisibleItem = firstVisibleItem;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the grid whatever the request and result codes, so returning from the media
        // picker, started with request code 10, always refreshes.
        getDataFile();
    }

    /**
     * 普通Dialog
     */
    public AlertDialog.Builder simpleDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .setNegativeButton(getResources().getString(R.string.cancel), null);
    }
    void mytest(){
        FileInputStream fis ;
        try {
            fis = new FileInputStream(MyFileUtils.getFileDir()+"2.jpg");
            Bitmap bitmap  = BitmapFactory.decodeStream(fis);
            Log.i("bitmap","已经保存w= "+bitmap.getWidth()+"h = "+bitmap.getHeight());
            MyGetPicturePix myGetPicturePix=new MyGetPicturePix();
            myGetPicturePix.getPicForxy(bitmap,2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause means an upload still in progress no longer keeps the screen on.
        screenOff();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // screenOff does nothing when isPowerOn is false, so this is harmless after onPause has
        // already released the lock.
        screenOff();
    }


    private void screenInit(){
        PowerManager pMk = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock keeps the screen on, dimmed, while held; the second argument is
        // only the lock's tag.
        m_wklk=pMk.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "cn");
        isPowerOn=false;
    }
    private void screenOn(){
        // Taken once however many uploads run, since screenOff releases it once
        if(isPowerOn==false)
        {
            m_wklk.acquire();
        }
        isPowerOn=true;
    }
    private void screenOff(){
        // The guard keeps the lock from being released when it isn't held, which PowerManager
        // rejects with an exception for a counted lock.
        if(isPowerOn==true)
        {
            m_wklk.release();
            isPowerOn=false;
        }
    }


    private PopupMenu.OnMenuItemClickListener myOnMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Every action reads the entry at MyVideoNum, set by the long press that opened this
            // popup.
            switch (item.getItemId()) {
                case R.id.delete:
                    bulider.create().show();
                    break;

                case R.id.merage:
                    // The target is the long-pressed entry's data file, passed as the first
                    // argument to mergeFile once an entry is picked from the list.
                    fileNameMarge_path=dataList.get(MyVideoNum).get("filePath").toString();
                    fileNameMarge_path=fileNameMarge_path+"/"+MyFileUtils.getStringToStrsLast(fileNameMarge_path, "/")+MyFileUtils.FAN_FILE_TYPE;
                    showListDialog();

                    break;

                case R.id.update:
                    String RequestURL = MyUdpPublic.myUploadUrl;
                    String uploadFileNamePath=dataList.get(MyVideoNum).get("filePath").toString();
                    uploadFileNamePath = uploadFileNamePath+"/"+MyFileUtils.getStringToStrsLast(uploadFileNamePath, "/")+MyFileUtils.FAN_FILE_TYPE;
                    Log.i("update", "filepath ="+uploadFileNamePath);

                    // Only the file name, used for the upload request; the full path goes in the
                    // File argument.
                    String uploadFileName=MyFileUtils.getStringToStrsLast(dataList.get(MyVideoNum).get("filePath").toString(), "/")+MyFileUtils.FAN_FILE_TYPE;
                    // Keeps the screen on for the upload; the lock is released when it ends or when
                    // the fragment pauses.
                    screenOn();
                    // The success and failure callbacks both release the wake lock acquired just
                    // above.
                    MyInternetAsyncTask myInternetAsyncTask=new MyInternetAsyncTask(getActivity(), RequestURL, new File(uploadFileNamePath),uploadFileName, new MyProcessInterface()
                    {

                        /****
                         * 处理当前的进度
                         * @param NowValue 当前进度值
                         */
                        @Override
                        public void ProcessNow(int NowValue) {

                        }

                        /**
                         * 处理完成
                         */
                        @Override
                        public void ProcessCompleteOk() {
                            Log.i("ProcessCompleteOk", "ProcessCompleteOk ");
                            // Skips the release when onPause or a failure has already released the
                            // lock.
                            if(isPowerOn) {
                                screenOff();
                                Log.i("MyPicToDataAsyncTask", "ProcessComplete ");
                            }
                        }

                        /**
                         * 失败了
                         */
                        @Override
                        public void ProcessCompleteErr() {
                            screenOff();
                        }
                    });
                    myInternetAsyncTask.execute();
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    private AdapterView.OnItemLongClickListener myAdapterViewLongClickListener = new AdapterView.OnItemLongClickListener(){

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int posion, long l) {
            // Stored before the popup is shown, so the chosen action targets this position.
            MyVideoNum=posion;
            PopupMenu popup = new PopupMenu(MyApp.getContext(), view);
            //MenuInflater的inflate方法，设置Menu的布局和对应的用户操作
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_menu, popup.getMenu());
            //给Menu设置监听事件
            popup.setOnMenuItemClickListener(myOnMenuItemClickListener);
            popup.show();
            // Returning true consumes the long press, so no normal item click follows it.
            return true;
        }
    };
    //定义FloatingActionButton的点击操作，弹出大动作menu的item
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons open MyOpenMediaActivity with request code 10, and the "data" extra
            // selects image or video. The result comes back through onActivityResult.
            switch (view.getId()) {
                case R.id.fab1:
                    Intent intent1=new Intent();
                    intent1.putExtra("data","image");
                    intent1.setClass(MyApp.getContext(),MyOpenMediaActivity.class);
                    startActivityForResult(intent1, 10);
                    break;
                case R.id.fab2:
                    Intent intent2=new Intent();
                    intent2.putExtra("data","video");
                    intent2.setClass(MyApp.getContext(),MyOpenMediaActivity.class);
                    startActivityForResult(intent2, 10);
                    break;
                default:
                    break;
            }
            // Closes the menu after any click, including the main button, which has no case of its
            // own.
            menuRed.close(true);
        }
    };

    /**
     * Builds display names and data-file paths in dataList order, so the picked index maps to the
     * same row's file. Every entry is listed, including the merge target itself.
     */
    private void showListDialog() {
        int ii=0;
        fileNameItems=new String[dataList.size()];
        fileNameItems_all_path=new String[dataList.size()];

        for(Map<String,Object> mm:dataList){
            Log.i("text", mm.get("text").toString());
            fileNameItems[ii]=mm.get("text").toString();
            String fanFilePath=mm.get("filePath").toString();

            fanFilePath=fanFilePath+"/"+MyFileUtils.getStringToStrsLast(fanFilePath, "/")+MyFileUtils.FAN_FILE_TYPE;
            fileNameItems_all_path[ii]=fanFilePath;

            ii++;
        }

        listDialog.setTitle(getResources().getString(R.string.Please_select_the_file_to_be_merged));
        listDialog.setItems(fileNameItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Created on the UI thread inside onClick, so the posted toast and grid refresh
                // run there after the worker thread finishes.
                final Handler handler =new Handler();
                new Thread(new Runnable(){
                    public  void  run(){
                        // The chosen file is copied to the temp merge path first, so mergeFile
                        // reads that copy rather than the selected file itself. The copy and merge
                        // both run on the worker thread, off the UI thread.
                        MyFileUtils.copyFile(fileNameItems_all_path[which],MyFileUtils.getTempMergePath());
                        MyFileUtils.mergeFile(fileNameMarge_path,MyFileUtils.getTempMergePath());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyApp.getContext(),MyApp.getContext().getResources().getString(R.string.Successful_merger),Toast.LENGTH_SHORT).show();
                                getDataFile();
                            }
                        });
                    }
                }).start();
            }
        });
        listDialog.show();
    }

    /**
     * Returns the current Wi-Fi name, or an empty string. Up to API 26 the name is read from
     * WifiManager's connection info. Above 26 it comes from the active network's extra info, and
     * stays empty when no network is connected or that info is null.
     */
    public String getWIFISSID(Activity activity) {
        String ssid = "";
        if (Build.VERSION.SDK_INT <= 26) {
            WifiManager mWifiManager = (WifiManager) activity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            assert mWifiManager != null;

            WifiInfo winfo = mWifiManager.getConnectionInfo();
            // Below API 19 the SSID is returned as given, quotes included. The marker checks in
            // getwifiID use indexOf, so they still match inside the quotes.
            if (Build.VERSION.SDK_INT < 19) {
                ssid = winfo.getSSID();
            } else {
                ssid = winfo.getSSID().replace("\"", "");
            }
        } else {
            ConnectivityManager connManager = (ConnectivityManager) activity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            assert connManager != null;
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getExtraInfo() != null) {
                    ssid = networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        }
        return ssid;
    }
}
