/*
 * A voucher offer with button text, display name, promo id, label, saved flag and image string.
 * Gson fills each public field by its @SerializedName key, so renaming a Java field leaves parsing
 * unchanged, while editing a key string stops that value from being read.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VoucherOffer {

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
    @SerializedName("voucher_image")
    public String voucherImage;

}
