/*
 * A saved offer as Gson reads it: button text, display name, promo id, image and label, all
 * strings. Unlike the voucher entries, it has no is_saved field.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SavedOffer {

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
    @SerializedName("voucher_image")
    public String voucherImage;

    @Expose
    @SerializedName("label")
    public String label;

}
