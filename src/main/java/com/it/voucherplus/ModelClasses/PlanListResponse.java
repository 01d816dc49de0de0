/*
 * Wraps the plans JSON array, each element mapped into a MembershipPlan.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PlanListResponse {

    @Expose
    @SerializedName("plans")
    public MembershipPlan[] plans;

}
