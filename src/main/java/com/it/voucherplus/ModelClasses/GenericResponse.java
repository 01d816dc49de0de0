/*
 * Maps a reply's message and success keys to strings; success is text, not a boolean, so callers
 * compare strings.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class GenericResponse {

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("success")
    public String success;

}
