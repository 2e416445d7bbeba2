/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.zrefactor.c_model.bean;

import java.io.Serializable;
import java.util.List;

/** A field of an upload, with the value it is filled with. */
public class Field implements Serializable {

    public final String id;
    public final String dataType;
    public final String name;
    public final String value;
    public final String defaultValue;
    public final String intention;
    public final String usageType;
    public final int order;
    public final int maxLength;
    public final int minLength;
    public final boolean required;
    public final boolean readOnlyIfPrepopulated;
    public final List<String> listValues;

    public Field(String id, String dataType, String name, String value, String defaultValue, String intention,
                 String usageType, int order, int maxLength, int minLength, boolean required,
                 boolean readOnlyIfPrepopulated, List<String> listValues) {
        this.id = id;
        this.dataType = dataType;
        this.name = name;
        this.value = value;
        this.defaultValue = defaultValue;
        this.intention = intention;
        this.usageType = usageType;
        this.order = order;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.required = required;
        this.readOnlyIfPrepopulated = readOnlyIfPrepopulated;
        this.listValues = listValues;
    }
}
