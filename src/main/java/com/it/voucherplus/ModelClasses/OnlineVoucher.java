/*
 * An online voucher entry with the same six JSON keys as the other voucher items. is_saved is
 * text, so a saved check compares strings rather than reading a boolean.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class OnlineVoucher {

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
    @SerializedName("promo_button_text")
    public String promoButtonText;

    @Expose
    @SerializedName("is_saved")
    public String isSaved;

    @Expose
    @SerializedName("voucher_image")
    public String voucherImage;

}
