/*
 * Runs the play list, the playback buttons, raw replies, uploads and the HTTP client against a
 * device object on loopback whose folder holds a.fan, b.fan and c.fan. Before each test
 * MyUdpPublic's static address, port and upload URL are pointed at it; afterwards it is closed and
 * Host.stopServices runs. Assertions read the device's fields playing, loop, power and angle and
 * its file list, polling with Host.await because the app's requests finish later. Toasts, dialogs
 * and the wake lock are read through Robolectric shadows to see how each job ended.
 */
package com.velvadex.z3d.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velvadex.z3d.main.Udp.MyUdpPublic;
import com.velvadex.z3d.main.Utils.MyInternetClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import device.DeviceStandIn;
import velvadex.com.mypublic.MyFileUtils;

/** The device jobs, against the device stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private DeviceStandIn device;

    @Before
    public void startDevice() throws Exception {
        File dir = new File(MyApp.getContext().getCacheDir(), "device");
        dir.mkdirs();
        for (String name : new String[]{"a.fan", "b.fan", "c.fan"})
            new File(dir, name).createNewFile();
        device = new DeviceStandIn(dir, 0, 0);
        // Every test sets these statics afresh, so none depends on values left by an earlier test.
        MyUdpPublic.myServiceIp = "127.0.0.1";
        MyUdpPublic.myServicePort = device.udpPort();
        MyUdpPublic.myUploadUrl = "http://127.0.0.1:" + device.httpPort() + "/update";
    }

    @After
    public void stopDevice() {
        device.close();
        // @After runs even when a test fails, so the app's services are stopped every time.
        Host.stopServices();
    }

    /**
     * Opening the play list makes the app ask the device for its files; the count is polled until
     * it equals the device's own.
     */
    private ListView playList() throws Exception {
        final ListView list = (ListView) Host.open(Host.start(), R.id.menu_play_list).getView().findViewById(R.id.list);
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == device.files().length;
            }
        });
        return list;
    }

    @Test
    public void playListShowsPlaysAndDeletesTheDevicesFiles() throws Exception {
        final ListView list = playList();
        // Files are listed in the device's order a, b, c, so position 1 is b.fan.
        assertEquals("b.fan", ((Map<?, ?>) list.getItemAtPosition(1)).get("ItemTitle"));

        // Clicking position 2 must make the device play index 2.
        list.performItemClick(null, 2, 2);
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                return device.playing == 2;
            }
        });

        // Long-press on a.fan, then the positive button confirms deletion.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                // The toast marks the device's answer; only then are its files checked.
                return "Delete completed".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertArrayEquals(new String[]{"b.fan", "c.fan"}, device.files());
        // Advancing the main looper by a second lets a delayed refresh run, after which the list
        // shows the two files left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
    }

    @Test
    public void theLastFileCannotBeDeleted() throws Exception {
        // Only c.fan is left, so a long-press must refuse with a toast and open no dialog.
        new File(device.dir, "a.fan").delete();
        new File(device.dir, "b.fan").delete();
        ListView list = playList();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("Unable to delete the last video", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, device.files().length);
    }

    @Test
    public void repliesArrivingTogetherAreReadApartAndStoppingFreesThePort() throws Exception {
        final ListView list = playList();
        DatagramSocket socket = new DatagramSocket();
        String prefix = MyUdpPublic.GetAllWifiNameStart();
        // Two replies go straight to the app's local port back to back, so they may be read
        // together: the first ends in the list x.fan/y.fan, the second is a bare CB17:00.
        for (String reply : new String[]{prefix + "CB12:02/70/2/0/0/1/0/0/12/x.fan/y.fan", prefix + "CB17:00"}) {
            byte[] bytes = reply.getBytes();
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), MyUdpPublic.myLocalPort));
        }
        socket.close();
        // Gives both datagrams time to arrive before polling starts.
        Thread.sleep(300);
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                // A two-entry list starting with x.fan shows the first reply was read apart from
                // the second.
                return list.getCount() == 2 && "x.fan".equals(((Map<?, ?>) list.getItemAtPosition(0)).get("ItemTitle"));
            }
        });
        // After stopServices, binding a new socket to the app's local port must succeed, which
        // needs the app's socket closed.
        Host.stopServices();
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                try {
                    new DatagramSocket(MyUdpPublic.myLocalPort).close();
                    return true;
                } catch (SocketException e) {
                    return false;
                }
            }
        });
    }

    @Test
    public void eachPlayControlButtonChangesTheDevice() throws Exception {
        PlayControlFragmet screen = (PlayControlFragmet) Host.open(Host.start(), R.id.menu_play_control);
        int[] buttons = {R.id.playNextButton, R.id.playPrevButton, R.id.playNextLoopButton, R.id.playPrevLoopButton,
                R.id.powerOffButton, R.id.powerOnButton, R.id.angleAddButton, R.id.angleSubButton};
        // Each row is the device state after the button at the same index, as playing, loop,
        // power, angle: next takes playing to 1 and previous back to 0, the loop buttons set loop
        // to 1 then 2, power goes 0 then 1, and angle goes 1 then 0.
        final int[][] states = {{1, 0, 1, 0}, {0, 0, 1, 0}, {0, 1, 1, 0}, {0, 2, 1, 0},
                {0, 2, 0, 0}, {0, 2, 1, 0}, {0, 2, 1, 1}, {0, 2, 1, 0}};
        // States build on one another, so the buttons must be pressed in this order.
        for (int i = 0; i < buttons.length; i++) {
            screen.getView().findViewById(buttons[i]).performClick();
            final int step = i;
            Host.await(new Callable<Boolean>() {
                public Boolean call() {
                    return Arrays.equals(states[step], new int[]{device.playing, device.loop, device.power, device.angle});
                }
            });
        }
    }

    /** Makes an item of the given frames, long-presses it on the home screen and picks Upload. */
    private GridView upload(int frames) throws Exception {
        File item = new File(MyFileUtils.getFileDir() + "clip");
        item.mkdirs();
        RandomAccessFile fan = new RandomAccessFile(new File(item, "clip" + MyFileUtils.FAN_FILE_TYPE), "rw");
        // setLength sizes the fan file to frames * one_picture_size without writing any data.
        fan.setLength((long) frames * MyFileUtils.one_picture_size);
        fan.close();
        // A new MainActivity lists the folder, so the item is the grid's first cell.
        GridView grid = (GridView) Host.start().findViewById(R.id.gridView);
        upload(grid);
        return grid;
    }

    private static void upload(GridView grid) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // Long-press on the first cell opens a popup menu whose update entry starts the upload.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.update, 0);
    }

    private static void awaitDialogClosed() throws Exception {
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                // The dialog shown during the upload closes when the task ends.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private void awaitUploaded() throws Exception {
        Host.await(new Callable<Boolean>() {
            public Boolean call() {
                // Success shows as the fan file appearing in the device's folder.
                return Arrays.asList(device.files()).contains("clip" + MyFileUtils.FAN_FILE_TYPE);
            }
        });
    }

    @Test
    public void uploadPutsTheItemOnTheDevice() throws Exception {
        upload(2);
        awaitUploaded();
        awaitDialogClosed();
        // Both frames arrived: the whole file was sent.
        assertEquals(2L * MyFileUtils.one_picture_size, new File(device.dir, "clip" + MyFileUtils.FAN_FILE_TYPE).length());
        // Only a failure shows a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The wake lock taken for the upload is released when it ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void failedUploadsShowTheFailureAndReleaseTheScreen() throws Exception {
        // Binding port 0 and closing at once gives a port nothing listens on, so the connection is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.getRequestBody().readAllBytes();
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        refusing.start();
        // nothing listens; the device takes every byte and answers 500
        int[] ports = {closed.getLocalPort(), refusing.getAddress().getPort()};
        for (int i = 0; i < ports.length; i++) {
            MyUdpPublic.myUploadUrl = "http://127.0.0.1:" + ports[i] + "/update";
            upload(1);
            awaitDialogClosed();
            // Toasts are counted over the loop, so each failure must show exactly one.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Upload failure", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        }
        refusing.stop(0);
    }

    @Test
    public void backDismissesTheUploadDialogAndCancels() throws Exception {
        // Sixty frames make the file long enough that the upload is still running when back is
        // pressed.
        GridView grid = upload(60);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // The transfer itself still reaches the device after the dialog is gone.
        awaitUploaded();
        // Sleeping and idling let any late callback run before the lock and toasts are checked.
        Thread.sleep(200);
        Host.idle();
        // cancelled: the task never reports completion, so the screen lock is still held
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(ShadowToast.getTextOfLatestToast());
        // uploading again from the same screen takes the lock once, and its end releases it
        upload(grid);
        awaitDialogClosed();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void httpGetAndPostReturnTheBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                // The server echoes method, query and body, so the answer shows what the client
                // sent.
                byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        MyInternetClass client = new MyInternetClass();
        assertTrue(client.httpClientGet(url, "a=1"));
        // The answer lands in the static strResult; GET sends a=1 as the query and no body, hence
        // the trailing space.
        assertEquals("GET a=1 ", MyInternetClass.strResult);
        assertTrue(client.httpClientPost(url, new JSONObject().put("k", "v")));
        // POST sends the JSON as the body with no query, so getQuery gives null.
        assertEquals("POST null {\"k\":\"v\"}", MyInternetClass.strResult);
        server.stop(0);
    }
}
