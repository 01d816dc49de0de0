/*
 * Element type of the services array in ServicesResponse. It maps promo id, display name, label,
 * button text, saved flag and image from JSON into public String fields with no validation.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ServiceVoucher {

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
