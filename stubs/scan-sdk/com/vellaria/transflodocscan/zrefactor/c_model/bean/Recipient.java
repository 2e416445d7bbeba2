/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.zrefactor.c_model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A recipient of uploads; accident and claim may be null. */
public class Recipient implements Serializable {

    public final boolean active;
    public final String id;
    public final String name;
    public final String type;
    public final Document document;
    public final Document accident;
    public final Document claim;
    public final List<Document> photos;

    public Recipient(boolean active, String id, String name, String type, Document document,
                     Document accident, Document claim, List<Document> photos) {
        this.active = active;
        this.id = id;
        this.name = name;
        this.type = type;
        this.document = document;
        this.accident = accident;
        this.claim = claim;
        this.photos = new ArrayList<>(photos);
    }
}
