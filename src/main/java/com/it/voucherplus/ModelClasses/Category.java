/*
 * Gson model for one category: id, name and large icon image, each a string taken from its
 * snake_case JSON key.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Category {

    @Expose
    @SerializedName("category_id")
    public String categoryId;

    @Expose
    @SerializedName("category_name")
    public String categoryName;

    @Expose
    @SerializedName("large_icon_image")
    public String largeIconImage;
}
