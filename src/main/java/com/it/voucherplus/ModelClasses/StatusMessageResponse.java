/*
 * Gson model for a reply with a success flag and a message text, both read as strings.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class StatusMessageResponse {

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("message")
    public String message;
}
