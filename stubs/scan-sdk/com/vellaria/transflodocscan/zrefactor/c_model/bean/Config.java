/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.zrefactor.c_model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What a scan may upload: the recipients with their documents, and the behaviour. */
public class Config implements Serializable {

    public final String name;
    public final List<Recipient> recipients;
    public final Behavior behavior;

    public Config(String name, List<Recipient> recipients, Behavior behavior) {
        this.name = name;
        this.recipients = new ArrayList<>(recipients);
        this.behavior = behavior;
    }
}
