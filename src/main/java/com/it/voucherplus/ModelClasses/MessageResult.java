/*
 * Single message string; it lacks @Expose, so an Expose-only Gson skips it.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.SerializedName;

public final class MessageResult {

    @SerializedName("message")
    public String message;

}
