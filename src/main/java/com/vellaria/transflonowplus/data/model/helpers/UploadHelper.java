/*
 * Carries one upload's name, description, instructions, fields, document types and scanning
 * options, as Gson reads them from the upload configuration; the SerializedName annotations map
 * the JSON keys onto the m-prefixed fields.
 */
package com.vellaria.transflonowplus.data.model.helpers;

import com.google.gson.annotations.SerializedName;
import com.vellaria.transflonowplus.data.model.configs.DocTypeModel;
import com.vellaria.transflonowplus.data.model.configs.ScanOptionsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One upload (documents, accidents, claims or a photo upload) of a recipient's upload configuration. */
public class UploadHelper implements Serializable {

    @SerializedName("uploadName")
    private String mUploadName;
    @SerializedName("uploadDescription")
    private String mUploadDescription;
    private String scanningInstructions;
    /**
     * Both lists start empty, so an upload whose JSON omits fields or docTypes yields empty lists;
     * an explicit JSON null still sets them to null.
     */
    private List<FieldHelper> fields = new ArrayList<>();
    private List<DocTypeModel> docTypes = new ArrayList<>();
    /**
     * Null when the JSON has no scanningOptions.
     */
    @SerializedName("scanningOptions")
    private ScanOptionsModel mScanningOptions;

    public String getmUploadName() {
        return mUploadName;
    }

    public String getmUploadDescription() {
        return mUploadDescription;
    }

    public String getScanningInstructions() {
        return scanningInstructions;
    }

    public List<FieldHelper> getFields() {
        return fields;
    }

    public List<DocTypeModel> getDocTypes() {
        return docTypes;
    }

    public ScanOptionsModel getmScanningOptions() {
        return mScanningOptions;
    }
}
