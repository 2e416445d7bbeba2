/*
 * Gathers one recipient. The three uploads and the photo uploads come from parsing upload_config,
 * while the id, name, type and registration fields are set afterwards from the provider's rows. It
 * is Serializable so it can travel in an Intent extra, as EditFleetSplit receives it.
 */
package com.vellaria.transflonowplus.data.model.helpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A recipient: its recipients row, the upload configuration that row holds as JSON, and its
 * registration fields. Chest.getRecipientActived builds it.
 */
public class RecipientHelper implements Serializable {

    private String recipientId;
    private String recipientName;
    private String recipientType;
    private UploadHelper documents;
    private UploadHelper accidents;
    private UploadHelper claims;
    /**
     * Starts empty so a configuration without photoScan still gives an empty list, not null.
     */
    private List<UploadHelper> photoScan = new ArrayList<>();
    private List<FieldHelper> registrationFields = new ArrayList<>();

    /**
     * Called after parsing, so the row's values replace any that the JSON carried.
     */
    public void setRecipient(String recipientId, String recipientName, String recipientType) {
        this.recipientId = recipientId;
        this.recipientName = recipientName;
        this.recipientType = recipientType;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientType() {
        return recipientType;
    }

    public UploadHelper getDocuments() {
        return documents;
    }

    public UploadHelper getAccidents() {
        return accidents;
    }

    public UploadHelper getClaims() {
        return claims;
    }

    public List<UploadHelper> getPhotoScan() {
        return photoScan;
    }

    public List<FieldHelper> getRegistrationFields() {
        return registrationFields;
    }

    public void setRegistrationFields(List<FieldHelper> registrationFields) {
        this.registrationFields = registrationFields;
    }
}
