/*
 * Stand-in for the media picker com.dmcbig.mediapicker.PickerActivity, which no registry here
 * serves: lists the pictures ("select_mode" 100) or the videos (102) in external storage's shared
 * pictures and movies folders, leaving out files larger than "max_select_size". A tap finishes
 * with result code 19901026 and "select_result" holding the picked file; Back finishes with none.
 */
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PickerActivity extends Activity {
    public static final int RESULT_CODE = 19901026;
    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "mov", "webm");

    private final ArrayList<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any mode but 102 lists pictures in this stub; in the library, mode 101 lists pictures
        // and videos together, which this stub never does.
        List<String> endings = getIntent().getIntExtra("select_mode", 100) == 102 ? VIDEOS : PICTURES;
        long maxSize = getIntent().getLongExtra("max_select_size", Long.MAX_VALUE);
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES}) {
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            if (files == null)
                continue;
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (f.isFile() && endings.contains(name.substring(name.lastIndexOf('.') + 1)) && f.length() <= maxSize)
                    paths.add(f.getPath());
            }
        }
        Collections.sort(paths);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Media> select = new ArrayList<Media>();
                select.add(new Media(paths.get(position)));
                setResult(RESULT_CODE, new Intent().putParcelableArrayListExtra("select_result", select));
                finish();
            }
        });
        setContentView(list);
    }
}
