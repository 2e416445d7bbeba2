/*
 * Wraps the scanning SDK so the app can open its scan screen for one recipient. `init` sets up the
 * shared `PTCClient` once, and `getInstance` returns null until that succeeds. `getIntent` turns
 * the app's recipient into SDK beans: its document, accident and claim uploads, its photo uploads,
 * their fields and their doc types. It adds a behavior map built from `BehaviorHelper` and a
 * screen orientation read from stored settings, then asks `PTCScan` for the launch `Intent`.
 * Errors are only printed, leaving either a null instance or a null intent for the caller to
 * handle.
 */
package com.vellaria.transflonowplus.ui.activities.uploads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.vellaria.transflodocscan.api.PTCClient;
import com.vellaria.transflodocscan.api.entity.PTCFieldModel;
import com.vellaria.transflodocscan.api.exception.InvalidRecipientException;
import com.vellaria.transflodocscan.api.exception.NotInitializedException;
import com.vellaria.transflodocscan.api.scan.PTCScan;
import com.vellaria.transflodocscan.zrefactor.c_model._components.storage.FileManager;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Behavior;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Config;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Document;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Field;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.Recipient;
import com.vellaria.transflodocscan.zrefactor.c_model.bean.ScanningOptions;
import com.vellaria.transflonowplus.R;
import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.data.model.configs.DocTypeModel;
import com.vellaria.transflonowplus.data.model.configs.ScanOptionsModel;
import com.vellaria.transflonowplus.data.model.helpers.FieldHelper;
import com.vellaria.transflonowplus.data.model.helpers.RecipientHelper;
import com.vellaria.transflonowplus.data.model.helpers.UploadHelper;
import com.vellaria.transflonowplus.util.BehaviorHelper;
import com.vellaria.transflonowplus.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanManager {

    /**
     * Stays null until a constructor call completes without throwing, so callers of `getInstance`
     * must handle null.
     */
    private static ScanManager instance = null;

    /**
     * A "/" is appended to the service URI so the SDK gets a base address that ends in a slash; a
     * `NotInitializedException` from `init` leaves the object unassigned.
     */
    private ScanManager(Context context) throws NotInitializedException {
        PTCClient.getInstance()
                .init(
                        context,
                        context.getString(R.string.config_app_title),
                        Chest.ServerUris.getServiceUri() + "/",
                        new ScanMessageHandler(context)
                );
    }

    /**
     * Only the first successful call creates the instance, and the context of later calls is
     * ignored; if the constructor throws, `instance` stays null and the next call tries again.
     */
    public static void init(Context context) {
        try {
            if (instance == null) {
                instance = new ScanManager(context);
            }
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
    }

    public static ScanManager getInstance() {
        return instance;
    }

    /**
     * Same as the full overload, with an empty list for the custom fields.
     */
    public Intent getIntent(
        Context context,
        int requestCode,
        RecipientHelper recipient,
        List<PTCFieldModel> pods,
        String title,
        String subTitle,
        boolean showPhotoAgreement,
        PTCScan.COLOR themeColor,
        List<String> pickupNumbers
    ) {
        return getIntent(
                context,
                requestCode,
                recipient,
                pods,
                title,
                subTitle,
                showPhotoAgreement,
                themeColor,
                pickupNumbers,
                new ArrayList<>()
        );
    }

    /**
     * The photo directory is created first, and then every entry listed in the cached directory is
     * deleted. `listFiles` returns null when the directory can't be read, and in that case nothing
     * is deleted.
     */
    public void deleteCachedSignatures() {
        FileManager fileManager = new FileManager();
        fileManager.createPhotoDir();

        File[] signatures = fileManager.getDirCached().listFiles();
        if (signatures == null) {
            return;
        }
        for (File signature : signatures) {
            signature.delete();
        }
    }

    /**
     * Builds the scan intent for a single recipient, using the stored registration password and
     * email as credentials. It returns null if the client isn't initialized or the SDK rejects the
     * recipient, so callers must check the result before starting an activity.
     */
    public Intent getIntent(
            Context context,
            int requestCode,
            RecipientHelper recipient,
            List<PTCFieldModel> pods,
            String title,
            String subTitle,
            boolean showPhotoAgreement,
            PTCScan.COLOR themeColor,
            List<String> pickupNumbers,
            List<PTCFieldModel> customFields
    ) {
        try {
            final PTCScan ptcScan = new PTCScan.Builder(PTCClient.getInstance())
                    .build();

            // build the recipients
            List<RecipientHelper> recipients = new ArrayList<>();
            // The SDK config takes a list, so the single recipient is wrapped in a one-element
            // list.
            recipients.add(recipient);

            final Config configs = new Config(
                    null,
                    // uses a list of recipients
                    recipientsToScanRecipients(recipients),
                    // defines specific behaviour
                    getBehaviour()
            );

            return ptcScan.getIntent(
                    context,
                    recipient.getRecipientId(),
                    Chest.RegistrationInfo.getPassword(),
                    Chest.RegistrationInfo.getEmail(),
                    title,
                    subTitle,
                    configs,
                    pods,
                    new ArrayList<>(),
                    pickupNumbers,
                    customFields,
                    themeColor,
                    R.style.ScanSDKTheme,
                    requestCode,
                    getOrientation(),
                    showPhotoAgreement
            );
        } catch (NotInitializedException | InvalidRecipientException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keeps the input order, one SDK recipient for each helper.
     */
    private List<Recipient> recipientsToScanRecipients(List<RecipientHelper> recipients) {
        List<Recipient> ptcRecipients = new ArrayList<>();
        for (RecipientHelper recipient : recipients) {
            ptcRecipients.add(recipientToScanRecipient(recipient));
        }
        return ptcRecipients;
    }

    /**
     * The document, accident and claim slots can each be null when that upload is absent, because
     * `documentToScanDocument` returns null for a null upload.
     */
    private Recipient recipientToScanRecipient(RecipientHelper recipient) {
        return new Recipient(
                true,
                recipient.getRecipientId(),
                recipient.getRecipientName(),
                recipient.getRecipientType(),
                document(recipient),
                accident(recipient),
                claim(recipient),
                photos(recipient)
        );
    }

    /**
     * Regular documents always allow document scanning. Photos and data entry are off, and
     * signatures are on only when the server options exist and enable them.
     */
    private Document document(RecipientHelper recipient) {
        UploadHelper document = recipient.getDocuments();
        ScanOptionsModel apiOptions = document.getmScanningOptions();

        return documentToScanDocument(
                recipient,
                document,
                new ScanningOptions(
                        // isDoc
                        true,
                        // isPhoto,
                        false,
                        // isData
                        false,
                        // isSignatures
                        apiOptions != null && apiOptions.isSignatures(),
                        // viewAndSign=false
                        false
                ),
                // categoryName
                "Document"
        );
    }

    /**
     * Accident uploads allow both document and photo capture; signatures, data entry and
     * view-and-sign are off.
     */
    private Document accident(RecipientHelper recipient) {
        return documentToScanDocument(
            recipient,
            recipient.getAccidents(),
            new ScanningOptions(
                // isDoc
                true,
                // isPhoto,
                true,
                // isData
                false,
                // isSignatures
                false,
                // viewAndSign=false
                false
            ),
            // categoryName
            "Document"
        );
    }

    /**
     * Uses the same fixed option set as accidents: document and photo capture on, everything else
     * off.
     */
    private Document claim(RecipientHelper recipient) {
        return documentToScanDocument(
            recipient,
            recipient.getClaims(),
            new ScanningOptions(
                // isDoc
                true,
                // isPhoto,
                true,
                // isData
                false,
                // isSignatures
                false,
                // viewAndSign=false
                false
            ),
            // categoryName
            "Document"
        );
    }

    /**
     * Unlike the fixed document, accident and claim options, every flag here comes from the server
     * options for this photo upload; with none from the server, every flag is off.
     */
    private Document photo(RecipientHelper recipient, UploadHelper photo) {
        ScanOptionsModel scanOptions = photo.getmScanningOptions();
        if (scanOptions == null) scanOptions = new ScanOptionsModel();

        return documentToScanDocument(
            recipient,
            photo,
            new ScanningOptions(
                // isDoc
                scanOptions.isDocuments(),
                // isPhoto,
                scanOptions.isPhotos(),
                // isData
                scanOptions.isData(),
                // isSignatures
                scanOptions.isSignatures(),
                // viewAndSign
                scanOptions.viewAndSign()
            ),
            // categoryName
            "Document"
        );
    }

    /**
     * Makes one SDK document for each photo upload on the recipient, in order, and each takes its
     * own server-side options.
     */
    private List<Document> photos(RecipientHelper recipient) {
        List<Document> documents = new ArrayList<>();
        for (UploadHelper photo : recipient.getPhotoScan()) {
            documents.add(photo(recipient, photo));
        }
        return documents;
    }

    private Document documentToScanDocument(
        RecipientHelper recipient,
        UploadHelper config,
        ScanningOptions scanningOptions,
        String categoryName
    ) {
        // A missing upload turns into a null slot in the SDK recipient instead of an empty
        // document.
        if (config == null) return null;
        return new Document(
            config.getmUploadName(),
            config.getmUploadDescription(),
            config.getScanningInstructions(),
            fieldsToScanFields(config.getFields(), recipient),
            typesToScanTypes(config.getDocTypes(), categoryName),
            scanningOptions
        );
    }

    /**
     * Converts each field in order, so field positions match the upload's field list.
     */
    private List<Field> fieldsToScanFields(List<FieldHelper> fields, RecipientHelper recipient) {
        List<Field> ptcFields = new ArrayList<>();
        for (FieldHelper field : fields) {
            ptcFields.add(fieldConfigToScanField(field, recipient));
        }
        return ptcFields;
    }

    /**
     * When the field names a registration field, its value is copied from the first registration
     * field whose id matches case-insensitively and whose value is non-empty. For example, a link
     * to "TruckNumber" matching "trucknumber" with value "123" sets the value to "123" and marks
     * the field prepopulated. This changes the passed `FieldHelper` itself, so the copied value
     * stays on the recipient's config after the call.
     */
    private Field fieldConfigToScanField(FieldHelper field, RecipientHelper recipient) {
        if (!StringUtils.isEmpty(field.getmRegistrationField())) {
            for (FieldHelper registrationField : recipient.getRegistrationFields()) {
                if (registrationField.getFieldId().toLowerCase().equals(field.getmRegistrationField().toLowerCase()) && !StringUtils.isEmpty(registrationField.getFieldValue())) {
                    field.setFieldValue(registrationField.getFieldValue());
                    field.setPrePopulated(true);
                    break;
                }
            }
        }

        return new Field(
            field.getFieldId(),
            field.getDataType(),
            field.getFieldName(),
            field.getFieldValue(),
            field.getDefaultValue(),
            field.getIntention(),
            field.getUsageType(),
            field.getOrder(),
            field.getMaxLength(),
            field.getMinLength(),
            field.isRequired(),
            field.isReadOnlyIfPrepopulated(),
            field.getListValues()
        );
    }

    /**
     * Each doc type becomes an SDK type under the given category, carrying its id and name as the
     * subtype; every caller here passes "Document".
     */
    private List<com.vellaria.transflodocscan.zrefactor.c_model.bean.file.Type>
    typesToScanTypes(List<DocTypeModel> types, String categoryName) {
        List<com.vellaria.transflodocscan.zrefactor.c_model.bean.file.Type> ptcTypes = new ArrayList<>();
        for (DocTypeModel type : types) {
            ptcTypes.add(new com.vellaria.transflodocscan.zrefactor.c_model.bean.file.Type(
                categoryName,
                new com.vellaria.transflodocscan.zrefactor.c_model.bean.file.Type.SubType(
                    type.getId(),
                    type.getName()
                )
            ));
        }
        return ptcTypes;
    }

    /**
     * Collects the scan thresholds, viewer URI and the photo and document size and compression
     * settings as string values keyed by the SDK's behavior keys. Only the bad-focus threshold
     * goes through `String.valueOf`; the other values are passed as returned.
     */
    private Behavior getBehaviour() {
        Map<String, String> behaviourConfig = new HashMap<>();
        behaviourConfig.put(
                Behavior.BAD_FOCUS_THRESHOLD.key,
                String.valueOf(BehaviorHelper.getBadFocusThreshold())
        );
        behaviourConfig.put(Behavior.MIN_MP_THRESHOLD.key, BehaviorHelper.getMinimumMpThreshold());
        behaviourConfig.put(Behavior.MAX_MP_THRESHOLD.key, BehaviorHelper.getMaximumMpThreshold());
        behaviourConfig.put(Behavior.VIEWER_URI.key, BehaviorHelper.getViewerUri());

        behaviourConfig.put(Behavior.PHOTO_MP.key, BehaviorHelper.getPhotoSizeMpRaw());
        behaviourConfig.put(
                Behavior.PHOTO_JPEG_COMPRESSION.key,
                BehaviorHelper.getPhotoJpegCompressionRaw()
        );
        behaviourConfig.put(Behavior.DOC_COLORED_MP.key, BehaviorHelper.getColoredDocSizeMP());
        behaviourConfig.put(
                Behavior.DOC_COLORED_JPEG_COMPRESSION.key,
                BehaviorHelper.getColoredDocJpegCompression()
        );

        behaviourConfig.put(Behavior.DOC_GRAY_MP.key, BehaviorHelper.getGrayscaleDocSizeMP());
        behaviourConfig.put(
                Behavior.DOC_GRAY_JPEG_COMPRESSION.key,
                BehaviorHelper.getGrayScaleDocJpegCompression()
        );
        return new Behavior(behaviourConfig);
    }

    /**
     * The stored flag defaults to false, so portrait is used unless landscape has been turned on.
     */
    private int getOrientation() {
        return Chest.getBoolean("landscapeOrientation", false)
            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
