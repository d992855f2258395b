/*
 * Keeps the chosen device model in preferences through Myini and titles activities with it.
 * isDevice_70 treats a missing entry, read back as "no", as the 70 model and saves that first, so
 * the first call fixes the default; activitySetTitle sets the fan ID and then picks the title.
 */
package velvadex.com.mypublic;

import android.app.Activity;
import android.content.Context;

public class MyFun
{
    public static final String Device_name = "Device_name";
    public static final String Device_70 = "Z3D-70";
    public static final String Device_60 = "Z3D-60";
    public static final int MY_PICTURE_SIZE = 390;

    public static boolean isDevice_70(Context context)
    {
        //"no"  "Z3D-60" "Z3D-70"
        Myini myini = new Myini(context);
        if (myini.openstring(Device_name).equals("no"))
            myini.savestring(Device_name, Device_70);
        return myini.openstring(Device_name).equals(Device_70);
    }

    public static void setDevice_name(Context context, String name)
    {
        Myini myini = new Myini(context);
        myini.savestring(Device_name, name);
    }

    public static void activitySetTitle(Activity activity, Context context)
    {
        MyFileUtils.setFanID(context);//设置ID
        // Any stored name other than Z3D-70, including arbitrary strings given to setDevice_name,
        // shows Z3D-60.
        if (isDevice_70(context))
            activity.setTitle(Device_70);
        else
            activity.setTitle(Device_60);
    }
}
