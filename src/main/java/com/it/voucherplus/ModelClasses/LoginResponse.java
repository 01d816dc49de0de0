/*
 * Holds the login reply as strings that Gson fills from snake_case keys: a success flag and
 * message, the user's first and last names, a membership status, a token key and a user id. A key
 * the server omits leaves its field null.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class LoginResponse {

    @Expose
    @SerializedName("lname")
    public String lastName;

    @Expose
    @SerializedName("fname")
    public String firstName;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("user_membership_status")
    public String userMembershipStatus;

    @Expose
    @SerializedName("token_key")
    public String tokenKey;

    @Expose
    @SerializedName("user_id")
    public String userId;

}
