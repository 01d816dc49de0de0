/*
 * Holds the service_vouchers array as ServiceVoucherEntry items; message and success lack @Expose,
 * so an Expose-only Gson leaves them null.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ServiceVouchersResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("service_vouchers")
    public ServiceVoucherEntry[] serviceVouchers;

}
