/*
 * Holds a reply's message and success keys as two strings, filled by Gson field mapping.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ActionResponse {

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("success")
    public String success;

}
