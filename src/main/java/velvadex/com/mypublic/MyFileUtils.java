package velvadex.com.mypublic;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's storage: one folder per item under "Z3D" on external storage, each holding the frames
 * 0.bin, 1.bin ..., the picture 0.jpg and the fan file "<folder name><FAN_FILE_TYPE>".
 */
public class MyFileUtils
{
    public static final String fileRootDir = "Z3D";
    /**
     * Stays "70" until setFanID runs.
     */
    public static String fanID = "70";
    public static final String WIFI_SSID_70 = "Z3D-70";
    public static final String WIFI_SSID_60 = "Z3D-60";
    public static final int ONE_LINE_LEDS = 48;
    public static final String FAN_FILE_TYPE = ".fan";
    // 3 bytes for each of ONE_LINE_LEDS*4 LEDs on each of 185*4 lines
    public static final int one_picture_size = 3 * ONE_LINE_LEDS * 4 * 185 * 4;

    /**
     * Empty until getVideoFileNowMakeOrDel runs. getFanFileNow and the save methods need it set,
     * because substring(0, -1) throws on an empty string.
     */
    private static String videoFileNow = "";

    public static void setFanID(Context context)
    {
        fanID = MyFun.isDevice_70(context) ? "70" : "60";
    }

    public static String getFileDir()
    {
        File dir = new File(Environment.getExternalStorageDirectory(), fileRootDir);
        if (!dir.exists())
            dir.mkdirs();
        // Always ends with "/", so callers append names directly.
        return dir.getPath() + "/";
    }

    /**
     * Makes the item folder named after the picked file without its ending; an existing one is
     * deleted first, so the folder starts empty.
     */
    public static String getVideoFileNowMakeOrDel(String mediaPath)
    {
        String name = getStringToStrsLast(mediaPath, "/");
        // Only a dot after the first character counts as an ending: "clip.mp4" gives "clip",
        // "a.b.jpg" gives "a.b", and ".x" stays ".x".
        if (name.lastIndexOf('.') > 0)
            name = name.substring(0, name.lastIndexOf('.'));
        File dir = new File(getFileDir() + name);
        if (dir.exists())
            DeleteFileAndPath(dir);
        dir.mkdirs();
        // This value keeps the trailing slash; the returned path does not.
        videoFileNow = dir.getPath() + "/";
        return dir.getPath();
    }

    public static String getVideoFileNow()
    {
        return videoFileNow;
    }

    public static String getTempPicPath()
    {
        return getFileDir() + "temp_pic.png";
    }

    public static String getTempMergePath()
    {
        return getFileDir() + "temp_merge" + FAN_FILE_TYPE;
    }

    private static String getFanFileNow()
    {
        // ".../Z3D/clip/" gives ".../Z3D/clip/clip" plus FAN_FILE_TYPE.
        return videoFileNow + getStringToStrsLast(videoFileNow.substring(0, videoFileNow.length() - 1), "/") + FAN_FILE_TYPE;
    }

    /** Joins the frames 0.bin ... count-1.bin of the current item, in order, into its fan file. */
    public static void saveAllFile(int count)
    {
        // mergeFile appends, so the old fan file must go first or the frames would add to its
        // content. A count of 0 leaves no fan file.
        new File(getFanFileNow()).delete();
        for (int i = 0; i < count; i++)
            mergeFile(getFanFileNow(), videoFileNow + i + ".bin");
    }

    /** Writes frame 0.bin times times into the current item's fan file. */
    public static void saveAllFilePictureOnly(int times)
    {
        // Deleted first for the same reason as in saveAllFile.
        new File(getFanFileNow()).delete();
        for (int i = 0; i < times; i++)
            mergeFile(getFanFileNow(), videoFileNow + "0.bin");
    }

    public static List<MyPlayFileInfo> getFileInfoList()
    {
        List<MyPlayFileInfo> list = new ArrayList<MyPlayFileInfo>();
        File[] files = new File(getFileDir()).listFiles();
        // listFiles gives null when the folder cannot be listed, and the result is then an empty
        // list.
        if (files == null)
            return list;
        // listFiles has no set order; sorting by path makes the list alphabetical and repeatable.
        Arrays.sort(files);
        for (File f : files)
        {
            if (f.isDirectory())
                list.add(new MyPlayFileInfo(f.getPath(), "0", "0"));
        }
        return list;
    }

    public static String getStringToStrsLast(String str, String sep)
    {
        // With a one-character separator that is absent, lastIndexOf gives -1 and the whole string
        // comes back. "a/b/c.jpg" with "/" gives "c.jpg".
        return str.substring(str.lastIndexOf(sep) + sep.length());
    }

    public static boolean isFileExist(String path)
    {
        return new File(path).exists();
    }

    public static void DeletePath(String path)
    {
        DeleteFileAndPath(new File(path));
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void DeleteFileAndPath(File file)
    {
        // A plain file lists as null and is just deleted. Folders are emptied first because
        // File.delete does not remove a non-empty folder.
        File[] files = file.listFiles();
        if (files != null)
        {
            for (File f : files)
                DeleteFileAndPath(f);
        }
        file.delete();
    }

    public static boolean copyFile(String from, String to)
    {
        return copy(from, to, false);
    }

    /** Appends the source's bytes to the target. */
    public static boolean mergeFile(String target, String source)
    {
        return copy(source, target, true);
    }

    private static boolean copy(String from, String to, boolean append)
    {
        try
        {
            InputStream in = new FileInputStream(from);
            // With append the bytes go after the existing content; without it the target is
            // overwritten.
            OutputStream out = new FileOutputStream(to, append);
            byte[] buf = new byte[65536];
            int len;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            in.close();
            out.close();
            return true;
        } catch (IOException e)
        {
            e.printStackTrace();
            // Any read or write failure is reported only as false.
            return false;
        }
    }
}
