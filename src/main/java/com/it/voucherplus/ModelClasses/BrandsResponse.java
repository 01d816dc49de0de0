/*
 * Gson model for a brands reply: an array of Brand entries plus a success flag and a message, both
 * strings.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class BrandsResponse {

    @Expose
    @SerializedName("brands")
    public Brand[] brands;

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("message")
    public String message;
}
