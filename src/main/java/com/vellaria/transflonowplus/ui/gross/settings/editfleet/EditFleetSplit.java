/*
 * Builds a plain vertical form, one label and one EditText per registration field, for the
 * recipient object passed in the Intent. The values list holds the EditTexts in the same order as
 * recipient.getRegistrationFields(), and save pairs them by index, so both must keep that order.
 * Each value is written to its own row through the provider, then the stored validation is cleared
 * and the screen closes.
 */
package com.vellaria.transflonowplus.ui.gross.settings.editfleet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaria.transflonowplus.R;
import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.data.model.helpers.FieldHelper;
import com.vellaria.transflonowplus.data.model.helpers.RecipientHelper;
import com.vellaria.transflonowplus.data.provider.TransFloContract.RegistrationFields;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the registration fields of the recipient passed as "recipient_model_extra". Saving writes
 * them through the provider and forgets the stored validation, so the next check asks the server.
 */
public class EditFleetSplit extends Activity {

    private final List<EditText> values = new ArrayList<>();
    private RecipientHelper recipient;

    /**
     * The returned Intent carries no extra; onCreate needs recipient_model_extra, so the caller
     * must add it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, EditFleetSplit.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A deserialized copy: edits go to the provider, not into this object or into what Chest
        // later returns.
        recipient = (RecipientHelper) getIntent().getSerializableExtra("recipient_model_extra");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (FieldHelper field : recipient.getRegistrationFields()) {
            TextView label = new TextView(this);
            label.setText(field.getFieldName());
            EditText value = new EditText(this);
            value.setText(field.getFieldValue());
            values.add(value);
            layout.addView(label);
            layout.addView(value);
        }
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(v -> save());
        layout.addView(save);
        setContentView(layout);
    }

    private void save() {
        List<FieldHelper> fields = recipient.getRegistrationFields();
        for (int i = 0; i < fields.size(); i++) {
            ContentValues row = new ContentValues();
            // The text goes in as typed, an empty field included.
            row.put("field_value", values.get(i).getText().toString());
            getContentResolver().update(RegistrationFields.getUriForFieldId(recipient.getRecipientId(),
                    fields.get(i).getFieldId()), row, null, null);
        }
        // Done after all updates, so the next validation sends the new values.
        Chest.RegistrationInfo.clearValidation();
        finish();
    }
}
