/*
 * Gson model that maps the card_list JSON array onto an array of CardList entries.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class CardListResponse {

    @Expose
    @SerializedName("card_list")
    public CardList[] cardList;


}
