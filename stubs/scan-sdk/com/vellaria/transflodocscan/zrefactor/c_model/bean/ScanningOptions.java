/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.zrefactor.c_model.bean;

import java.io.Serializable;

/** What an upload lets the driver capture. */
public class ScanningOptions implements Serializable {

    public final boolean isDoc;
    public final boolean isPhoto;
    public final boolean isData;
    public final boolean isSignatures;
    public final boolean viewAndSign;

    public ScanningOptions(boolean isDoc, boolean isPhoto, boolean isData, boolean isSignatures, boolean viewAndSign) {
        this.isDoc = isDoc;
        this.isPhoto = isPhoto;
        this.isData = isData;
        this.isSignatures = isSignatures;
        this.viewAndSign = viewAndSign;
    }
}
