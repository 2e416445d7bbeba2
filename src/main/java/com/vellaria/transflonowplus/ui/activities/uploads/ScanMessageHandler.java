/*
 * Turns messages from the scan SDK into long toasts on the main thread.
 */
package com.vellaria.transflonowplus.ui.activities.uploads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** Shows the driver each message that the scan SDK sends back. */
public class ScanMessageHandler extends Handler {

    private final Context context;

    public ScanMessageHandler(Context context) {
        super(Looper.getMainLooper());
        // Keeps the application context so a pending message never holds an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages without obj are ignored; any other object is shown through toString.
        if (msg.obj != null) {
            Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
