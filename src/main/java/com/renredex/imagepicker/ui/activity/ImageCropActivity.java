package com.renredex.imagepicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renredex.imagepicker.Util;
import com.renredex.imagepicker.Utils.MyPicMessageUtils;
import com.velvadex.z3d.main.R;

import velvadex.com.mypublic.MyFun;

/**
 * Shows the picture at "key_pic_path" turned by VideoRotate, with a square frame that marks the
 * crop: the largest square centred on the picture. OK hands the frame back through
 * MyPicMessageUtils and finishes with "backString" = "btnok".
 */
public class ImageCropActivity extends Activity {
    /**
     * Static, so it must be set before the activity is created. It is read when the picture is
     * shown and again on OK.
     */
    public static int VideoRotate = 0;

    private ImageView imageView;
    private View frame;
    private final Rect centerRect = new Rect();
    private final RectF matrixRect = new RectF();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_crop);
        imageView = (ImageView) findViewById(R.id.crop_image);
        frame = findViewById(R.id.crop_frame);
        imageView.setImageBitmap(Util.rotate(BitmapFactory.decodeFile(getIntent().getStringExtra("key_pic_path")), VideoRotate));
        // The image matrix and the drawn size are known only after layout. Each layout pass
        // measures again and moves the frame.
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                measureCrop();
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(centerRect.width(), centerRect.height());
                lp.leftMargin = centerRect.left;
                lp.topMargin = centerRect.top;
                // placed after this layout pass, which would not take a new layout request
                frame.post(new Runnable() {
                    @Override
                    public void run() {
                        frame.setLayoutParams(lp);
                    }
                });
            }
        });
        findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Measured again so that what is handed back matches the layout on screen at the
                // moment of OK.
                measureCrop();
                // These are copies, so later layout passes cannot change what was handed back.
                MyPicMessageUtils.centerRect = new Rect(centerRect);
                MyPicMessageUtils.matrixRect = new RectF(matrixRect);
                // Quarter turns: 90 gives 1, 270 gives 3.
                MyPicMessageUtils.level = VideoRotate / 90;
                MyPicMessageUtils.expectSize = MyFun.MY_PICTURE_SIZE;
                setResult(RESULT_OK, new Intent().putExtra("backString", "btnok"));
                finish();
            }
        });
    }

    /** Where the picture is drawn in the view, and the largest square centred on it. */
    private void measureCrop() {
        // The drawable's bounds mapped through the image matrix give its place in the content
        // area. The padding offset then turns this into view coordinates.
        matrixRect.set(imageView.getDrawable().getBounds());
        imageView.getImageMatrix().mapRect(matrixRect);
        matrixRect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        // The shorter side. A picture drawn 400 x 600 at (0, 0) gives side 400, left 0 and top
        // 100.
        int side = (int) Math.min(matrixRect.width(), matrixRect.height());
        // Halved as a float so an odd side is centred to the nearest pixel.
        int left = Math.round(matrixRect.centerX() - side / 2f);
        int top = Math.round(matrixRect.centerY() - side / 2f);
        centerRect.set(left, top, left + side, top + side);
    }
}
