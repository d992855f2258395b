/*
 * Checks the crop screen with a 600 x 400 picture turned by 90 degrees: OK must finish with
 * "btnok", leave level and expected size in MyPicMessageUtils, and frame a square that, cut out of
 * the unturned bitmap, is red throughout.
 */
package com.velvadex.z3d.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.renredex.imagepicker.Utils.MyPicMessageUtils;
import com.renredex.imagepicker.ui.activity.ImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import velvadex.com.mypublic.MyFun;

/** The crop screen: the square it frames is what MyPicMessageUtils cuts out. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    @Test
    public void okHandsBackTheFramedSquareOfTheTurnedPicture() throws Exception {
        // a 600 x 400 video frame turned by 90 degrees shows 400 x 600: its square is x 100..500 of the frame
        File saved = new File(MyApp.getContext().getCacheDir(), "frame.png");
        Bitmap frame = Host.redBandOnBlue(saved, 600, 400, 100, 500);

        // VideoRotate is a static field read in onCreate, so it is set before the activity is
        // built.
        ImageCropActivity.VideoRotate = 90;
        Activity crop = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent().putExtra("key_pic_path", saved.getPath())).setup().get();
        crop.findViewById(R.id.crop_ok).performClick();

        assertTrue(crop.isFinishing());
        assertEquals("btnok", shadowOf(crop).getResultIntent().getStringExtra("backString"));
        // level is VideoRotate / 90: 90 gives 1.
        assertEquals(1, MyPicMessageUtils.level);
        assertEquals(MyFun.MY_PICTURE_SIZE, MyPicMessageUtils.expectSize);
        assertEquals(MyPicMessageUtils.centerRect.width(), MyPicMessageUtils.centerRect.height());
        // Turned, the picture is 400 wide and 600 tall, so its width is the short side and equals
        // the square's side.
        assertEquals(MyPicMessageUtils.centerRect.width(), Math.round(MyPicMessageUtils.matrixRect.width()));

        // getBitmap cuts from the unturned frame; red x 100..500 is the centred 400-px square of
        // the 600-wide frame, so points just inside each corner of the 390-px result and its
        // centre are red.
        Bitmap square = MyPicMessageUtils.getBitmap(frame);
        assertEquals(390, square.getWidth());
        assertEquals(390, square.getHeight());
        for (int[] p : new int[][]{{2, 2}, {387, 2}, {2, 387}, {387, 387}, {195, 195}})
            assertEquals(Color.RED, square.getPixel(p[0], p[1]));
    }
}
