/*
 * Describes a membership plan with its price, description, validity end date and the expired,
 * activated and membership status values. Every one of these, even the price and the flags, is a
 * String taken from JSON, so callers compare or parse text, and any absent key reads as null.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MembershipPlan {

    @Expose
    @SerializedName("plan_description")
    public String planDescription;

    @Expose
    @SerializedName("plan_price")
    public String planPrice;

    @Expose
    @SerializedName("plan_id")
    public String planId;

    @Expose
    @SerializedName("plan_name")
    public String planName;

    @Expose
    @SerializedName("expired")
    public String expired;

    @Expose
    @SerializedName("valid_to")
    public String validTo;

    @Expose
    @SerializedName("membership_status")
    public String membershipStatus;

    @Expose
    @SerializedName("is_activated")
    public String isActivated;

}
