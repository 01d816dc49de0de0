/*
 * Gson model for a reply that holds just a message string.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MessageOnlyResponse2 {

    @Expose
    @SerializedName("message")
    public String message;
}
