/*
 * Serializable Gson model for voucher history: a total_record count plus a list of PromoVoucher2
 * entries.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class VoucherHistoryResponse implements Serializable {

    /**
     * An int, so Gson leaves it at 0 when the key is absent.
     */
    @SerializedName("total_record")
    public int totalRecord;

    @SerializedName("voucher_history")
    public List<PromoVoucher2> voucherHistory;
}
