/*
 * Plain holder of public crop fields with no behavior of its own.
 */
package velvadex.com.mylibrary.Utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class MyPictureCropUtils
{
    public Rect centerRect;
    public int expectSize;
    public int level;
    public RectF matrixRect;
}
