/*
 * Gson model for a reply that carries only a message string.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ErrorResponse2 {

    @Expose
    @SerializedName("message")
    public String message;
}
