/*
 * Holds one document type's id and name, filled by Gson from an UploadHelper's docTypes list; it
 * has no setters.
 */
package com.vellaria.transflonowplus.data.model.configs;

import java.io.Serializable;

/** A document type that an upload accepts, as the recipient's upload configuration gives it. */
public class DocTypeModel implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
