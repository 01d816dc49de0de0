/*
 * Gson maps each snake_case key of a category voucher entry, such as promo_display_name, onto a
 * camelCase field. All six values are strings, the is_saved flag included, and a missing key
 * leaves its field null.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class CategoryVoucher {

    @Expose
    @SerializedName("promo_display_name")
    public String promoDisplayName;

    @Expose
    @SerializedName("promo_button_text")
    public String promoButtonText;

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
    @SerializedName("promo_id")
    public String promoId;

}
