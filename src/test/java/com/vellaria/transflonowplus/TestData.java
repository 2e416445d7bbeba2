/*
 * Shared fixtures for the Robolectric tests: recipient rows and registration fields written
 * through the content resolver, a local HTTP fleet server, and helpers that pump the main looper
 * until asynchronous work finishes. Tests call insertRecipients and startFleetServer in their own
 * setup and must stop the returned server themselves.
 */
package com.vellaria.transflonowplus;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;

import com.sun.net.httpserver.HttpServer;
import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Recipients;
import com.vellaria.transflonowplus.data.provider.TransFloContract.RegistrationFields;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import fleetserver.FleetServer;

/** The recipients of the README, and the fleet server stand-in, for the tests. */
public final class TestData {

    /**
     * Upload configuration stored for every recipient: one document upload whose Truck field maps
     * to registration field Truck_Number, with signatures on, and one photo upload with photos and
     * viewAndSign on. The stored fields are named truck_number, so the tests rely on the mapping
     * ignoring case.
     */
    public static final String UPLOADS = "{\"documents\": {\"uploadName\": \"Bill of lading\", \"scanningInstructions\": \"Flat\","
            + " \"fields\": [{\"fieldId\": \"truck\", \"fieldName\": \"Truck\", \"registrationField\": \"Truck_Number\"}],"
            + " \"docTypes\": [{\"id\": \"BOL\", \"name\": \"Bill of lading\"}], \"scanningOptions\": {\"signatures\": true}},"
            + " \"photoScan\": [{\"uploadName\": \"Damage photos\", \"docTypes\": [{\"id\": \"PH\", \"name\": \"Photo\"}],"
            + " \"scanningOptions\": {\"photos\": true, \"viewAndSign\": true}}]}";

    private TestData() {
    }

    /** ACME, whose truck the roster refuses, and BOLT, whose registration it accepts. */
    public static void insertRecipients() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each entry is {recipient_id, recipient_name}.
        String[][] recipients = {{"ACME", "Acme Freight"}, {"BOLT", "Bolt Lines"}};
        for (String[] r : recipients) {
            ContentValues values = new ContentValues();
            values.put("recipient_id", r[0]);
            values.put("recipient_name", r[1]);
            values.put("upload_config", UPLOADS);
            resolver.insert(Recipients.CONTENT_URI, values);
        }
        // According to the tests, the roster refuses ACME's T999 and accepts BOLT's B42.
        field("ACME", "truck_number", "T999");
        field("ACME", "trailer_number", "TR7");
        field("BOLT", "truck_number", "B42");
    }

    public static void field(String recipientId, String fieldId, String value) {
        ContentValues values = new ContentValues();
        values.put("recipient_id_fk", recipientId);
        values.put("field_id", fieldId);
        // field_name simply repeats the id, because the tests read only ids and values.
        values.put("field_name", fieldId);
        values.put("field_value", value);
        RuntimeEnvironment.getApplication().getContentResolver().insert(RegistrationFields.CONTENT_URI, values);
    }

    /** Starts the fleet server stand-in on a free loopback port and points the setting at it. */
    public static HttpServer startFleetServer() throws Exception {
        // Port 0 lets the system pick a free port; the roster path is resolved against the
        // directory the tests run from.
        HttpServer server = FleetServer.start(0, Path.of("stubs/fleet-server/roster.txt"));
        // Storing the chosen port in the service setting sends the app's validation requests to
        // this server.
        Chest.putString(Chest.ServerUris.SERVICE_URI, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Runs the main looper until the validation's progress dialog is gone. */
    public static void awaitValidation() throws InterruptedException {
        // It also returns at once when no progress dialog was ever shown, so it does not wait for
        // a check that never started.
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper, where answers from other threads arrive, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after 400 rounds of 25 ms, about 10 seconds; callers assert
        // afterwards, so a timeout shows up as a failed assertion.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // The sleep gives background threads time to post their answers before idle runs them.
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }
}
