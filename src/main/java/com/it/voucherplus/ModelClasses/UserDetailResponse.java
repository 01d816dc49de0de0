/*
 * Maps a profile reply: success and message strings plus a user_detail object that Gson builds as
 * the nested UserDetail. The nested class is static, so Gson can create it without an enclosing
 * instance. If user_detail is absent, userDetail stays null and reading any field through it
 * throws a NullPointerException.
 */
package com.it.voucherplus.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UserDetailResponse {

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("success")
    public String success;

    @Expose
    @SerializedName("user_detail")
    public UserDetail userDetail;

    
    public static final class UserDetail {

        @Expose
        @SerializedName("phone")
        public String phone;

        @Expose
        @SerializedName("industry")
        public String industry;

        @Expose
        @SerializedName("organisation")
        public String organisation;

        @Expose
        @SerializedName("designation")
        public String designation;

        /**
         * Occupation, education and relationship status are stored as received text; nothing here
         * limits them to a fixed set of values.
         */
        @Expose
        @SerializedName("occupation_status")
        public String occupationStatus;

        @Expose
        @SerializedName("education_status")
        public String educationStatus;

        @Expose
        @SerializedName("relationship_status")
        public String relationshipStatus;

        /**
         * Birth year, month and day are three separate strings, so building a date means parsing
         * each one and checking that they combine.
         */
        @Expose
        @SerializedName("birth_year")
        public String birthYear;

        @Expose
        @SerializedName("birth_month")
        public String birthMonth;

        @Expose
        @SerializedName("birth_day")
        public String birthDay;

        @Expose
        @SerializedName("gender")
        public String gender;

        @Expose
        @SerializedName("language")
        public String language;

        @Expose
        @SerializedName("lname")
        public String lastName;

        @Expose
        @SerializedName("fname")
        public String firstName;

        @Expose
        @SerializedName("title")
        public String title;

    }
    
}
