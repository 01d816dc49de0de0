/*
 * Wraps the voucher_plans array, each element parsed into a VoucherPlan.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VoucherPlansResponse {

    @Expose
    @SerializedName("voucher_plans")
    public VoucherPlan[] voucherPlans;

}
