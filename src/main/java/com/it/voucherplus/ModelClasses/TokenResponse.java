/*
 * Gson model for a reply that carries a success flag, a message and a token key, all as strings.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TokenResponse {

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("token_key")
    public String tokenKey;
}
