package com.renredex.imagepicker;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

public class AndroidImagePicker {

    /**
     * The part of the bitmap under centerRect, where the whole bitmap is drawn at matrixRect (both
     * in the crop screen's view coordinates), scaled to expectSize x expectSize.
     */
    public static Bitmap makeCropBitmap(Bitmap bitmap, Rect centerRect, RectF matrixRect, int expectSize) {
        // Bitmap pixels per view pixel, e.g. a 600-wide bitmap drawn 300 wide gives 2. The width
        // ratio is used for both axes, so the drawing must keep the aspect ratio.
        float scale = bitmap.getWidth() / matrixRect.width();
        int x = Math.max(0, Math.round((centerRect.left - matrixRect.left) * scale));
        int y = Math.max(0, Math.round((centerRect.top - matrixRect.top) * scale));
        // Clamped so that x + w and y + h stay inside the bitmap, which createBitmap requires.
        int w = Math.min(bitmap.getWidth() - x, Math.round(centerRect.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(centerRect.height() * scale));
        Bitmap crop = Bitmap.createBitmap(bitmap, x, y, w, h);
        return Bitmap.createScaledBitmap(crop, expectSize, expectSize, true);
    }
}
