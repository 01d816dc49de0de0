/*
 * Gson-mapped reply carrying a follow_brand string and an array of VoucherItem entries, with
 * getters and setters that read and replace the fields directly and do no checking.
 */
package com.it.voucherplus.ModelClasses;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class BrandDetailModel {

    @SerializedName("follow_brand")
    @Expose
    private String follow_brand;

    @SerializedName("vouchers")
    @Expose
    private VoucherItem[] vouchers;

    public String getFollow_brand() {
        return follow_brand;
    }

    public VoucherItem[] getVouchers() {
        return vouchers;
    }

    public void setFollow_brand(String follow_brand) {
        this.follow_brand = follow_brand;
    }

    public void setVouchers(VoucherItem[] vouchers) {
        this.vouchers = vouchers;
    }
}
