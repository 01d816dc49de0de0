/*
 * Unlike the flat replies, message here is a JSON object, and Gson maps its id key into the nested
 * MessageContent.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MessageWithIdResponse {

    @Expose
    @SerializedName("message")
    public MessageContent message;

   
    public static final class MessageContent {

        @Expose
        @SerializedName("id")
        public String recordId;

    }

}
