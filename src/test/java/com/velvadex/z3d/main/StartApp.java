/*
 * Starts the app the way a launcher would and saves a picture of its first screen, with a
 * DeviceStandIn answering on free loopback ports. The device's UDP port and HTTP upload address go
 * into MyUdpPublic's static fields before the activity is built, so they are set before any of the
 * app's code runs. The launcher activity is looked up through the package manager rather than
 * named, then built and set up. Its queued main-looper tasks run before the decor view is drawn
 * into a bitmap.
 */
package com.velvadex.z3d.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velvadex.z3d.main.Udp.MyUdpPublic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import device.DeviceStandIn;

/**
 * Starts the app under Robolectric, its host here: the launcher activity that the manifest names,
 * with MyApp, and the device stand-in on loopback; then writes the screen to target/screen.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 takes a free port; udpPort() and httpPort() read back the ones chosen.
        DeviceStandIn device = new DeviceStandIn(new File("target/device-files"), 0, 0);
        MyUdpPublic.myServiceIp = "127.0.0.1";
        MyUdpPublic.myServicePort = device.udpPort();
        MyUdpPublic.myUploadUrl = "http://127.0.0.1:" + device.httpPort() + "/update";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the activity from the manifest's MAIN/LAUNCHER filter; get(0) throws if none is
        // declared.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        // Runs the tasks the activity queued during setup, so the screen is drawn after they have
        // taken effect.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out width and height; createBitmap throws if either is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Started " + name + ", titled " + activity.getTitle() + "; screen in target/screen.png");
        device.close();
    }
}
