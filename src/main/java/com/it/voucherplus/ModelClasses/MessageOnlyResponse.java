/*
 * Reads only the message key from a reply into a String.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MessageOnlyResponse {

    @Expose
    @SerializedName("message")
    public String message;

}
