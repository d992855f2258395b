/*
 * Wraps the private SharedPreferences file named data for string reads and writes; openstring
 * returns "no" when a key is missing, so callers compare against "no" to detect absence.
 */
package velvadex.com.mypublic;

import android.content.Context;
import android.content.SharedPreferences;

public class Myini
{

    private Context mContext = null;

    public Myini(Context context)
    {
        this.mContext = context;
    }

    public String openstring(String key)
    {
        SharedPreferences pref = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return pref.getString(key, "no");
    }

    public void savestring(String key, String value)
    {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes to storage synchronously before returning.
        editor.commit();
    }

}
