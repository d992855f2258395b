/*
 * Hosts one fragment container: the first creation puts HomeFragment in it, and each of the four
 * options-menu entries replaces whatever is shown with a new instance of its screen through show.
 */
package com.velvadex.z3d.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The start: one container showing HomeFragment first, and an options menu that puts each of the
 * four screens in it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start; after recreation the fragment manager brings back the screen that
        // was shown, and replacing it here would jump back to HomeFragment.
        if (savedInstanceState == null)
            show(new HomeFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                show(new HomeFragment());
                return true;
            case R.id.menu_play_list:
                show(new PlayListFragment());
                return true;
            case R.id.menu_play_control:
                show(new PlayControlFragmet());
                return true;
            case R.id.menu_device:
                show(new ChoiceDeviceFragmet());
                return true;
        }
        // Ids not matched above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        // replace removes every fragment in the container before adding the new one, and commit
        // schedules the change on the main thread instead of running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
