/*
 * Drives one pass through the app under Robolectric. It seeds recipients, starts the local fleet
 * server, resolves the launcher activity from the manifest and picks the first recipient. It then
 * checks the validation alert, opens Scan and hands a result back. Each step builds the activity
 * named by the intent that the previous screen started, so the test follows the screens the app
 * actually opens rather than fixed classes. The server is stopped in finally, so a failed
 * assertion does not leave it listening.
 */
package com.vellaria.transflonowplus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vellaria.transflodocscan.zrefactor.c_model._components.storage.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the app as a driver would: the manifest's launcher, choosing a recipient, the home screen,
 * the validation check and Scan. Run alone: mvn test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the screen that the manifest names, as the system would. */
    private static ActivityController<? extends Activity> start(String className, Intent intent) throws ClassNotFoundException {
        // setup runs the lifecycle through resume so views exist; asSubclass throws if the named
        // class is not an activity.
        return Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void launcherLeadsThroughChoosingScanAndValidation() throws Exception {
        TestData.insertRecipients();
        HttpServer server = TestData.startFleetServer();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) throws if no activity in this package answers the launcher intent.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            ActivityController<? extends Activity> home = start(info.activityInfo.name, launcher);

            // The first intent that home starts is the recipient chooser.
            Intent choose = shadowOf(home.get()).getNextStartedActivity();
            ListView recipients = start(choose.getComponent().getClassName(), choose).get().findViewById(android.R.id.list);
            // Position 0 is Acme Freight; the pause and resume of home then bring the screen back
            // as it would after the chooser closes, so it shows the chosen recipient.
            recipients.performItemClick(null, 0, recipients.getItemIdAtPosition(0));
            home.pause().resume();
            TextView name = home.get().findViewById(R.id.recipient_name);
            assertEquals("Acme Freight", name.getText().toString());

            // ACME's truck T999 is refused by the roster, so the check ends in an alert with this
            // message.
            TestData.awaitValidation();
            assertEquals("Not in the fleet of ACME: truck_number T999",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            home.get().findViewById(R.id.scan).performClick();
            // Scan is started for a result, and the same intent is passed back to receiveResult
            // later.
            Intent scan = shadowOf(home.get()).getNextStartedActivityForResult().intent;
            Activity scanScreen = start(scan.getComponent().getClassName(), scan).get();
            String shown = ((TextView) ((ViewGroup) scanScreen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
            // The scan screen's first content view shows the upload name followed by its Truck
            // field filled from the registration value.
            assertTrue(shown, shown.contains("Bill of lading\n  Truck: T999"));

            FileManager files = new FileManager();
            files.createPhotoDir();
            File cached = new File(files.getDirCached(), "signature.png");
            // A file placed in the cache folder lets the test see that closing the scan clears
            // cached signatures.
            assertTrue(cached.createNewFile());
            scanScreen.finish();
            shadowOf(home.get()).receiveResult(scan, Activity.RESULT_OK, null);
            // Idling lets the result handler, which deletes the file and shows the toast, run
            // before the asserts.
            shadowOf(getMainLooper()).idle();
            assertFalse(cached.exists());
            assertEquals("Scan closed: Scan", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }
}
