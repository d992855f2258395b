package com.velvadex.z3d.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.velvadex.z3d.main.Udp.MyUdpService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

/** The host's part that Robolectric leaves to the tests: starting things and running the loopers. */
class Host {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands each recorded startService to MyUdpService, created once, as Android would. */
    static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (udpService == null)
                udpService = Robolectric.buildService(MyUdpService.class, intent).create();
            udpService.withIntent(intent).startCommand(0, 1);
        }
    }

    static void stopServices() {
        if (udpService != null)
            udpService.destroy();
        udpService = null;
    }

    /** Runs the services and the main looper until the condition holds, for ten seconds at most. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            runServices();
            idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
