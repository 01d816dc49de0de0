/*
 * Gson model for one followed-brand row: user id, brand id, brand name and brand image, all
 * strings read from snake_case JSON keys.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class FollowedBrand {

    @Expose
    @SerializedName("user_id")
    public String userId;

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
