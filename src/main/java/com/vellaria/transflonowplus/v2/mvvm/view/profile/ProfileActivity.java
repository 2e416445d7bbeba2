/*
 * Builds the profile screen in code as a vertical layout: a text view showing the stored email,
 * then a checkbox bound to the landscapeOrientation preference in Chest. Child order matters to
 * callers, since the email is child 0 and the checkbox child 1.
 */
package com.vellaria.transflonowplus.v2.mvvm.view.profile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaria.transflonowplus.R;
import com.vellaria.transflonowplus.data.Chest;

/** The profile settings: the driver's email, and whether scans open in landscape. */
public class ProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView email = new TextView(this);
        email.setText(Chest.RegistrationInfo.getEmail());
        CheckBox landscape = new CheckBox(this);
        landscape.setText(R.string.landscape_orientation);
        // Starts unchecked when the preference has never been stored.
        landscape.setChecked(Chest.getBoolean("landscapeOrientation", false));
        // Every toggle is written at once, so the screen has no separate save step.
        landscape.setOnCheckedChangeListener((button, checked) -> Chest.putBoolean("landscapeOrientation", checked));
        layout.addView(email);
        layout.addView(landscape);
        setContentView(layout);
    }
}
