/*
 * Uploads one file on a worker thread through MyInternetClass.uploadFile while a progress dialog
 * on the UI thread shows the percentage. The upload's ProcessNow calls store each percentage in
 * propass and pass it through publishProgress to onProgressUpdate. onPostExecute then chooses the
 * caller's callback from propass alone. Pressing back dismisses the dialog, and the task notices
 * this at the next progress update.
 */
package com.velvadex.z3d.main.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.Toast;

import com.velvadex.z3d.main.R;

import java.io.File;

/**
 * Runs one upload on a worker thread with a progress dialog, then calls ProcessCompleteOk on the
 * given callback, or ProcessCompleteErr when the upload failed.
 */
public class MyInternetAsyncTask extends AsyncTask<String, Integer, String> {
    private Activity context = null;
    MyInternetClass myInternetClass;
    ProgressDialog pdialog;
    /**
     * Holds the last percentage reported by the upload. It is written on the worker thread and
     * read in onPostExecute after doInBackground returns.
     */
    int propass = 0;
    String RequestURL;
    File file;
    String fileName;
    private MyProcessInterface myProcessInterfaceActivity;

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                }
            }
            // Returning false leaves the key event unconsumed, so the dialog's own key handling
            // still runs after this dismissal.
            return false;
        }
    };

    // 构造函数
    public MyInternetAsyncTask(Activity ctx, String RequestURL, File file, String fileName, MyProcessInterface myProcessInterface) {
        context = ctx;
        myInternetClass = new MyInternetClass();
        this.RequestURL = RequestURL;
        this.file = file;
        this.fileName = fileName;
        this.myProcessInterfaceActivity = myProcessInterface;
    }


    @Override
    protected void onPreExecute() {
        pdialog = ProgressDialog.show(context, context.getResources().getString(R.string.tip),
                context.getResources().getString(R.string.please_do_not_lock_the_screen) + "," +
                        context.getResources().getString(R.string.uploading) + " 0%");
        pdialog.setOnKeyListener(onKeyListener);
    }

    @Override
    protected String doInBackground(String... params) {
        // The completion methods stay empty here because the outcome is decided from propass in
        // onPostExecute; only ProcessNow has an effect.
        boolean uploaded = myInternetClass.uploadFile(RequestURL, file, fileName, new MyProcessInterface() {
            @Override
            public void ProcessNow(int myPro) {
                // 更新进度
                propass = myPro;
                publishProgress(myPro);
            }

            @Override
            public void ProcessCompleteOk() {

            }

            @Override
            public void ProcessCompleteErr() {

            }
        });
        // A device that refuses the upload after every byte was sent is a failure too
        if (!uploaded) {
            propass = 0;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // 更新进度
        pdialog.setMessage(context.getResources().getString(R.string.please_do_not_lock_the_screen) + "," +
                context.getResources().getString(R.string.uploading) + progress[0] + "%");
        // This is where a dialog closed by the back key is detected. cancel(true) makes AsyncTask
        // run onCancelled in place of onPostExecute, so neither completion callback reaches the
        // caller.
        if(!pdialog.isShowing()){
            this.cancel(true);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Anything under 98% counts as a failed upload.
        pdialog.dismiss();
        // With an empty file, uploadFile sends no chunks and ProcessNow is never called. propass
        // stays 0, so the caller gets ProcessCompleteErr even when the server answers 200.
        if (propass < 98) {
            Toast.makeText(context, context.getResources().getString(R.string.Upload_failure), Toast.LENGTH_LONG).show();
            myProcessInterfaceActivity.ProcessCompleteErr();
        } else {
            myProcessInterfaceActivity.ProcessCompleteOk();
        }
    }

    protected void onCancelled() {
        pdialog.dismiss();
    }
}
