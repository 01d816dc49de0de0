/*
 * Gson model for a categories reply: SmallCategory entries plus a success flag and a message
 * string.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.SerializedName;

public final class CategoriesResponse {

    @SerializedName("categories")
    public SmallCategory[] categories;

    @SerializedName("success")
    public String success;

    @SerializedName("message")
    public String message;
}
