/*
 * Runs once per process before any activity: opens the Chest preferences first, then sets up
 * ScanManager with the application.
 */
package com.vellaria.transflonowplus;

import android.app.Application;

import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.ui.activities.uploads.ScanManager;

public class TransFloApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Chest.init(this);
        ScanManager.init(this);
    }
}
