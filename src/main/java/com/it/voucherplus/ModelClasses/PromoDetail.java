/*
 * Detail of a single promotion: id, terms, price, offer end date, type and type label, plus
 * voucher availability, plan activity and membership status. Each flag and the price arrive as
 * strings, so checks such as availability compare text rather than booleans, and a key absent from
 * the JSON leaves its field null.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PromoDetail {

    @Expose
    @SerializedName("promo_id")
    public String promoId;

    @Expose
    @SerializedName("promo_terms")
    public String promoTerms;

    @Expose
    @SerializedName("promo_price")
    public String promoPrice;

    @Expose
    @SerializedName("offer_valid_to")
    public String offerValidTo;

    @Expose
    @SerializedName("is_voucher_available")
    public String isVoucherAvailable;

    @Expose
    @SerializedName("is_plan_active")
    public String isPlanActive;

    @Expose
    @SerializedName("membership_status")
    public String membershipStatus;

    @Expose
    @SerializedName("promo_type_label")
    public String promoTypeLabel;

    @Expose
    @SerializedName("promo_type")
    public String promoType;

}
