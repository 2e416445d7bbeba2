/*
 * Starts the app's home screen by placing a HomeFragment as the whole content view.
 */
package com.vellaria.transflonowplus.ui.activities.home;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vellaria.transflonowplus.ui.fragments.HomeFragment;

/** The launcher: hosts the home screen. */
public class HomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation adds the fragment; a recreated activity keeps the one the
        // fragment manager restores.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
