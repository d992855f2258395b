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

    public String openstring(String mystring)
    {
        // All keys share the "data" preferences file, and a missing key reads as "no".
        SharedPreferences pref = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return pref.getString(mystring, "no");
    }

    public void savestring(String xiang1, String mystring1)
    {
        SharedPreferences.Editor pref = mContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        pref.putString(xiang1, mystring1);
        // commit writes synchronously and blocks until the value is saved.
        pref.commit();
    }

}
