/*
 * Activity whose whole content area holds a single MainGfxFragment.
 */
package com.ixvalor.gfxtool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SecondActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainGfxFragment()).commit();
        }
    }
}
