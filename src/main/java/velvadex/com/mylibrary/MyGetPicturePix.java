/*
 * Samples a bitmap along spokes radiating from its center and hands the sampled colors to native
 * save routines, which write a numbered .bin file in the current video folder. getpix walks 4
 * quarter-circle groups of 185 spokes, each with leds*4 points from outer to inner, and fills
 * three separate R, G, B arrays kept in fields. getPic uses getPicXY for 512 full-circle spokes of
 * 192 points and packs interleaved RGB. getPicForxy computes the same coordinates but passes the
 * whole image and the coordinate arrays to native code instead.
 */
package velvadex.com.mylibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import velvadex.com.mylibrary.Utils.MySavePictureData;
import velvadex.com.mypublic.MyFileUtils;

public class MyGetPicturePix
{
    int picx, picy, picr;
    int leds = 48, ledGroup = 4;//leds每组有4组 ；4组共192个
    int lines = 185, linesGroup = 4;//lines每组有4组 ；4组共185*4
    byte[] rgbBufR, rgbBufG, rgbBufB;

    public void getpix(Bitmap bm, int number)
    {
        //bm 为需要转换的 Bitmap 对象
        leds = MyFileUtils.ONE_LINE_LEDS;//每组leds个数
        // The center is half the width and height, and the radius comes from the width alone.
        picx = bm.getWidth() / 2;
        picy = bm.getHeight() / 2;
        picr = picx;//图像半径
        // Spacing spreads all leds*4 points of a spoke over the radius; with leds 48 and width
        // 390: 195 / 192 ≈ 1.016 pixels.
        double ledSpace = (double) picr / (leds * ledGroup);//灯间隔;最外圈半径
        int tempX, tempY;
        int tempQByteArrayRGBNum = 0;
        // One slot per sample: with leds 48 that is 48*4*185*4 = 142080 bytes per channel.
        rgbBufR = new byte[leds * ledGroup * lines * linesGroup];
        rgbBufG = new byte[leds * ledGroup * lines * linesGroup];
        rgbBufB = new byte[leds * ledGroup * lines * linesGroup];
        for (int linesGroupTemp = 0; linesGroupTemp < linesGroup; linesGroupTemp++)
        {
            for (int linesTemp = 0; linesTemp < lines; linesTemp++)
            {
                //leds
                for (int ledGroupTemp = 0; ledGroupTemp < ledGroup; ledGroupTemp++)
                {
                    //leds 从外圈到内圈
                    for (int ledsTemp = leds - 1; ledsTemp >= 0; ledsTemp--)
                    {
                        // Each group spans 90 degrees in 185 steps, offset by 173 degrees; for
                        // example group 1, spoke 0 gives 263 degrees.
                        double ledAngle = ((double) 90 / lines * linesTemp + 173 + linesGroupTemp * 90);
                        // Distance from center is the point's index across all groups times the
                        // spacing, at most (leds*4-1)*ledSpace, just inside the radius; sin gives
                        // x and cos gives y.
                        tempX = (int) ((leds * ledGroupTemp + ledsTemp) * ledSpace * Math.sin(Math.toRadians(ledAngle)) + picx);
                        tempY = (int) ((leds * ledGroupTemp + ledsTemp) * ledSpace * Math.cos(Math.toRadians(ledAngle)) + picy);

                        // getPixel throws if the point falls outside the bitmap, so the height
                        // must cover the width-based radius.
                        int color = bm.getPixel(tempX, tempY);//ARGB
                        // Channel values 128 to 255 become negative Java bytes but keep the same 8
                        // bits.
                        rgbBufR[tempQByteArrayRGBNum] = (byte) Color.red(color);
                        rgbBufG[tempQByteArrayRGBNum] = (byte) Color.green(color);
                        rgbBufB[tempQByteArrayRGBNum] = (byte) Color.blue(color);

                        tempQByteArrayRGBNum++;
                    }
                }
            }
        }
        Log.i("ii",tempQByteArrayRGBNum+"");
        MySavePictureData.saveRGBData(rgbBufR, rgbBufG, rgbBufB, tempQByteArrayRGBNum, leds, MyFileUtils.getVideoFileNow() + "/" + number + ".bin");
    }
    /**
     * Flattens the bitmap to interleaved RGB, then picks the bytes at the 512×192 spoke
     * coordinates.
     */
    public void getPic(Bitmap bm, int number) {
        int w = bm.getWidth();
        int h = bm.getHeight();

        int[] colorBuf = new int[w * h];
        byte[] rgbBuf = new byte[w*h*3];
        int rgbBufLen = 0;

        // Pixels are row-major with stride w, so pixel (x, y) sits at index x + y*w and its RGB at
        // three times that.
        bm.getPixels(colorBuf, 0, w, 0, 0, w, h);

        for (int t = 0; t < colorBuf.length; t++) {
            rgbBuf[rgbBufLen++] = (byte) Color.red(colorBuf[t]);
            rgbBuf[rgbBufLen++] = (byte) Color.green(colorBuf[t]);
            rgbBuf[rgbBufLen++] = (byte) Color.blue(colorBuf[t]);

        }
        Log.i("color1","rgbBufLen = "+rgbBufLen);
        int[] xBuf=new int[512*192];
        int[] yBuf=new int[512*192];
        // Spacing 1 puts points up to 191 pixels from the center, so the bitmap needs about that
        // much room on every side; a 390×390 bitmap fits, and smaller ones overrun rgbBuf.
        getPicXY(xBuf,yBuf,512,192,w/2,h/2,1);
        byte[] senRgbBuf=new byte[512*192*3];
        int senRgbBufNum=0;
        for(int m=0;m<512*192;m++)
        {
            senRgbBuf[senRgbBufNum++]= rgbBuf[(xBuf[m]+yBuf[m]*w)*3+ 0];
            senRgbBuf[senRgbBufNum++]= rgbBuf[(xBuf[m]+yBuf[m]*w)*3+ 1];
            senRgbBuf[senRgbBufNum++]= rgbBuf[(xBuf[m]+yBuf[m]*w)*3+ 2];
        }
        MySavePictureData.savePicData(senRgbBuf,512,192,MyFileUtils.getVideoFileNow()+"/"+number+".bin");
    }

