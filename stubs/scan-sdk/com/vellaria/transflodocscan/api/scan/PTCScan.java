/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.api.scan;

import android.content.Context;
import android.content.Intent;

import com.vellaria.transflodocscan.api.PTCClient;
import com.vellaria.transflodocscan.api.entity.PTCFieldModel;
import com.vellaria.transflodocscan.api.exception.InvalidRecipientException;
import com.vellaria.transflodocscan.api.exception.NotInitializedException;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Config;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Recipient;

import java.util.ArrayList;
import java.util.List;

/** Opens the scan screen for one recipient of a Config. */
public class PTCScan {

    public enum COLOR { BLUE }

    private final PTCClient client;

    private PTCScan(PTCClient client) {
        this.client = client;
    }

    /**
     * The Intent of the scan screen, carrying what it is given but the password. Refuses a client that was never
     * initialised and a recipient id that the Config does not hold.
     */
    public Intent getIntent(Context context, String recipientId, String password, String email, String title,
                            String subTitle, Config config, List<PTCFieldModel> pods, List<PTCFieldModel> references,
                            List<String> pickupNumbers, List<PTCFieldModel> customFields, COLOR color, int theme,
                            int requestCode, int orientation, boolean showPhotoAgreement)
            throws NotInitializedException, InvalidRecipientException {
        if (!client.isInitialized()) {
            throw new NotInitializedException("PTCClient.init was not called");
        }
        if (config.recipients.stream().noneMatch(r -> r.id.equals(recipientId))) {
            throw new InvalidRecipientException("No recipient " + recipientId + " in the config");
        }
        return new Intent(context, ScanActivity.class)
                .putExtra(ScanActivity.RECIPIENT_ID, recipientId)
                .putExtra("email", email)
                .putExtra(ScanActivity.TITLE, title)
                .putExtra(ScanActivity.SUBTITLE, subTitle)
                .putExtra(ScanActivity.CONFIG, config)
                .putExtra("pods", new ArrayList<>(pods))
                .putExtra("references", new ArrayList<>(references))
                .putExtra("pickupNumbers", new ArrayList<>(pickupNumbers))
                .putExtra("customFields", new ArrayList<>(customFields))
                .putExtra("color", color)
                .putExtra(ScanActivity.THEME, theme)
                .putExtra("requestCode", requestCode)
                .putExtra(ScanActivity.ORIENTATION, orientation)
                .putExtra("showPhotoAgreement", showPhotoAgreement);
    }

    public static class Builder {
        private final PTCClient client;

        public Builder(PTCClient client) {
            this.client = client;
        }

        public PTCScan build() {
            return new PTCScan(client);
        }
    }
}
