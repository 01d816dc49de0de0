/*
 * Gson model for a reply that carries a success flag and a message, both kept as strings.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ResultResponse2 {

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("message")
    public String message;
}
