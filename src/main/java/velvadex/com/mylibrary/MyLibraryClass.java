/*
 * Logs a fixed message under the myLibrary tag when showhello is called.
 */
package velvadex.com.mylibrary;

import android.util.Log;

public class MyLibraryClass
{
    public void showhello()
    {
        Log.i("myLibrary","showhello");
    }
}
