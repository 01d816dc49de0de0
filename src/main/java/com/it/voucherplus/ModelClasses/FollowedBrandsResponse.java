/*
 * Gson model that maps the follow_brands JSON array onto FollowedBrand entries.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class FollowedBrandsResponse {

    @Expose
    @SerializedName("follow_brands")
    public FollowedBrand[] followBrands;
}
