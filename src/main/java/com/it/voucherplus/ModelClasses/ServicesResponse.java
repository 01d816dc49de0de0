/*
 * Maps the services key, not service_vouchers, into ServiceVoucher items, next to success and
 * message strings.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ServicesResponse {

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("services")
    public ServiceVoucher[] services;

}
