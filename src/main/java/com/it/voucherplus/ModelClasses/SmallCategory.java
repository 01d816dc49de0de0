/*
 * Gson model for one category entry in a list: its name and small icon image, both strings.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SmallCategory {

    @Expose
    @SerializedName("category_name")
    public String categoryName;

    @Expose
    @SerializedName("small_icon_image")
    public String smallIconImage;
}
