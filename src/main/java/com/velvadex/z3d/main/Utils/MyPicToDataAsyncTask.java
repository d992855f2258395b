/*
 * Turns the picked video or photo into data on a worker thread behind a progress dialog. For a
 * video it samples one frame every 100 ms, resizes and converts each frame that is read, and
 * passes it to MyGetPicturePix.getpix with a running index. It saves the first of those frames,
 * then saves everything with the frame count. For a photo it does the same once for the temporary
 * picture file. The only completion call made here is ProcessCompleteOk.
 */
package com.velvadex.z3d.main.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.renredex.imagepicker.Utils.MyPicMessageUtils;
import com.velvadex.z3d.main.R;

import velvadex.com.mylibrary.MyGetPicturePix;
import velvadex.com.mylibrary.Utils.MyReadMediaToDataUtils;
import velvadex.com.mypublic.MyFileUtils;

public class MyPicToDataAsyncTask extends AsyncTask<String, Integer, String> {

    ProgressDialog pdialog;
    /**
     * Set by the back key on the UI thread and checked before each frame, so the sampling loop can
     * stop early.
     */
    boolean isexitBool = false;
    boolean isVideoBool = false;
    MyGetPicturePix  mMyGetPicturePix;
    private Activity context = null;
    private MyProcessInterface myProcessInterface;

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                        isexitBool = true;
                    }
                }
            }
            return false;
        }
    };

    // 构造函数
    public MyPicToDataAsyncTask(Activity ctx,
                                MyProcessInterface myProcessInterface,
                                boolean isVideoBool) {
        context = ctx;
        this.myProcessInterface = myProcessInterface;
        this.isVideoBool = isVideoBool;
    }

    @Override
    protected void onPreExecute() {
        pdialog = ProgressDialog.show(context, context.getResources().getString(R.string.tip),
                context.getResources().getString(R.string.please_do_not_lock_the_screen) + ","  +
                        context.getResources().getString(R.string.processing) +" 0%");

        pdialog.setOnKeyListener(onKeyListener);
        // Created here, before doInBackground starts, because both branches call getpix on it.
        mMyGetPicturePix = new MyGetPicturePix();
    }

    @Override
    protected String doInBackground(String... params) {
        int i = 0;
        Bitmap bmp = null;

        if(isVideoBool)
        {
            MyReadMediaToDataUtils myReadMediaToDataUtils = new MyReadMediaToDataUtils();
            long videoLengMS = MyPicMessageUtils.VideoLengMS ;
            // 每100毫秒取一帧
            for(int i2 = 0 ; i2 < videoLengMS/100 ; i2++ )
            {
                if(isexitBool)
                    return null;

                Bitmap myBitmap = myReadMediaToDataUtils.GetFramePictures(
                           MyPicMessageUtils.mediaPath,
                        i2 * 1000 * 100);
                // Null frames are skipped without advancing i. The indices passed to getpix and
                // the count given to saveAllFile therefore cover only the frames that were read.
                if(myBitmap != null)
                {
                    // 更新进度
                    publishProgress(
                            (int) (((double) i2/(videoLengMS/100)) * 100));
                    bmp = MyPicMessageUtils.getAutoSizeBitmap(myBitmap);
                    bmp = MyPicMessageUtils.getBitmap(bmp);

                    mMyGetPicturePix.getpix(bmp,i);
                    if(i == 0)
                        MyPicMessageUtils.saveBitmap(bmp, i);
                    i++;
                }
            }

            MyFileUtils.saveAllFile(i);
        }else {
            // 照片
            bmp = BitmapFactory.decodeFile(MyFileUtils.getTempPicPath());
            bmp = MyPicMessageUtils.getBitmapForPicture(bmp);
            mMyGetPicturePix.getpix(bmp,i);
            MyPicMessageUtils.saveBitmap(bmp, i);
            i++;

            // 更新进度
            publishProgress(50);


            MyFileUtils.saveAllFilePictureOnly(50);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // 更新进度
        pdialog.setMessage(context.getResources().getString(R.string.please_do_not_lock_the_screen) + ","  +
                context.getResources().getString(R.string.processing) + progress[0] + "%");
        // After a back press, the next progress update cancels the task. onCancelled then replaces
        // onPostExecute, so completion is reported from here, even though the user left early.
        if(!pdialog.isShowing()){
            this.cancel(true);
            myProcessInterface.ProcessCompleteOk();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        pdialog.dismiss();
        myProcessInterface.ProcessCompleteOk();
    }

    protected void onCancelled() {
        pdialog.dismiss();
    }
}
