/*
 * Gson model for one voucher tile: saved flag, image, label, display name, promo id and button
 * text, all strings, so is_saved arrives as text and not as a boolean. It uses the same JSON keys
 * as VoucherItem and VoucherListItem, so one payload can parse into any of the three.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VoucherGridItem {

    @Expose
    @SerializedName("is_saved")
    public String isSaved;

    @Expose
    @SerializedName("voucher_image")
    public String voucherImage;

    @Expose
    @SerializedName("label")
    public String label;

    @Expose
    @SerializedName("promo_display_name")
    public String promoDisplayName;

    @Expose
    @SerializedName("promo_id")
    public String promoId;

    @Expose
    @SerializedName("promo_button_text")
    public String promoButtonText;
}
