/*
 * Gson model for a login reply: a success flag and a message, plus the user id and token key
 * strings sent with them.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class LoginResponse2 {

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("token_key")
    public String tokenKey;
}
