/*
 * Checks the scan intent that ScanManager builds for the active recipient, and the clearing of
 * cached signatures. setUp seeds the recipients, adds two more ACME truck fields, makes ACME
 * active and loads it back through Chest. Each test therefore starts from a RecipientHelper whose
 * uploads come from TestData.UPLOADS. The intent carries a serialized Config, and the tests
 * inspect its nested recipient, document and photo objects field by field.
 */
package com.vellaria.transflonowplus.ui.activities.uploads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.vellaria.transflodocscan.api.PTCClient;
import com.vellaria.transflodocscan.api.scan.PTCScan;
import com.vellaria.transflodocscan.zrefactor.c_model._components.storage.FileManager;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Config;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Document;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Recipient;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.ScanningOptions;
import com.vellaria.transflonowplus.TestData;
import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.data.model.helpers.RecipientHelper;
import com.vellaria.transflonowplus.data.model.helpers.UploadHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RecipientHelper acme;

    @Before
    public void setUp() {
        TestData.insertRecipients();
        // An earlier registration field with the same id in other case, but no value, is passed over.
        TestData.field("ACME", "TRUCK_NUMBER", "");
        // Same recipient and field id as the seeded T999 row, so the insert replaces it and the
        // document field reads T100.
        TestData.field("ACME", "truck_number", "T100");
        Chest.setRecipientActived("ACME");
        acme = Chest.getRecipientActived(app);
    }

    /**
     * Every argument except the recipient is fixed, because the tests read only what the intent
     * derives from the recipient and the settings.
     */
    private Intent scanIntent() {
        return ScanManager.getInstance().getIntent(app, 7, acme, new ArrayList<>(), "Scan", "Acme",
                false, PTCScan.COLOR.BLUE, new ArrayList<>());
    }

    @Test
    public void intentCarriesTheRecipientsUploads() {
        Chest.putString("bad_focus_threshold", "0.4");
        Chest.putBoolean("landscapeOrientation", true);
        Intent intent = scanIntent();
        // The landscapeOrientation preference yields orientation 0; the default of -1 tells a
        // missing extra apart.
        assertEquals(0, intent.getIntExtra("orientation", -1));
        Config config = (Config) intent.getSerializableExtra("config");
        // The bad_focus_threshold setting is copied into behavior under the key badFocusThreshold,
        // still as text.
        assertEquals("0.4", config.behavior.values.get("badFocusThreshold"));
        Recipient recipient = config.recipients.get(0);
        assertEquals("ACME", recipient.id);
        // UPLOADS configures no accident or claim upload, so both stay null.
        assertNull(recipient.accident);
        assertNull(recipient.claim);
        Document document = recipient.document;
        // The documents upload maps to isDoc with signatures taken from its scanningOptions, while
        // photoScan uploads map to isPhoto.
        assertTrue(document.options.isDoc && document.options.isSignatures && !document.options.isPhoto);
        assertEquals("BOL", document.types.get(0).subType.id);
        assertEquals("Document", document.types.get(0).category);
        assertEquals("T100", document.fields.get(0).value);
        Document photo = recipient.photos.get(0);
        assertTrue(photo.options.isPhoto && photo.options.viewAndSign && !photo.options.isDoc);
        assertEquals("Photo", photo.types.get(0).subType.name);
    }

    @Test
    public void photoUploadWithoutScanningOptionsHasThemOff() {
        // The added upload has no scanning options and lands at index 1, after the photo upload
        // from UPLOADS.
        acme.getPhotoScan().add(new UploadHelper());
        ScanningOptions options = ((Config) scanIntent().getSerializableExtra("config")).recipients.get(0).photos.get(1).options;
        assertFalse(options.isDoc || options.isPhoto || options.isData || options.isSignatures || options.viewAndSign);
    }

    @Test
    public void noIntentWhenTheSdkWasNotInitialised() throws Exception {
        // Clears PTCClient's static instance by reflection so that getIntent sees an uninitialised
        // client; finally restores it so later tests in the same JVM still have it.
        Field instance = PTCClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object initialised = instance.get(null);
        instance.set(null, null);
        try {
            assertNull(scanIntent());
        } finally {
            instance.set(null, initialised);
        }
    }

    @Test
    public void deleteCachedSignaturesEmptiesTheCacheFolder() throws Exception {
        FileManager files = new FileManager();
        files.createPhotoDir();
        assertTrue(new File(files.getDirCached(), "signature.png").createNewFile());
        ScanManager.getInstance().deleteCachedSignatures();
        // The cache folder is left with no files.
        assertFalse(files.getDirCached().list().length > 0);
    }
}
