/*
 * Reads the same plans key as PlanListResponse, but builds its elements as PlanDetail objects.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PlansResponse {

    @Expose
    @SerializedName("plans")
    public PlanDetail[] plans;

}
