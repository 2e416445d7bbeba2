/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.zrefactor.c_model.bean.file;

import java.io.Serializable;

/** A document type: a category and its sub-type. */
public class Type implements Serializable {

    public final String category;
    public final SubType subType;

    public Type(String category, SubType subType) {
        this.category = category;
        this.subType = subType;
    }

    public static class SubType implements Serializable {
        public final String id;
        public final String name;

        public SubType(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
