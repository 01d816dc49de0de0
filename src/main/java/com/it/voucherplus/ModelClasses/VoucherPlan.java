/*
 * Holds a promo id alongside a plan's id, name, description and price, all as strings parsed by
 * Gson, with null for any missing key.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VoucherPlan {

    @Expose
    @SerializedName("promo_id")
    public String promoId;

    @Expose
    @SerializedName("plan_description")
    public String planDescription;

    @Expose
    @SerializedName("plan_price")
    public String planPrice;

    @Expose
    @SerializedName("plan_id")
    public String planId;

    @Expose
    @SerializedName("plan_name")
    public String planName;

}
