/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.api.scan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.vellaria.transflodocscan.api.PTCClient;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Config;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Document;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Field;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Recipient;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan screen, plain: it lists what it was asked to scan (no camera here) and, when it closes,
 * reports back through the Handler given to PTCClient.init.
 */
public class ScanActivity extends Activity {

    static final String RECIPIENT_ID = "recipientId";
    static final String TITLE = "title";
    static final String SUBTITLE = "subTitle";
    static final String CONFIG = "config";
    static final String THEME = "theme";
    static final String ORIENTATION = "orientation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        setTitle(PTCClient.getInstance().getTitle());
        setRequestedOrientation(getIntent().getIntExtra(ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        StringBuilder text = new StringBuilder()
                .append(getIntent().getStringExtra(TITLE)).append('\n')
                .append(getIntent().getStringExtra(SUBTITLE)).append('\n');
        Config config = (Config) getIntent().getSerializableExtra(CONFIG);
        for (Recipient recipient : config.recipients) {
            if (!recipient.id.equals(getIntent().getStringExtra(RECIPIENT_ID))) continue;
            List<Document> documents = new ArrayList<>();
            documents.add(recipient.document);
            documents.add(recipient.accident);
            documents.add(recipient.claim);
            documents.addAll(recipient.photos);
            for (Document document : documents) {
                if (document == null) continue;
                text.append('\n').append(document.name).append('\n');
                for (Field field : document.fields) {
                    text.append("  ").append(field.name).append(": ").append(field.value == null ? "" : field.value).append('\n');
                }
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        PTCClient.getInstance().getHandler()
                .obtainMessage(0, "Scan closed: " + getIntent().getStringExtra(TITLE)).sendToTarget();
        super.finish();
    }
}
