/*
 * Reads just the message string from a JSON error body; Gson ignores any other keys.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ErrorResponse {

    @Expose
    @SerializedName("message")
    public String message;

}
