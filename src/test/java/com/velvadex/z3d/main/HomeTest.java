/*
 * Drives MainActivity's home grid under Robolectric against item folders written straight into
 * MyFileUtils.getFileDir(). item() fills a folder's fan file with whole frames of one byte value,
 * grid() finds the GridView, and longPressAndPick() fires the grid's long-click listener and then
 * an action of the latest popup menu. The tests check the listing and its duration label, delete
 * after the dialog's positive button, and a merge of one item's frames onto another. The merge's
 * result is not checked right after the click; the test polls for it with Host.await.
 */
package com.velvadex.z3d.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import velvadex.com.mypublic.MyFileUtils;

/** The home grid and its long-press actions on the saved items. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** An item folder whose fan file holds the given frames, every byte of them set to fill. */
    private static File item(String name, int frames, int fill) throws Exception {
        File dir = new File(MyFileUtils.getFileDir() + name);
        dir.mkdirs();
        // One frame is one_picture_size bytes, so the fan file is frames * one_picture_size long.
        byte[] frame = new byte[MyFileUtils.one_picture_size];
        Arrays.fill(frame, (byte) fill);
        FileOutputStream out = new FileOutputStream(new File(dir, name + MyFileUtils.FAN_FILE_TYPE));
        for (int i = 0; i < frames; i++)
            out.write(frame);
        out.close();
        return dir;
    }

    private static GridView grid(MainActivity activity) {
        return (GridView) activity.findViewById(R.id.gridView);
    }

    private static void longPressAndPick(GridView grid, int position, int action) {
        // Passes position as both the position and the row id, with the child view at that
        // position; the menu acted on is whichever popup ShadowPopupMenu saw last, so this relies
        // on the listener showing one.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(action, 0);
    }

    @Test
    public void gridListsItemsWithDurationAndRemovesFoldersWithoutFanFile() throws Exception {
        item("alpha", 30, 0);
        File broken = new File(MyFileUtils.getFileDir() + "broken");
        broken.mkdirs();
        // A folder holding only a picture and no fan file; the test expects the grid to leave it
        // out and delete it.
        new File(broken, "0.jpg").createNewFile();

        GridView grid = grid(Host.start());

        assertEquals(1, grid.getCount());
        Map<?, ?> cell = (Map<?, ?>) grid.getItemAtPosition(0);
        assertEquals("alpha", cell.get("text"));
        // Thirty frames are expected to read "30.0S", and five frames "5.0S" further down, one
        // second per frame in both cases.
        assertEquals("30.0S", cell.get("text1"));
        assertFalse(broken.exists());
    }

    @Test
    public void deleteRemovesTheLongPressedItemAfterConfirming() throws Exception {
        File first = item("first", 1, 0), second = item("second", 1, 0);
        GridView grid = grid(Host.start());

        longPressAndPick(grid, 1, R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper so the confirmed delete has reached the folder
        // and the grid before the checks.
        Host.idle();

        assertFalse(second.exists());
        assertEquals(1, grid.getCount());
        assertEquals("first", ((Map<?, ?>) grid.getItemAtPosition(0)).get("text"));
        assertTrue(first.exists());
    }

    @Test
    public void mergeAppendsTheChosenSourcesFramesToTheTarget() throws Exception {
        File target = item("target", 2, 1);
        item("source", 3, 2);
        // Kept as a controller rather than just the activity, so the second half can pause, stop
        // and destroy the screen.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final GridView grid = grid(screen.get());

        // sorted by name: source is 0, target is 1
        longPressAndPick(grid, 1, R.id.merage);
        // Picks the first entry of the dialog that the menu action opens; the expected bytes below
        // show that this entry is source.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Host.await runs started services and the main looper every 20 ms until the success toast
        // shows, failing after ten seconds.
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                return "Successful merger".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        byte[] merged = Files.readAllBytes(new File(target, "target" + MyFileUtils.FAN_FILE_TYPE).toPath());
        // Target's 2 frames of byte 1 followed by source's 3 frames of byte 2 make 5 *
        // one_picture_size bytes.
        byte[] expected = new byte[5 * MyFileUtils.one_picture_size];
        Arrays.fill(expected, 0, 2 * MyFileUtils.one_picture_size, (byte) 1);
        Arrays.fill(expected, 2 * MyFileUtils.one_picture_size, expected.length, (byte) 2);
        assertArrayEquals(expected, merged);
        // The target's cell is expected to show the new total of 5 frames.
        assertEquals("5.0S", ((Map<?, ?>) grid.getItemAtPosition(1)).get("text1"));

        // a merge that ends after the screen is left still completes
        longPressAndPick(grid, 1, R.id.merage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Destroys the activity right after the choice and before any looper run, so the merge has
        // to finish without the screen.
        screen.pause().stop().destroy();
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                // Two toasts in all: one from the first merge and one from this one.
                return ShadowToast.shownToastCount() == 2;
            }
        });
        // The 5 frames left by the first merge plus 3 more from source give 8 frames.
        assertEquals(8L * MyFileUtils.one_picture_size, new File(target, "target" + MyFileUtils.FAN_FILE_TYPE).length());
    }
}
