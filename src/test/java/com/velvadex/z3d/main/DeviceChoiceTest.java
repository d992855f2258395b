/*
 * Clicks the 60 and 70 buttons on the device screen and checks that the choice shows in the
 * activity's title, in the prefix of commands built by MyUdpPublic.GetCmdString, and in a
 * MainActivity started afterwards, so the choice outlives the activity.
 */
package com.velvadex.z3d.main;

import static org.junit.Assert.assertEquals;

import com.velvadex.z3d.main.Udp.MyUdpPublic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing the device model: it is stored, and the title and the command prefix follow. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChoiceTest {

    @Test
    public void theChosenModelIsStoredAndTitleAndPrefixFollow() {
        MainActivity activity = Host.start();
        ChoiceDeviceFragmet screen = (ChoiceDeviceFragmet) Host.open(activity, R.id.menu_device);

        screen.getView().findViewById(R.id.device_60).performClick();
        assertEquals("Z3D-60", activity.getTitle().toString());
        // The command is the prefix, "_CB", the first byte, a colon and the second byte padded to
        // two digits: 16 and 3 give CB16:03.
        assertEquals("Z3D-60_CB16:03", MyUdpPublic.GetCmdString((byte) 16, (byte) 3));
        assertEquals("Z3D-60", Host.start().getTitle().toString());

        screen.getView().findViewById(R.id.device_70).performClick();
        assertEquals("Z3D-70", activity.getTitle().toString());
        assertEquals("Z3D-70_CB12:00", MyUdpPublic.GetCmdString((byte) 12, (byte) 0));
    }
}
