/*
 * One promotion entry with button text, display name, id, label and saved flag, all strings. Its
 * image comes from the promo_image key, not the voucher_image key used by the other voucher
 * entries, so the two JSON shapes are not interchangeable.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PromoVoucher {

    @Expose
    @SerializedName("promo_button_text")
    public String promoButtonText;

    @Expose
    @SerializedName("promo_display_name")
    public String promoDisplayName;

    @Expose
    @SerializedName("promo_id")
    public String promoId;

    @Expose
    @SerializedName("label")
    public String label;

    @Expose
    @SerializedName("is_saved")
    public String isSaved;

    @Expose
    @SerializedName("promo_image")
    public String promoImage;

}
