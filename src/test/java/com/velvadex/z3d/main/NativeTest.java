/*
 * Runs MyGetPicturePix and MySavePictureData on pictures drawn in memory and reads back the files
 * they write into the current item folder. makeItem() remakes that folder before each test through
 * getVideoFileNowMakeOrDel. halves() gives a square picture that is red on top and green below, so
 * a sample's colour shows which side of the centre it was taken from. The last test checks that
 * MyLibraryClass.showhello writes one log line under the myLibrary tag.
 */
package com.velvadex.z3d.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import velvadex.com.mylibrary.MyGetPicturePix;
import velvadex.com.mylibrary.MyLibraryClass;
import velvadex.com.mylibrary.Utils.MySavePictureData;
import velvadex.com.mypublic.MyFileUtils;

/** A picture to LED samples through the JNI library MySavePictureData. */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    private String item;

    @Before
    public void makeItem() {
        // The same picked path each time, so the folder is emptied before every test; the slash
        // lets item plus a file name form a path inside it.
        item = MyFileUtils.getVideoFileNowMakeOrDel("/sdcard/native.png") + "/";
    }

    /** Top half red, bottom half green. */
    private static Bitmap halves(int size) {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(picture).drawRect(0, 0, size, size / 2, red);
        return picture;
    }

    @Test
    public void getpixWritesOneFrameOfTheColoursUnderEachLed() throws Exception {
        // The index 0 names the output file 0.bin in the current folder.
        new MyGetPicturePix().getpix(halves(390), 0);

        byte[] frame = Files.readAllBytes(new File(item + "0.bin").toPath());
        // A frame file is exactly one_picture_size bytes, the same size HomeTest's item() writes
        // per frame.
        assertEquals(MyFileUtils.one_picture_size, frame.length);
        // sample 0: first line at 173 degrees, outermost LED of the innermost group, above the centre
        assertArrayEquals(new byte[]{(byte) 255, 0, 0}, new byte[]{frame[0], frame[1], frame[2]});
        // the same LED on the first line of the third quarter (353 degrees) lies below the centre
        int third = 2 * 185 * 4 * 48 * 3;
        assertArrayEquals(new byte[]{0, (byte) 255, 0}, new byte[]{frame[third], frame[third + 1], frame[third + 2]});
    }

    @Test
    public void getPicAndGetPicForxyWriteTheSameSamples() throws Exception {
        Bitmap picture = halves(400);
        MyGetPicturePix pix = new MyGetPicturePix();
        pix.getPic(picture, 1);
        // Different indexes make the two methods write separate files, 1.bin and 2.bin, which are
        // then compared.
        pix.getPicForxy(picture, 2);

        byte[] plain = Files.readAllBytes(new File(item + "1.bin").toPath());
        // 512 * 192 * 3 = 294912 bytes.
        assertEquals(512 * 192 * 3, plain.length);
        assertArrayEquals(plain, Files.readAllBytes(new File(item + "2.bin").toPath()));
    }

    @Test
    public void saveDataWritesAtTheOffsetAndKeepsTheOtherBytes() throws Exception {
        String path = item + "data.bin";
        assertTrue(MySavePictureData.saveData(new byte[]{1, 1, 1, 1, 1, 1}, 0, path));
        // Writes 2,2 at offset 2 into the existing six-byte file, replacing bytes 2 and 3 while
        // keeping the rest and the length.
        assertTrue(MySavePictureData.saveData(new byte[]{2, 2}, 2, path));
        assertArrayEquals(new byte[]{1, 1, 2, 2, 1, 1}, Files.readAllBytes(new File(path).toPath()));
        // A path whose folder does not exist is expected to give false, with no exception.
        assertEquals(false, MySavePictureData.saveData(new byte[]{1}, 0, item + "missing/data.bin"));
    }

    @Test
    public void showhelloLogsOneLine() {
        new MyLibraryClass().showhello();
        // ShadowLog records android.util.Log calls, so the count is of the lines logged under that
        // tag.
        assertEquals(1, ShadowLog.getLogsForTag("myLibrary").size());
    }
}
