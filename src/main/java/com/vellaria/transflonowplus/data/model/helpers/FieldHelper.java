/*
 * Describes one form field in one of two forms. Gson parses it from an upload's fields list, with
 * its type, limits, list of choices and linked registration field. The three-argument constructor
 * builds it from a registration_fields row, with only id, name and value.
 * Chest.getRecipientActived builds the second kind, EditFleetSplit shows and saves those, and
 * ProcessorHelper sends each id and value to the fleet server.
 */
package com.vellaria.transflonowplus.data.model.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A field of an upload, from the recipient's upload configuration, or one of its registration
 * fields, from the registration_fields table.
 */
public class FieldHelper implements Serializable {

    private String fieldId;
    private String dataType;
    private String fieldName;
    private String fieldValue;
    private String defaultValue;
    private String intention;
    private String usageType;
    private int order;
    private int maxLength;
    private int minLength;
    private boolean required;
    private boolean readOnlyIfPrepopulated;
    private boolean prePopulated;
    private List<String> listValues;
    /** The id of the registration field whose value fills this one. */
    @SerializedName("registrationField")
    private String mRegistrationField;

    /**
     * Leaves every other property at its default: null strings and list, zero order and lengths,
     * false flags.
     */
    public FieldHelper(String fieldId, String fieldName, String fieldValue) {
        this.fieldId = fieldId;
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getDataType() {
        return dataType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    /**
     * Changes only this object; nothing here writes the value back to the provider.
     */
    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getIntention() {
        return intention;
    }

    public String getUsageType() {
        return usageType;
    }

    public int getOrder() {
        return order;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isReadOnlyIfPrepopulated() {
        return readOnlyIfPrepopulated;
    }

    public void setPrePopulated(boolean prePopulated) {
        this.prePopulated = prePopulated;
    }

    public List<String> getListValues() {
        return listValues;
    }

    public String getmRegistrationField() {
        return mRegistrationField;
    }
}
