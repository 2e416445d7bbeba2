/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.api.exception;

public class NotInitializedException extends Exception {

    public NotInitializedException(String message) {
        super(message);
    }
}
