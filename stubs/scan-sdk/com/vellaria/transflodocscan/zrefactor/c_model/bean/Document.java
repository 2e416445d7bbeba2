/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.zrefactor.c_model.bean;

import com.vellaria.transflodocscan.zrefactor.c_model.bean.file.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An upload: its fields to fill, the document types it takes and what may be captured. */
public class Document implements Serializable {

    public final String name;
    public final String description;
    public final String instructions;
    public final List<Field> fields;
    public final List<Type> types;
    public final ScanningOptions options;

    public Document(String name, String description, String instructions, List<Field> fields,
                    List<Type> types, ScanningOptions options) {
        this.name = name;
        this.description = description;
        this.instructions = instructions;
        this.fields = new ArrayList<>(fields);
        this.types = new ArrayList<>(types);
        this.options = options;
    }
}
