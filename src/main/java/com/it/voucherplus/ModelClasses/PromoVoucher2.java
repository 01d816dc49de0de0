/*
 * Gson model for one voucher history entry, with every field, created_at and promo_price included,
 * kept as a raw string. It is Serializable because VoucherHistoryResponse, itself Serializable,
 * holds a list of these, and Java serialization of that list needs its elements to be serializable
 * too.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PromoVoucher2 implements Serializable {

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("promo_code")
    public String promoCode;
    @SerializedName("promo_fetch_type")
    public String promoFetchType;

    @SerializedName("promo_display_name")
    public String promoDisplayName;

    @SerializedName("promo_listing_summary")
    public String promoListingSummary;

    @SerializedName("promo_price")
    public String promoPrice;

    @SerializedName("sale_type")
    public String saleType;
}
