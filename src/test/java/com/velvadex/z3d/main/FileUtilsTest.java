/*
 * Checks how MyFileUtils joins an item's numbered frame files into one fan file. frames() makes
 * the folder for a picked path and writes count two-byte frames into it. Each test then calls a
 * MyFileUtils method and reads the result through fan(), which opens the file named after the
 * folder plus FAN_FILE_TYPE.
 */
package com.velvadex.z3d.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import velvadex.com.mypublic.MyFileUtils;

/** The rules by which an item's frames become its fan file. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    private static String frames(String picked, int count) throws Exception {
        String dir = MyFileUtils.getVideoFileNowMakeOrDel(picked);
        for (int i = 0; i < count; i++) {
            // Writes through getVideoFileNow() rather than dir, so it relies on
            // getVideoFileNowMakeOrDel having made dir the current folder; frame i holds two bytes
            // of value i.
            FileOutputStream out = new FileOutputStream(MyFileUtils.getVideoFileNow() + i + ".bin");
            out.write(new byte[]{(byte) i, (byte) i});
            out.close();
        }
        return dir;
    }

    private static byte[] fan(String dir) throws Exception {
        return Files.readAllBytes(new File(dir, new File(dir).getName() + MyFileUtils.FAN_FILE_TYPE).toPath());
    }

    @Test
    public void saveAllFileJoinsTheFramesInOrder() throws Exception {
        String dir = frames("/sdcard/Movies/walk.mp4", 11);
        MyFileUtils.saveAllFile(11);
        // Eleven frames of bytes i,i give 22 bytes in order 0 to 10, so a missing, repeated or
        // reordered frame changes the array.
        assertArrayEquals(new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10}, fan(dir));
    }

    @Test
    public void saveAllFilePictureOnlyRepeatsTheFirstFrame() throws Exception {
        String dir = frames("/sdcard/Pictures/cat.jpg", 2);
        MyFileUtils.saveAllFilePictureOnly(3);
        // Only frame 0 (bytes 0,0) appears, three times for the argument 3, although two frames
        // exist.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0}, fan(dir));
    }

    @Test
    public void pickingTheSameFileAgainRemakesItsFolderEmpty() throws Exception {
        String dir = frames("/sdcard/Pictures/cat.jpg", 2);
        // A different path with the same base name cat is expected to give the same folder, and
        // the next line expects that folder to be emptied.
        assertEquals(dir, MyFileUtils.getVideoFileNowMakeOrDel("/other/cat.png"));
        assertEquals(0, new File(dir).list().length);
        assertEquals(dir + "/", MyFileUtils.getVideoFileNow());
    }
}
