/*
 * Keeps the app's settings in one private SharedPreferences file named chest, behind static
 * getters and setters grouped by topic, and builds the active recipient from the content provider.
 * Every method reads the static preferences field, so init must run before any of them or they
 * throw NullPointerException. Writes use apply, so readers in the process see a new value at once
 * while the disk write happens later. Choosing a recipient clears the validation keys that
 * RegistrationInfo keeps, and Database.onUpgrade and ProcessorHelper also write into this file.
 */
package com.vellaria.transflonowplus.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.google.gson.Gson;
import com.vellaria.transflonowplus.data.model.helpers.FieldHelper;
import com.vellaria.transflonowplus.data.model.helpers.RecipientHelper;
import com.vellaria.transflonowplus.data.model.helpers.UserHelper;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Recipients;
import com.vellaria.transflonowplus.data.provider.TransFloContract.RegistrationFields;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in SharedPreferences. {@link #init} runs once, from the Application.
 */
public final class Chest {

    /**
     * Preference key holding the active recipient's recipient_id; absent until one is chosen.
     */
    public static final String RECIPIENT_ACTIVED = "recipient_actived";

    private static SharedPreferences preferences;

    private Chest() {
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences("chest", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a missing key, which callers such as getRecipientActived and getServiceUri
     * treat as unset.
     */
    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    /** A null value removes the key. */
    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Makes the recipient active. The stored validation error and the last check time belong to
     * the former one, so both are cleared.
     */
    public static void setRecipientActived(String recipientId) {
        putString(RECIPIENT_ACTIVED, recipientId);
        RegistrationInfo.clearValidation();
    }

    /**
     * Reads the active recipient through the provider, with its upload configuration and its
     * registration fields; null when none is active or its row is gone.
     */
    public static RecipientHelper getRecipientActived(Context context) {
        String recipientId = getString(RECIPIENT_ACTIVED);
        // No active recipient: return before querying the provider.
        if (recipientId == null) return null;
        ContentResolver resolver = context.getContentResolver();
        RecipientHelper recipient;
        try (Cursor c = resolver.query(Recipients.getUri(recipientId), null, null, null, null)) {
            // A null or empty cursor, meaning the row is gone, yields null, so the fields query
            // never runs.
            if (c == null || !c.moveToFirst()) return null;
            String config = c.getString(c.getColumnIndexOrThrow("upload_config"));
            // A null upload_config parses as "{}", giving a RecipientHelper whose uploads are null
            // and whose lists are empty; the row's id, name and type are set after parsing, so
            // they win over anything in the JSON.
            recipient = new Gson().fromJson(config == null ? "{}" : config, RecipientHelper.class);
            recipient.setRecipient(recipientId, c.getString(c.getColumnIndexOrThrow("recipient_name")),
                    c.getString(c.getColumnIndexOrThrow("recipient_type")));
        }
        List<FieldHelper> fields = new ArrayList<>();
        // Sorted by _id, so fields come back in row order; the built list replaces whatever
        // registrationFields the JSON held.
        try (Cursor c = resolver.query(RegistrationFields.getUriForRecipient(recipientId), null, null, null, "_id")) {
            while (c.moveToNext()) {
                fields.add(new FieldHelper(c.getString(c.getColumnIndexOrThrow("field_id")),
                        c.getString(c.getColumnIndexOrThrow("field_name")),
                        c.getString(c.getColumnIndexOrThrow("field_value"))));
            }
        }
        recipient.setRegistrationFields(fields);
        return recipient;
    }

    public static UserHelper getUserHelper(Context context) {
        // Each call makes a new UserHelper; it keeps nothing but the context.
        return new UserHelper(context);
    }

    public static final class ServerUris {
        public static final String SERVICE_URI = "service_uri";
        /** The fleet server stand-in's default address (stubs/fleet-server). */
        public static final String DEFAULT_SERVICE_URI = "http://127.0.0.1:8642";

        /**
         * Falls back to DEFAULT_SERVICE_URI until a service_uri is stored; ProcessorHelper appends
         * /validate to the result.
         */
        public static String getServiceUri() {
            String uri = getString(SERVICE_URI);
            return uri == null ? DEFAULT_SERVICE_URI : uri;
        }
    }

    public static final class RegistrationInfo {
        public static final String EMAIL = "registration_email";
        public static final String PASSWORD = "registration_password";
        /** The fleet server's error for the active recipient; empty or absent when it is valid. */
        public static final String IS_VALID_DRIVER_FOR_DIVISION_ACTIVED = "is_valid_driver_for_division_actived";
        public static final String LAST_VALIDATION_CHECK = "last_validation_check";

        public static String getEmail() {
            return getString(EMAIL);
        }

        public static String getPassword() {
            return getString(PASSWORD);
        }

        public static long getLastValidationCheckTimestamp() {
            // 0 when no check has been recorded or after clearValidation.
            return preferences.getLong(LAST_VALIDATION_CHECK, 0);
        }

        public static void setLastValidationCheckTimestamp(long timestamp) {
            // ProcessorHelper sets this to System.currentTimeMillis() after each answered
            // validation.
            preferences.edit().putLong(LAST_VALIDATION_CHECK, timestamp).apply();
        }

        /** Forgets the stored validation error and the last check time, so the next check asks the server. */
        public static void clearValidation() {
            preferences.edit().remove(IS_VALID_DRIVER_FOR_DIVISION_ACTIVED).remove(LAST_VALIDATION_CHECK).apply();
        }
    }

    public static final class Migration {
        public static final String FORCE_VALIDATION = "force_validation_after_migration";

        public static boolean shouldForceValidationAfterMigration() {
            // False until Database.onUpgrade sets it.
            return getBoolean(FORCE_VALIDATION, false);
        }

        public static void setForceValidationAfterMigration(boolean force) {
            putBoolean(FORCE_VALIDATION, force);
        }
    }
}
