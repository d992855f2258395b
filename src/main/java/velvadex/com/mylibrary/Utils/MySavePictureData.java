/*
 * Declares native routines that write picture or RGB byte data to a path and return a boolean; the
 * static block loads the native library on first use of the class, before any of them can run.
 */
package velvadex.com.mylibrary.Utils;

public class MySavePictureData
{
    static
    {
        System.loadLibrary("MySavePictureData");
    }

    public static native boolean saveData(byte[] data, long starAddr, String savePath);

    public static native boolean savePicData(byte[] data, int w, int h, String savePath);

    public static native boolean savePicDataForxy(byte[] data, int w, int h, int picw, int pich, int[] xBuf, int[] yBuf, String savePath);

    public static native boolean saveRGBData(byte[] Rdata, byte[] Gdata, byte[] Bdata, long starAddr, long ledCount, String savePath);
}
