/*
 * Gson model for one brand: its id, display name and image, each a string read from its snake_case
 * JSON key.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Brand {

    @Expose
    @SerializedName("brand_id")
    public String brandId;

    @Expose
    @SerializedName("brand_name")
    public String brandName;

    @Expose
    @SerializedName("brand_image")
    public String brandImage;
}
