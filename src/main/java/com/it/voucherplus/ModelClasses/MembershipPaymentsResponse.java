/*
 * Maps a list of membership payments plus two int counts. None of the fields carries @Expose, and
 * a missing count reads as 0.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class MembershipPaymentsResponse {

    @SerializedName("total_record")
    public int totalRecord;

    @SerializedName("total")
    public int total;

    @SerializedName("membership_payments")
    public List<MembershipPayment> membershipPayments;

}
