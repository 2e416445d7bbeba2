/*
 * Gives callers an explicit intent for the profile screen without having to name the activity
 * class themselves.
 */
package com.vellaria.transflonowplus.v2.mvvm.view.route;

import android.content.Context;
import android.content.Intent;

import com.vellaria.transflonowplus.v2.mvvm.view.profile.ProfileActivity;

public class ProfileRoute {

    public Intent createProfileIntent(Context context) {
        return new Intent(context, ProfileActivity.class);
    }
}
