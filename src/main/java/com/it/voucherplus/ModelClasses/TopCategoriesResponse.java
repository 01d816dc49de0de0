/*
 * Gson model for a reply under the camelCase topCategories key, mapped to Category entries, plus a
 * success flag and a message.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.SerializedName;

public final class TopCategoriesResponse {

    @SerializedName("topCategories")
    public Category[] topCategories;

    @SerializedName("success")
    public String success;

    @SerializedName("message")
    public String message;
}
