/*
 * Shows every recipient by name, sorted by recipient_name. A tap stores that recipient as active
 * and closes the screen, which brings the driver back to HomeFragment's onResume.
 */
package com.vellaria.transflonowplus.ui.activities.home;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Recipients;

/** Lists the recipients; the tapped one becomes the active recipient. */
public class ChooseDivisionActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor recipients = managedQuery(Recipients.CONTENT_URI, null, null, null, "recipient_name");
        // SimpleCursorAdapter needs an _id column in the cursor, which the recipients table has.
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, recipients,
                new String[]{"recipient_name"}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        Cursor recipient = (Cursor) list.getItemAtPosition(position);
        // setRecipientActived also clears the stored validation, so the home screen checks the new
        // recipient with the server.
        Chest.setRecipientActived(recipient.getString(recipient.getColumnIndexOrThrow("recipient_id")));
        finish();
    }
}
