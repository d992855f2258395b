/*
 * Grabs one video frame and records the video's duration and rotation. GetFramePictures opens the
 * source with FFmpegMediaMetadataRetriever, takes the frame nearest the requested time in
 * microseconds, parses duration into an instance field and rotation into a static field shared by
 * all instances, then releases the retriever.
 */
package velvadex.com.mylibrary.Utils;

import android.graphics.Bitmap;
import android.util.Log;

import wseemann.media.FFmpegMediaMetadataRetriever;

/*
*
* 对视频　音乐的读　操作
 */
public class MyReadMediaToDataUtils {
    public static final String TAG = MyReadMediaToDataUtils.class.getSimpleName();
    public static int VideoRotate = 0;//视频旋转 角度
    public long VideoLengMS = 0;//视频长度  毫秒

    //截取指定时间的一帧
    public Bitmap GetFramePictures(String url, long startTimeUs) {
        Bitmap videoShortCut = null;
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();

        try {
            mediaMetadataRetriever.setDataSource(url);
            //取最接近指定时间的帧
            videoShortCut = mediaMetadataRetriever.getFrameAtTime(startTimeUs, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
            // A missing or non-numeric value makes parseInt throw NumberFormatException, a
            // subclass of IllegalArgumentException, so it is caught; the frame is still returned
            // and the fields keep earlier values.
            VideoLengMS = Integer.parseInt(mediaMetadataRetriever.extractMetadata("duration"));
            VideoRotate = Integer.parseInt(mediaMetadataRetriever.extractMetadata("rotate"));
            Log.i(TAG, "VideoLengMS " + VideoLengMS);
            Log.i(TAG, "Video rotate " + VideoRotate);
        } catch (IllegalArgumentException ex) {
            Log.e("setFrameAtTime Err:", ex.toString(), ex);
        }
        mediaMetadataRetriever.release();

        return videoShortCut;
    }

}
