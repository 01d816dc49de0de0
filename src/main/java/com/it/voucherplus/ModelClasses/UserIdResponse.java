/*
 * Gives a user id together with the success and message strings of the same reply, each null when
 * its key is missing.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UserIdResponse {

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("success")
    public String success;

}
