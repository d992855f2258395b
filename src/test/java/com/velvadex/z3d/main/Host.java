package com.velvadex.z3d.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.velvadex.z3d.main.Udp.MyUdpService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The host's part that Robolectric leaves to the tests: starting things and running the loopers. */
class Host {
    /**
     * Static, so a single service instance receives every start, as on Android. It outlives a test
     * unless stopServices is called.
     */
    private static ServiceController<MyUdpService> udpService;

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a screen from the options menu, as a user does. */
    static Fragment open(MainActivity activity, int menuItem) {
        activity.onOptionsItemSelected(new RoboMenuItem(menuItem));
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void idle() {
        // Runs the tasks already posted to the main looper. Work on other threads is not waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands each recorded startService to MyUdpService, created once, as Android would. */
    static void runServices() {
        Intent intent;
        // Keeps draining until no recorded start is left, including starts the service makes while
        // it handles a command.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (udpService == null)
                udpService = Robolectric.buildService(MyUdpService.class, intent).create();
            // Every intent is delivered with flags 0 and start id 1.
            udpService.withIntent(intent).startCommand(0, 1);
        }
    }

    static void stopServices() {
        if (udpService != null)
            udpService.destroy();
        // Cleared so that the next runServices builds and creates a new service.
        udpService = null;
    }

    /** A blue w x h picture, red from x = left to x = right, also saved as a PNG file. */
    static Bitmap redBandOnBlue(File file, int w, int h, int left, int right) throws Exception {
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers x from left up to right, over the full height.
        new Canvas(picture).drawRect(left, 0, right, h, red);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the file decodes to exactly these pixels whatever the quality
        // argument.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return picture;
    }

    /** Runs the services and the main looper until the condition holds, for ten seconds at most. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition, so a round that runs past ten seconds
        // can still pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            runServices();
            idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // The pause gives background threads time to post their results before the next round.
            Thread.sleep(20);
        }
    }
}
