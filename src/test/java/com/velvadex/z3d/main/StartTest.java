/*
 * Checks that MainActivity opens on HomeFragment with the title Z3D-70 and that each options-menu
 * item puts its screen into R.id.container. Menu items are fed in order through
 * onOptionsItemSelected, and the main looper runs after each one so the fragment change is
 * committed before current() looks it up.
 */
package com.velvadex.z3d.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnHomeTitledAndSwitchesScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(current(activity) instanceof HomeFragment);
        assertEquals("Z3D-70", activity.getTitle().toString());

        int[] items = {R.id.menu_play_list, R.id.menu_play_control, R.id.menu_device, R.id.menu_home};
        // Parallel to items: screens[i] is the fragment class expected after items[i], ending on
        // home so a return to the first screen is checked too.
        Class<?>[] screens = {PlayListFragment.class, PlayControlFragmet.class, ChoiceDeviceFragmet.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(items[i]));
            // A committed fragment transaction runs later on the main looper, so without this the
            // previous fragment would still be found.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screens[i].isInstance(current(activity)));
        }
    }

    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
