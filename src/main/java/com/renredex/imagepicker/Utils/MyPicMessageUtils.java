/*
 * Bitmap helpers that read their crop settings from shared static fields. Callers must set
 * centerRect, matrixRect, expectSize and level before cropping, because the crop methods pass
 * those fields straight to the picker's crop routine. getBitmap rotates by level quarter turns
 * before cropping. Other helpers upscale small bitmaps and write a bitmap to a numbered file.
 */
package com.renredex.imagepicker.Utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.renredex.imagepicker.AndroidImagePicker;
import com.renredex.imagepicker.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import velvadex.com.mypublic.MyFileUtils;

public class MyPicMessageUtils {
    public static Rect centerRect = null;//裁切时使用的rect
    public static RectF matrixRect = null;//裁切时使用的矩阵rect
    public static int level = 0;   //旋转次数，每次90度
    public static String mediaPath; //路径
    public static int expectSize = 0; //输出图片的期望尺寸
    public static long VideoLengMS=0;//视频时长的毫秒值

    //短边小于390时，等比放大到短边为390
    public static Bitmap getAutoSizeBitmap(Bitmap bitmap){
        // Upscales when either side is below 390: the shorter side becomes 390 and the other side
        // keeps the ratio, so 300x600 becomes 390x780. Square images take the else branch.
        if (bitmap.getWidth() < 390 || bitmap.getHeight() < 390){

            if (bitmap.getWidth() < bitmap.getHeight()){
                bitmap = Bitmap.createScaledBitmap(bitmap, 390, (int)(bitmap.getHeight() * (390.0F / bitmap.getWidth())),true);
            }else{
                bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * (390.0F / bitmap.getHeight())), 390,true);
            }
        }
        return bitmap;
    }
    //用于生成一定比例的裁切图片
    public static Bitmap getBitmapForPicture(Bitmap rawBitmap){
        return AndroidImagePicker.makeCropBitmap(rawBitmap, centerRect,matrixRect, expectSize);
    }
    //旋转后再裁切
    public static Bitmap getBitmap(Bitmap rawBitmap){
        // The rotation is level times 90 degrees, so a level of 3 turns the image by 270.
        Bitmap bitmap = Util.rotate(rawBitmap, level*90);
        return AndroidImagePicker.makeCropBitmap(bitmap, centerRect,matrixRect, expectSize);
    }
    //将图片保存到本地
    public static void saveBitmap(Bitmap bitmap,int number){
        FileOutputStream fos = null;
        try {
            File file = new File(MyFileUtils.getVideoFileNow()+number+".jpg");
            // An earlier file with the same number is removed before writing. Errors are printed
            // rather than thrown, so callers cannot tell that a save failed.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.i("mySaveFile","已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
