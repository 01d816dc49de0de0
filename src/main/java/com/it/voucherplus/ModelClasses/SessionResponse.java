/*
 * Reads a page string plus a nested user_detail object, which Gson builds as SessionDetail holding
 * the token key and user id as strings.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SessionResponse {

    @Expose
    @SerializedName("page")
    public String page;

    @Expose
    @SerializedName("user_detail")
    public SessionDetail userDetail;

    
    public static final class SessionDetail {

        @Expose
        @SerializedName("token_key")
        public String tokenKey;

        @Expose
        @SerializedName("user_id")
        public String userId;

    }

}
