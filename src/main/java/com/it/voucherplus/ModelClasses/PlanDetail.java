/*
 * Holds a plan's description, price, id and name as strings from Gson; the price stays text, so
 * callers parse it before any arithmetic.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PlanDetail {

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