    /**
     * Fills xBuf and yBuf with lines*leds coordinates, spoke by spoke, each spoke from outermost
     * to center; the arrays must hold that many entries.
     */
    void getPicXY(int[] xBuf,int[] yBuf,int lines,int leds,int centerX,int centerY,double ledSpace)
    {
        int xyNum=0;
        for(int linesTemp=0;linesTemp<lines;linesTemp++)
        {
            // Spokes step 360/lines degrees from 180; at 180 degrees sin is 0 and cos is -1, so
            // spoke 0 points straight up from the center.
            double ledAngle = ((double)360 / lines * linesTemp + 180);
            for(int ledsTemp=leds-1;ledsTemp>=0;ledsTemp--)
            {
                xBuf[xyNum]=(int)(ledsTemp * ledSpace * Math.sin(Math.toRadians(ledAngle)) + centerX);
                yBuf[xyNum]=(int)(ledsTemp * ledSpace * Math.cos(Math.toRadians(ledAngle)) + centerY);
                xyNum++;
            }
        }
    }
    //带xy 文件
    public void getPicForxy(Bitmap bm, int number) {
        int w = bm.getWidth();
        int h = bm.getHeight();

        int[] colorBuf = new int[w * h];
        byte[] rgbBuf = new byte[w*h*3];
        int rgbBufLen = 0;

        bm.getPixels(colorBuf, 0, w, 0, 0, w, h);

        for (int t = 0; t < colorBuf.length; t++) {
            rgbBuf[rgbBufLen++] = (byte) Color.red(colorBuf[t]);
            rgbBuf[rgbBufLen++] = (byte) Color.green(colorBuf[t]);
            rgbBuf[rgbBufLen++] = (byte) Color.blue(colorBuf[t]);

        }
        Log.i("color1","rgbBufLen = "+rgbBufLen);
        int[] xBuf=new int[512*192];
        int[] yBuf=new int[512*192];
        getPicXY(xBuf,yBuf,512,192,w/2,h/2,1);
        // Unlike getPic, no sampling happens here: native code gets the full image, its size and
        // the coordinates.
        MySavePictureData.savePicDataForxy(rgbBuf,512,192,w
                ,h,xBuf,yBuf,MyFileUtils.getVideoFileNow()+"/"+number+".bin");
    }
}
