/*
 * Gson target for a reply whose only field read is the message string.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ErrorMessage {

    @Expose
    @SerializedName("message")
    public String message;

}
