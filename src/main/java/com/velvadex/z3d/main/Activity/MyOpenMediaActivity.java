/*
 * Lets the user pick one video or image, turns it into a resized bitmap saved as a temporary PNG,
 * and opens the crop screen on that file. When the crop screen answers "btnok", it holds a dim
 * wake lock while MyPicToDataAsyncTask runs. A watcher thread closes the activity once that task
 * finishes. The "data" extra fixes the mode once in onCreate, and that mode drives the picker
 * mode, how the bitmap is read and the task's video flag. The wake lock is released on task
 * completion, onPause or onDestroy, whichever comes first.
 */
package com.velvadex.z3d.main.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.renredex.imagepicker.Utils.MyPicMessageUtils;
import com.renredex.imagepicker.ui.activity.ImageCropActivity;
import com.velvadex.z3d.main.R;
import com.velvadex.z3d.main.Utils.MyPicToDataAsyncTask;
import com.velvadex.z3d.main.Utils.MyProcessInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import velvadex.com.mylibrary.Utils.MyReadMediaToDataUtils;
import velvadex.com.mypublic.MyFileUtils;

public class MyOpenMediaActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * True only when the "data" extra equals "video" exactly; any other value gives image mode.
     */
    boolean isVideoBool=false;
    /**
     * Tracks whether m_wklk is currently held, so screenOff releases it at most once per acquire
     * even though it runs from several callbacks.
     */
    boolean isPowerOn=false;

    PowerManager.WakeLock m_wklk;
    ArrayList<Media> select;
    Button MyOpenMediaVideoButton;

    private ProgressDialog pDialog = null;
    Handler mHandler;
    ImageView myImageView;
    /**
     * The source bitmap (a video frame or a decoded image) and its resized copy are written on
     * getPic's worker thread and read in the runnable it posts to mHandler.
     */
    Bitmap myBitmapReadVideo,myBitmapAutoSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_open_media);

        if (getIntent().getStringExtra("data").equals("video")){
            isVideoBool=true;
        }else{
            isVideoBool=false;
        }

        // Must run before screenOn or screenOff, which both use m_wklk.
        screenInit();
        pDialog = new ProgressDialog(MyOpenMediaActivity.this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage(getResources().getString(R.string.processing));
        // Created on the main thread in onCreate, so runnables posted from worker threads run
        // where the dialog and activity may be touched.
        mHandler = new Handler();
        myImageView = (ImageView) findViewById(R.id.my_open_media_imageView);
        findViewById(R.id.MyOpenMediaVideoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go();
            }
        });
        // The picker opens as soon as the screen is created; the button reopens it, for example
        // after a picture proved too small.
        go();
    }

    void go() {
        Intent intent = new Intent(this, PickerActivity.class);
        // 102 = video picker mode, 100 = image picker mode
        if (isVideoBool) {
            intent.putExtra("select_mode", 102);
        }else{
            intent.putExtra("select_mode", 100);
        }
        long maxSize = 188743680L;
        intent.putExtra("max_select_size", maxSize);
        // Only one item can be chosen, which is why onActivityResult reads only index 0.
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("mySaveFile","requestCode :"+requestCode);
        // Picker results need both request 200 and this exact result code. A cancelled picker
        // returns a different code and falls through to the final branch, which closes the screen,
        // as does any other request.
        if (requestCode == 200 && resultCode ==19901026) {
            select = data.getParcelableArrayListExtra("select_result");
            Log.i("select", "select.size" + select.size());
            if(select.size()>0){
                // Shown here and dismissed either by the runnable getPic posts or by getPicFailed.
                pDialog.show();
                Media myMedia = select.get(0);
                Log.i("media",myMedia.path);
                Log.i("getVideoFileNow ",MyFileUtils.getVideoFileNowMakeOrDel(myMedia.path));
                getPic(myMedia.path);
            }else{
                finish();
            }
        }else if(requestCode==88){
            // If the crop screen returns no data, the activity closes. A backString other than
            // "btnok" leaves it open.
            if (data!=null) {
                String mystr = data.getStringExtra("backString");
                if (mystr.equals("btnok")) {
                    Log.i("mySaveFile","btnok ");
                    // The lock is acquired before the task starts, so the screen stays on while
                    // the conversion runs.
                    screenOn();
                    final MyPicToDataAsyncTask mm=new MyPicToDataAsyncTask(MyOpenMediaActivity.this, new MyProcessInterface() {
                        @Override
                        public void ProcessNow(int MyIntp) {
                        }
                        @Override
                        public void ProcessCompleteOk() {
                            // onPause may already have released the lock, so it is released only
                            // if still held.
                            if(isPowerOn) {
                                screenOff();
                                Log.i("MyPicToDataAsyncTask", "ProcessComplete ");
                            }
                        }
                        @Override
                        public void ProcessCompleteErr() {
                        }
                    },isVideoBool);
                    mm.execute();
                    // Close the activity once the background conversion has finished
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The task's status is polled once a second from a plain thread.
                            // finish is then posted with runOnUiThread, so the activity closes
                            // only after the task reaches FINISHED.
                            while (mm.getStatus()!=AsyncTask.Status.FINISHED){
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Log.i("sleep","sleep");
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    }).start();
                }
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

    /**
     * Reads and writes files on a new thread, then hands the outcome back to the main thread
     * through mHandler, either to launch cropping or to close via getPicFailed.
     */
    void getPic(final String mPath){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isVideoBool) {
                    MyReadMediaToDataUtils myReadMediaToDataUtils = new MyReadMediaToDataUtils();
                    // In video mode the path and the video length are also stored in static fields
                    // of MyPicMessageUtils.
                    myBitmapReadVideo = myReadMediaToDataUtils.GetFramePictures(mPath, 100000L);
                    MyPicMessageUtils.mediaPath = mPath;
                    MyPicMessageUtils.VideoLengMS=myReadMediaToDataUtils.VideoLengMS;
                }else{
                    myBitmapReadVideo=BitmapFactory.decodeFile(mPath);
                }
                // A file that can't be decoded or read closes this screen, as an empty selection does
                if (myBitmapReadVideo == null) {
                    getPicFailed();
                    return;
                }
                myBitmapAutoSize = MyPicMessageUtils.getAutoSizeBitmap(myBitmapReadVideo);
                try {
                    // Any older temp file is deleted first, so the crop screen reads only this
                    // pick. PNG is lossless, so the quality argument 100 has no effect.
                    File f = new File(MyFileUtils.getTempPicPath());
                    if (f.exists()) {
                        f.delete();
                    }
                    FileOutputStream out = new FileOutputStream(f);
                    myBitmapAutoSize.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    Log.i("mySaveFile","已经保存"+"w= "+myBitmapAutoSize.getWidth()+"h = "+myBitmapAutoSize.getHeight());

                    ImageCropActivity.VideoRotate=MyReadMediaToDataUtils.VideoRotate;
                    mHandler.post(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                            // Both sides must be at least 390 pixels. For example, 400×380 fails
                            // on the height, so a toast appears instead of cropping, and the
                            // screen stays open for another pick.
                            if (myBitmapAutoSize.getWidth() >=390 && myBitmapAutoSize.getHeight() >= 390) {
                                Intent intent = new Intent();
                                intent.setClass(MyOpenMediaActivity.this, ImageCropActivity.class);
                                intent.putExtra("key_pic_path",MyFileUtils.getTempPicPath());
                                startActivityForResult(intent, 88);
                            } else {
                                Toast.makeText(MyOpenMediaActivity.this,getResources().getString(R.string.pictrue_small), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    getPicFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    getPicFailed();
                }
            }
        }).start();
    }

    /**
     * Called from the worker thread, so the dismiss and finish are posted to the main thread.
     */
    void getPicFailed() {
        mHandler.post(new Runnable() {
            public void run() {
                pDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the lock, and the isPowerOn check inside screenOff avoids a
        // second release.
        screenOff();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        screenOff();
    }

    private void screenInit() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim-screen lock keeps the display on but lets it dim, and it is only acquired later in
        // screenOn.
        m_wklk = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK , "cn");
        isPowerOn=false;
    }
    private void screenOn() {
        m_wklk.acquire();
        isPowerOn=true;
    }

    private void screenOff() {
        if (isPowerOn) {
            m_wklk.release();
            isPowerOn=false;
        }
    }
}
