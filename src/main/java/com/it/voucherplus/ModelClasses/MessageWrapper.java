/*
 * Gson model in which the message key holds a nested object, not text; that object's id field
 * lands in MessageInfo.itemId.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MessageWrapper {

    @Expose
    @SerializedName("message")
    public MessageInfo messageBody;

    public static final class MessageInfo {

        @Expose
        @SerializedName("id")
        public String itemId;
    }
}
