/*
 * Drives adding media end to end under Robolectric: a home-screen button starts
 * MyOpenMediaActivity, which starts the picker with request code 200; the pick is fed back by
 * hand, the crop screen is OKed, and the closed add screen is reported to MainActivity, whose grid
 * then shows the item. The fields main, add and the two intents carry state between helpers, so
 * openPicker must run before pickAndCrop. The photo and video tests check the grid cell, the
 * thumbnail and the fan file's frames; two more check that a bad picture or a cancel closes the
 * add screen.
 */
package com.velvadex.z3d.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dmcbig.mediapicker.PickerActivity;
import com.renredex.imagepicker.ui.activity.ImageCropActivity;
import com.velvadex.z3d.main.Activity.MyOpenMediaActivity;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import velvadex.com.mypublic.MyFileUtils;

/** Adding a photo or a video from the home screen's buttons, and cancelling the picker. */
@RunWith(RobolectricTestRunner.class)
public class AddMediaTest {
    private MainActivity main;
    private Intent addIntent;
    private MyOpenMediaActivity add;
    private Intent pickerIntent;

    /** Taps the home screen's button and opens the picker from the add screen; returns the picker's list. */
    private PickerActivity openPicker(int fab) {
        main = Host.start();
        main.findViewById(fab).performClick();
        // Robolectric does not launch started activities, so the intent is taken from the shadow
        // and the add screen is built from it by hand.
        addIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        add = Robolectric.buildActivity(MyOpenMediaActivity.class, addIntent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        // receiveResult later routes the picker's answer by this same intent, so it is kept in a
        // field.
        assertEquals(200, picker.requestCode);
        pickerIntent = picker.intent;
        return Robolectric.buildActivity(PickerActivity.class, pickerIntent).setup().get();
    }

    /** Picks the picker's only file, OKs the crop screen and waits until the add screen closes. */
    private void pickAndCrop(PickerActivity picker) throws Exception {
        // The picker's list is the first child of its content view; each test writes one file of
        // the kind asked for, so the count is 1.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        // Results are not passed between hand-built activities, so the picker's code and intent
        // are handed to the add screen here.
        shadowOf(add).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The crop screen is not started at once, so the test polls until its intent shows up.
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(add).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(ImageCropActivity.class.getName());
            }
        });
        Intent cropIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        // OK stores the framed square in MyPicMessageUtils' static fields before its result is
        // routed on.
        crop.findViewById(R.id.crop_ok).performClick();
        shadowOf(add).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Building the item is not instant; the test waits until the add screen has finished
        // itself.
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // The home screen gets RESULT_CANCELED with no data, and the grid checks that follow still
        // expect the new item to be listed.
        shadowOf(main).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
    }

    private Map<?, ?> onlyGridCell() {
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // One cell: the grid holds just the item this test added.
        assertEquals(1, grid.getCount());
        return (Map<?, ?>) grid.getItemAtPosition(0);
    }

    private static byte[] firstFrame(File fan) throws Exception {
        // one_picture_size bytes make one frame, so a first read of that length is the first
        // frame; a short file fails the assertion.
        byte[] frame = new byte[MyFileUtils.one_picture_size];
        FileInputStream in = new FileInputStream(fan);
        assertEquals(frame.length, in.read(frame));
        in.close();
        return frame;
    }

    private static void assertRed(byte[] frame) {
        // Each LED takes three bytes, checked here as red, green, blue; & 0xFF turns signed bytes
        // into 0..255 before comparing.
        for (int i = 0; i < frame.length; i += 3)
            assertTrue((frame[i] & 0xFF) > 200 && (frame[i + 1] & 0xFF) < 60 && (frame[i + 2] & 0xFF) < 60);
    }

    @Test
    public void aPickedPhotoBecomesAnItemOfFiftyFrames() throws Exception {
        // a red square in the middle of a wider blue picture: the crop keeps the square
        Host.redBandOnBlue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png"),
                400, 300, 50, 350);

        // fab1 is the photo button; the video test uses fab2.
        pickAndCrop(openPicker(R.id.fab1));

        Map<?, ?> cell = onlyGridCell();
        // The title is the file name without its ending, the same name getVideoFileNowMakeOrDel
        // gives the item folder.
        assertEquals("photo", cell.get("text"));
        // In both tests the label matches the frame count: fifty here, four for the 400 ms clip.
        assertEquals("50.0S", cell.get("text1"));
        File item = new File(MyFileUtils.getFileDir(), "photo");
        Bitmap thumbnail = BitmapFactory.decodeFile(new File(item, "0.jpg").getPath());
        // 390 is the side CropTest gets from the same cut, so the thumbnail is the whole square.
        assertEquals(390, thumbnail.getWidth());
        // The 400 x 300 picture is red from x 50 to 350, and its centred 300 x 300 square spans
        // exactly x 50..350, so the point (5, 195) near its left edge is red.
        assertEquals(Color.RED, thumbnail.getPixel(5, 195));
        byte[] frame = firstFrame(new File(item, "photo" + MyFileUtils.FAN_FILE_TYPE));
        // Every LED of the first frame must be red, so no blue from outside the square got in.
        assertRed(frame);
    }

    @Test
    public void aPickedVideoBecomesOneFrameEvery100ms() throws Exception {
        // 10 frames at 25 per second: 400 ms, so 4 frames; the first half red, then green
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        SequenceEncoder encoder = SequenceEncoder.create25Fps(new File(movies, "clip.mp4"));
        for (int i = 0; i < 10; i++) {
            Picture picture = Picture.create(64, 64, ColorSpace.RGB);
            byte[] rgb = picture.getPlaneData(0);
            for (int p = 0; p < rgb.length; p += 3) {
                // jcodec's byte planes store each sample minus 128, so 127 is full and -128 is
                // none: frames 0-4 are red, 5-9 green, blue stays off.
                rgb[p] = (byte) (i < 5 ? 127 : -128);
                rgb[p + 1] = (byte) (i < 5 ? -128 : 127);
                rgb[p + 2] = (byte) -128;
            }
            encoder.encodeNativeFrame(picture);
        }
        // finish writes the file's index; the clip cannot be read back without it.
        encoder.finish();

        pickAndCrop(openPicker(R.id.fab2));

        Map<?, ?> cell = onlyGridCell();
        assertEquals("clip", cell.get("text"));
        assertEquals("4.0S", cell.get("text1"));
        // The fan file sits in the item folder and carries its name.
        File fan = new File(MyFileUtils.getFileDir() + "clip/clip" + MyFileUtils.FAN_FILE_TYPE);
        assertRed(firstFrame(fan));
        byte[] all = java.nio.file.Files.readAllBytes(fan.toPath());
        // The fourth frame starts at 3 * one_picture_size and is taken 300 ms in; the clip turns
        // green at frame 5, which is 200 ms at 25 per second.
        byte[] last = Arrays.copyOfRange(all, 3 * MyFileUtils.one_picture_size, all.length);
        // Only the first LED of the last frame is checked: low red, high green.
        assertTrue((last[0] & 0xFF) < 60 && (last[1] & 0xFF) > 200);
    }

    @Test
    public void aPictureThatCannotBeDecodedClosesTheAddScreen() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Three bytes that are no picture, so decoding fails.
        java.nio.file.Files.write(new File(pictures, "broken.png").toPath(), new byte[]{1, 2, 3});
        PickerActivity picker = openPicker(R.id.fab1);
        ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // No crop screen opens for a failed decode; the add screen finishes by itself.
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // The latest dialog, opened while the pick was handled, must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(main).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        // No item was kept, so the grid stays empty.
        assertEquals(0, ((GridView) main.findViewById(R.id.gridView)).getCount());
    }

    @Test
    public void cancellingThePickerClosesTheAddScreen() {
        PickerActivity picker = openPicker(R.id.fab1);
        // Back leaves the picker without a choice; its result is routed to the add screen just as
        // a pick would be.
        picker.onBackPressed();
        shadowOf(add).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The add screen closes at once, without polling.
        assertTrue(add.isFinishing());
        // No item folder was made: the storage root is empty.
        assertArrayEquals(new String[0], new File(MyFileUtils.getFileDir()).list());
    }
}
