/*
 * Gson fills error from the JSON body of the validate POST that ProcessorHelper sends.
 */
package com.vellaria.transflonowplus.data.model.recipients;

/** The fleet server's answer to a validation: an empty error when the driver is valid for the recipient. */
public class RecipientValidationResponseModel {

    private String error;

    public String getError() {
        return error;
    }
}
