/*
 * Wraps the saved_offers JSON array, each element parsed into a SavedOffer.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SavedOffersResponse {
    @Expose
    @SerializedName("saved_offers")
    public SavedOffer[] savedOffers;
}
