/*
 * Element type of the online_vouchers array in OnlineVoucherList. Its six fields match
 * OnlineVoucher key for key, and Gson fills them with null for any key the JSON omits.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class OnlineVoucherEntry {

    @Expose
    @SerializedName("promo_button_text")
    public String promoButtonText;

    @Expose
    @SerializedName("is_saved")
    public String isSaved;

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
    @SerializedName("voucher_image")
    public String voucherImage;

}
