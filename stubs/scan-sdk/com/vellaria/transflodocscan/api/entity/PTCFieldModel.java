/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.api.entity;

import java.io.Serializable;

/** A field that the app hands to a scan; the app hands none with content. */
public class PTCFieldModel implements Serializable {
}
