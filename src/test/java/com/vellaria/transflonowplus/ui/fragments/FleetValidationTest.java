/*
 * Tests the validation that HomeActivity runs on resume against the local fleet server. The error
 * answer is stored under KEY and shown in an alert, and a check younger than a day sends no
 * request. A stored error is shown without asking, and the alert's buttons open the fleet editor,
 * the recipient chooser or the profile. setUp seeds recipients and starts a fresh server, and
 * tearDown stops it. A request counts as sent when any progress dialog has been shown.
 */
package com.vellaria.transflonowplus.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vellaria.transflonowplus.TestData;
import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Recipients;
import com.vellaria.transflonowplus.ui.activities.home.ChooseDivisionActivity;
import com.vellaria.transflonowplus.ui.activities.home.HomeActivity;
import com.vellaria.transflonowplus.ui.gross.settings.editfleet.EditFleetSplit;
import com.vellaria.transflonowplus.v2.mvvm.view.profile.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's check on resume, against the fleet server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FleetValidationTest {

    /**
     * Holds the last validation error; null means no error is stored.
     */
    private static final String KEY = Chest.RegistrationInfo.IS_VALID_DRIVER_FOR_DIVISION_ACTIVED;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestData.insertRecipients();
        server = TestData.startFleetServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Resumes the home screen and waits for the check's progress dialog to go. */
    private ActivityController<HomeActivity> home() throws InterruptedException {
        // setup runs through resume, which is where the check starts.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TestData.awaitValidation();
        return home;
    }

    /** Dialog buttons run their listener through the main looper. */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static boolean requestSent() {
        // getShownDialogs keeps dialogs that were already dismissed, so any progress dialog since
        // the last reset counts.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog);
    }

    @Test
    public void invalidAnswerIsStoredAndShownThenEditedRegistrationClearsIt() throws Exception {
        Chest.setRecipientActived("ACME");
        ActivityController<HomeActivity> home = home();
        String error = "Not in the fleet of ACME: truck_number T999";
        assertEquals(error, Chest.getString(KEY));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(error, shadowOf(dialog).getMessage().toString());
        // A completed exchange records a non-zero check timestamp.
        assertTrue(Chest.RegistrationInfo.getLastValidationCheckTimestamp() > 0);

        // The positive button opens the fleet editor.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent edit = shadowOf(home.get()).getNextStartedActivity();
        EditFleetSplit editor = Robolectric.buildActivity(EditFleetSplit.class, edit).setup().get();
        LinearLayout form = (LinearLayout) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("T100");
        form.getChildAt(form.getChildCount() - 1).performClick();
        assertTrue(editor.isFinishing());
        // Saving edited registration resets the timestamp to 0, which forces a new check on the
        // next resume.
        assertEquals(0, Chest.RegistrationInfo.getLastValidationCheckTimestamp());

        home.pause();
        // Clears the dialogs recorded during the first check before home resumes again.
        ShadowDialog.reset();
        home.resume();
        // Waits on the timestamp, which a completed check sets; T100 is accepted, so the stored
        // error is cleared.
        TestData.idleUntil(() -> Chest.RegistrationInfo.getLastValidationCheckTimestamp() > 0);
        assertNull(Chest.getString(KEY));
    }

    @Test
    public void afterMigrationOneRequestClearsTheStoredErrorOfAValidRecipient() throws Exception {
        Chest.setRecipientActived("BOLT");
        Chest.putString(KEY, "Stored error");
        // The migration flag forces a request even though an error is stored, which
        // storedErrorIsShownWithoutARequest shows would otherwise only be displayed.
        Chest.Migration.setForceValidationAfterMigration(true);
        home();
        TestData.idleUntil(() -> Chest.getString(KEY) == null);
        assertNull(Chest.getString(KEY));
        // The flag is cleared after that one request.
        assertFalse(Chest.Migration.shouldForceValidationAfterMigration());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storedErrorIsShownWithoutARequest() throws Exception {
        Chest.setRecipientActived("BOLT");
        Chest.putString(KEY, "Stored error");
        home();
        assertEquals("Stored error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(requestSent());
    }

    @Test
    public void checkYoungerThanADaySendsNoRequest() throws Exception {
        Chest.setRecipientActived("ACME");
        // One hour ago is under a day, so no request is sent and nothing is stored.
        Chest.RegistrationInfo.setLastValidationCheckTimestamp(System.currentTimeMillis() - 60 * 60 * 1000);
        home();
        assertFalse(requestSent());
        assertNull(Chest.getString(KEY));
    }

    @Test
    public void failedRequestOnlyHidesTheProgressDialog() throws Exception {
        // Stopping the server before home starts makes the request fail.
        server.stop(0);
        Chest.setRecipientActived("ACME");
        home();
        assertTrue(requestSent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failure leaves the stored error absent and the timestamp at 0.
        assertNull(Chest.getString(KEY));
        assertEquals(0, Chest.RegistrationInfo.getLastValidationCheckTimestamp());
    }

    @Test
    public void dialogButtonsOpenTheirScreens() throws Exception {
        Chest.setRecipientActived("ACME");
        Chest.putString(KEY, "Stored error");
        Chest.putString(Chest.RegistrationInfo.EMAIL, "driver@example.com");
        HomeActivity home = home().get();
        // While BOLT is still present, the negative button opens the recipient chooser.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ChooseDivisionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Deleting BOLT leaves a single recipient, and after that the negative button opens the
        // profile screen instead.
        RuntimeEnvironment.getApplication().getContentResolver().delete(Recipients.getUri("BOLT"), null, null);
        // Dismissing the old alert makes the next home's alert the latest one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        home = home().get();
        click(AlertDialog.BUTTON_NEGATIVE);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        LinearLayout screen = (LinearLayout) ((ViewGroup) Robolectric.buildActivity(ProfileActivity.class, profile)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("driver@example.com", ((TextView) screen.getChildAt(0)).getText().toString());
        ((CheckBox) screen.getChildAt(1)).performClick();
        assertTrue(Chest.getBoolean("landscapeOrientation", false));
    }
}
