/*
 * Answers questions about the driver: the email comes from Chest's registration settings and the
 * recipient count from a provider query.
 */
package com.vellaria.transflonowplus.data.model.helpers;

import android.content.Context;
import android.database.Cursor;

import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Recipients;

/** The driver: the email of the registration, and the recipients the provider holds. */
public class UserHelper {

    private final Context context;

    public UserHelper(Context context) {
        this.context = context;
    }

    public String getEmail() {
        return Chest.RegistrationInfo.getEmail();
    }

    public int getRecipientsCount() {
        // Asks only for _id, since only the row count is used; a null cursor counts as 0.
        try (Cursor c = context.getContentResolver().query(Recipients.CONTENT_URI, new String[]{"_id"}, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }
}
