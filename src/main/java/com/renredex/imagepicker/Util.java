package com.renredex.imagepicker;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Util {

    /** The bitmap turned clockwise by degrees; 0 gives it back as it is. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Any multiple of 360, including 0 and -360, returns the same object rather than a copy.
        if (degrees % 360 == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
