/*
 * Describes one stored payment card as Gson maps it from JSON, keeping every value as a String,
 * including the creation time, the expiry parts and the default flag. Setters overwrite a field
 * without checks, and getters return whatever was parsed or set, so a key missing from the JSON
 * reads back as null.
 */
package com.it.voucherplus.ModelClasses;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class CardList {

    @SerializedName("card_id")
    @Expose
    private String card_id;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    /**
     * Expiry month and year arrive as two separate strings, so any date comparison has to parse
     * both first.
     */
    @SerializedName("expiryMonth")
    @Expose
    private String expiryMonth;

    @SerializedName("expiryYear")
    @Expose
    private String expiryYear;

    @SerializedName("holder")
    @Expose
    private String holder;

    /**
     * The default-card flag is text, not a boolean, so callers compare it as a string.
     */
    @SerializedName("is_default")
    @Expose
    private String is_default;

    @SerializedName("last4Digits")
    @Expose
    private String last4Digits;

    @SerializedName("card_type")
    @Expose
    private String card_type;

    public String getCard_id() {
        return card_id;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public String getHolder() {
        return holder;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getLast4Digits() {
        return last4Digits;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public void setLast4Digits(String last4Digits) {
        this.last4Digits = last4Digits;
    }
}
