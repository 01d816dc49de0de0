/*
 * Declares, as a Retrofit service interface, the HTTP calls the app makes to its backend for login
 * and password recovery, profile, vouchers, categories, brands, saved offers, plans, memberships
 * and card payments. Retrofit builds the implementation at runtime, and each method returns an
 * unexecuted Call that the caller runs once with execute or enqueue (or clones to repeat). The
 * response body is converted into the model class named in the Call type. POST methods send their
 * arguments as a form-encoded body, while GET methods place every argument, token_key included, in
 * the URL query string. Several paths are declared more than once with different result types, so
 * callers can read the same reply through different models.
 */
package com.it.voucherplus.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

import com.it.voucherplus.ModelClasses.BrandDetailModel;
import com.it.voucherplus.ModelClasses.InstoreVouchersResponse;
import com.it.voucherplus.ModelClasses.InstoreVoucherResult;
import com.it.voucherplus.ModelClasses.PlanListResponse;
import com.it.voucherplus.ModelClasses.OnlineVouchersByCategory;
import com.it.voucherplus.ModelClasses.OnlineVouchersResponse;
import com.it.voucherplus.ModelClasses.OnlineVoucherList;
import com.it.voucherplus.ModelClasses.SavedOffersResponse;
import com.it.voucherplus.ModelClasses.ServicesResponse;
import com.it.voucherplus.ModelClasses.ServiceVouchersResponse;
import com.it.voucherplus.ModelClasses.InstoreVouchersByCategory;
import com.it.voucherplus.ModelClasses.VoucherPlansResponse;
import com.it.voucherplus.ModelClasses.PlansResponse;
import com.it.voucherplus.ModelClasses.MessageResult;
import com.it.voucherplus.ModelClasses.MembershipPaymentsResponse;
import com.it.voucherplus.ModelClasses.UserIdResponse;
import com.it.voucherplus.ModelClasses.MessageOnlyResponse;
import com.it.voucherplus.ModelClasses.UserDetailResponse;
import com.it.voucherplus.ModelClasses.PromoDetail;
import com.it.voucherplus.ModelClasses.StatusResponse;
import com.it.voucherplus.ModelClasses.ErrorResponse;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.ModelClasses.VoucherCodeResponse;
import com.it.voucherplus.ModelClasses.MessageWithIdResponse;
import com.it.voucherplus.ModelClasses.ErrorMessage;
import com.it.voucherplus.ModelClasses.LoginResponse;
import com.it.voucherplus.ModelClasses.SessionResponse;
import com.it.voucherplus.ModelClasses.GenericResponse;
import com.it.voucherplus.ModelClasses.ActionResponse;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.ModelClasses.VoucherHistoryResponse;
import com.it.voucherplus.ModelClasses.VouchersResponse;
import com.it.voucherplus.ModelClasses.StatusResponse2;
import com.it.voucherplus.ModelClasses.MessageWrapper;
import com.it.voucherplus.ModelClasses.ErrorResponse2;
import com.it.voucherplus.ModelClasses.MessageOnlyResponse2;
import com.it.voucherplus.ModelClasses.ActionResponse2;
import com.it.voucherplus.ModelClasses.VoucherCodeResponse2;
import com.it.voucherplus.ModelClasses.ResultResponse2;
import com.it.voucherplus.ModelClasses.LoginResponse2;
import com.it.voucherplus.ModelClasses.StatusMessageResponse;
import com.it.voucherplus.ModelClasses.CategoriesResponse;
import com.it.voucherplus.ModelClasses.TopCategoriesResponse;
import com.it.voucherplus.ModelClasses.VouchersByCategoryResponse;
import com.it.voucherplus.ModelClasses.BrandsResponse;
import com.it.voucherplus.ModelClasses.FollowedBrandsResponse;
import com.it.voucherplus.ModelClasses.CardListResponse;
import com.it.voucherplus.ModelClasses.TokenResponse;

public interface VoucherApi {


    /**
     * Takes only the phone number and no token_key, unlike the user_id and token_key pair sent by
     * most calls below; the reply is read as a SessionResponse.
     */
    @FormUrlEncoded
    @POST("users/checklogin")
    Call<SessionResponse> checkLogin(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("users/checkforgot")
    Call<ResultResponse2> checkForgotPassword(@Field("user_id") String userId, @Field("email") String email);

    /**
     * page is an int, so it is always written to the form, for example page=0. String fields are
     * different: Retrofit leaves a field out of the body when its value is null.
     */
    @FormUrlEncoded
    @POST("voucher/getAllVouchers")
    Call<VouchersResponse> getAllVouchers(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("page") int page);

    /**
     * Posts to the same payment/membershipPayment path as getMembershipPaymentByPage, but adds
     * startdate and enddate. Passing null for both leaves those fields out, so the request body
     * then matches the page-only variant.
     */
    @FormUrlEncoded
    @POST("payment/membershipPayment")
    Call<MembershipPaymentsResponse> getMembershipPayment(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("page") int page, @Field("startdate") String startDate, @Field("enddate") String endDate);

    /**
     * The OTP and the new password travel together in one form keyed by user_id. Nothing in this
     * interface checks their format, so checks belong before the call or on the server.
     */
    @FormUrlEncoded
    @POST("users/savePassword")
    Call<UserIdResponse> savePassword(@Field("user_id") String userId, @Field("otp") String otp, @Field("pwd") String password);

    /**
     * new_password and confirm_password are both sent exactly as given; this interface never
     * compares them.
     */
    @FormUrlEncoded
    @POST("users/reset_forget_password")
    Call<LoginResponse2> resetForgotPassword(@Field("phone") String phone, @Field("otp") String otp, @Field("new_password") String newPassword, @Field("confirm_password") String confirmPassword);

    @FormUrlEncoded
    @POST("users/signUp")
    Call<GenericResponse> signUp(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("fname") String firstName, @Field("lname") String lastName, @Field("email") String email);

    /**
     * Because this is a GET, every argument, including token_key and checkout_id, is appended to
     * the URL query string rather than sent in a body. save_card is a String, so its textual form
     * is left to the caller.
     */
    @GET("payment/save_voucher_payment_request_from_new_card")
    Call<VoucherCodeResponse> saveVoucherPaymentFromNewCard(@Query("user_id") String userId, @Query("token_key") String tokenKey, @Query("checkout_id") String checkoutId, @Query("promo_id") String promoId, @Query("company_email") String companyEmail, @Query("save_card") String saveCard);

    @GET("contact/submit_contact")
    Call<ErrorResponse2> submitContact(@Query("name") String name, @Query("email") String email, @Query("phone") String phone, @Query("message") String message, @Query("company") String company, @Query("enquiry") String enquiry, @Query("user_id") String userId, @Query("token_key") String tokenKey);

    /**
     * Sends sixteen fields in one form, with the birth date split into separate year, month and
     * day strings. Any argument passed as null is omitted from the body rather than sent as an
     * empty value.
     */
    @FormUrlEncoded
    @POST("users/editProfile")
    Call<ActionResponse> editProfile(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("title") String title, @Field("fname") String firstName, @Field("lname") String lastName, @Field("gender") String gender, @Field("language") String language, @Field("birth_year") String birthYear, @Field("birth_month") String birthMonth, @Field("birth_day") String birthDay, @Field("relationship_status") String relationshipStatus, @Field("education_status") String educationStatus, @Field("occupation_status") String occupationStatus, @Field("organisation") String organisation, @Field("designation") String designation, @Field("industry") String industry);

    @FormUrlEncoded
    @POST("users/send_otp_forget_password")
    Call<StatusMessageResponse> sendForgotPasswordOtp(@Field("phone") String phone);

    /**
     * Takes the password before the user id, the reverse of savePassword's order. Both are
     * Strings, so swapped arguments at a call site still compile.
     */
    @FormUrlEncoded
    @POST("users/authPassword")
    Call<LoginResponse> authPassword(@Field("pwd") String password, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("users/vouchersHistory")
    Call<VoucherHistoryResponse> getVouchersHistory(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("page") int page);

    /**
     * Three methods post identical fields to category/getVouchersByCategory. They differ only in
     * the model the body is converted into: VouchersByCategoryResponse here, then
     * OnlineVouchersByCategory and InstoreVouchersByCategory.
     */
    @FormUrlEncoded
    @POST("category/getVouchersByCategory")
    Call<VouchersByCategoryResponse> getVouchersByCategory(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("category_id") String categoryId);

    /**
     * Pays for a plan with a stored card identified by card_id. saveMembershipPaymentRequest is
     * the checkout_id alternative.
     */
    @GET("payment/save_membership_with_existing_card")
    Call<MessageOnlyResponse> saveMembershipWithExistingCard(@Query("user_id") String userId, @Query("token_key") String tokenKey, @Query("plan_id") String planId, @Query("card_id") String cardId);

    /**
     * Unlike resetForgotPassword, which works from phone and OTP, this needs the session's
     * token_key and the old_password.
     */
    @FormUrlEncoded
    @POST(" users/change_password")
    Call<StatusResponse2> changePassword(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("old_password") String oldPassword, @Field("new_password") String newPassword, @Field("confirm_password") String confirmPassword);

    @GET("competition/submit_competition")
    Call<ErrorResponse2> submitCompetition(@Query("fname") String firstName, @Query("lname") String lastName, @Query("region") String region, @Query("address") String address, @Query("email") String email, @Query("phone") String phone, @Query("user_id") String userId, @Query("token_key") String tokenKey);

    @FormUrlEncoded
    @POST("users/resendOtp")
    Call<StatusResponse> resendOtp(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("category/getTopCategories")
    Call<TopCategoriesResponse> getTopCategories(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    /**
     * Page-only counterpart of getMembershipPayment on the same path; no date fields are sent.
     */
    @FormUrlEncoded
    @POST("payment/membershipPayment")
    Call<MembershipPaymentsResponse> getMembershipPaymentByPage(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("page") int page);

    /**
     * Same path and form as getVouchersByCategory; only the response model differs.
     */
    @FormUrlEncoded
    @POST("category/getVouchersByCategory")
    Call<OnlineVouchersByCategory> getVouchersByCategoryId(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("category_id") String categoryId);

    /**
     * price is passed as a String, so its formatting, for example how many decimals, is the
     * caller's choice. The endpoint creates a checkout id, which the payment methods below take as
     * checkout_id.
     */
    @GET("payment/create_checkout_id_for_payment")
    Call<MessageWrapper> createCheckoutIdForPayment(@Query("shopper_url") String shopperUrl, @Query("price") String price, @Query("save_card") String saveCard, @Query("user_id") String userId, @Query("token_key") String tokenKey);

    @FormUrlEncoded
    @POST("brand/getAllBrands")
    Call<BrandsResponse> getAllBrands(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    /**
     * Third reading of category/getVouchersByCategory, converting the same reply into
     * InstoreVouchersByCategory.
     */
    @FormUrlEncoded
    @POST("category/getVouchersByCategory")
    Call<InstoreVouchersByCategory> getVouchersByCategoryList(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("category_id") String categoryId);

    /**
     * Plan payment through a checkout rather than a stored card. save_card travels alongside it as
     * a query parameter.
     */
    @GET("payment/save_membership_payment_request")
    Call<MessageOnlyResponse> saveMembershipPaymentRequest(@Query("user_id") String userId, @Query("token_key") String tokenKey, @Query("plan_id") String planId, @Query("checkout_id") String checkoutId, @Query("save_card") String saveCard);

    @FormUrlEncoded
    @POST("savedoffers/getSavedOffers")
    Call<SavedOffersResponse> getSavedOffers(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    @FormUrlEncoded
    @POST("brand/getVouchersByBrand")
    Call<BrandDetailModel> getVouchersByBrand(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("brand_id") String brandId);

    /**
     * response_type is forwarded untouched as a query parameter, and the reply is read as an
     * ErrorMessage.
     */
    @GET("payment/sendDealEmail")
    Call<ErrorMessage> sendDealEmail(@Query("user_id") String userId, @Query("token_key") String tokenKey, @Query("promo_id") String promoId, @Query("company_email") String companyEmail, @Query("response_type") String responseType);

    @FormUrlEncoded
    @POST("brand/getFollowBrands")
    Call<FollowedBrandsResponse> getFollowedBrands(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    @FormUrlEncoded
    @POST("savedoffers/savedOffers")
    Call<ResultResponse> saveOffer(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("promo_id") String promoId);

    /**
     * Stored-card counterpart of saveVoucherPaymentFromNewCard: card_id replaces checkout_id,
     * there is no save_card flag, and the result model is VoucherCodeResponse2.
     */
    @GET("payment/save_voucher_payment_request_from_existing_card")
    Call<VoucherCodeResponse2> saveVoucherPaymentFromExistingCard(@Query("user_id") String userId, @Query("token_key") String tokenKey, @Query("card_id") String cardId, @Query("promo_id") String promoId, @Query("company_email") String companyEmail);

    @FormUrlEncoded
    @POST("payment/get_cards")
    Call<CardListResponse> getCards(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    /**
     * deactivateMembership and activateMembership send the same three fields and share
     * MessageOnlyResponse2; only the path decides which action runs.
     */
    @FormUrlEncoded
    @POST("membership/deactivate")
    Call<MessageOnlyResponse2> deactivateMembership(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("plan_id") String planId);

    @FormUrlEncoded
    @POST("plan/getAllPlans")
    Call<PlansResponse> getAllPlans(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    @FormUrlEncoded
    @POST("membership/activate")
    Call<MessageOnlyResponse2> activateMembership(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("plan_id") String planId);

    @FormUrlEncoded
    @POST("plan/myPlans")
    Call<PlanListResponse> getMyPlans(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    /**
     * Posts to the same path as unsaveOfferDetail. Declaring Call<Object> binds the body to no
     * model class, so callers get whatever generic structure the configured converter yields.
     */
    @FormUrlEncoded
    @POST("savedoffers/unSavedOffers")
    Call<Object> unsaveOffer(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("promo_id") String promoId);

    @FormUrlEncoded
    @POST("users/myProfile")
    Call<UserDetailResponse> getMyProfile(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    @FormUrlEncoded
    @POST("savedoffers/unSavedOffers")
    Call<ResultResponse> unsaveOfferDetail(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("promo_id") String promoId);

    /**
     * Four methods post the same two fields to home/getHomeContents, each reading the reply as a
     * different model: CategoriesResponse here, then OnlineVoucherList, InstoreVouchersResponse
     * and ServiceVouchersResponse.
     */
    @FormUrlEncoded
    @POST("home/getHomeContents")
    Call<CategoriesResponse> getHomeContents(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    /**
     * followBrand and unfollowBrand take identical fields and both return TokenResponse, so a call
     * site that picks the wrong method still compiles.
     */
    @FormUrlEncoded
    @POST("brand/followBrand")
    Call<TokenResponse> followBrand(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("brand_id") String brandId);

    @FormUrlEncoded
    @POST("home/getHomeContents")
    Call<OnlineVoucherList> getHomeContentsList(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    @FormUrlEncoded
    @POST("brand/unfollowBrand")
    Call<TokenResponse> unfollowBrand(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("brand_id") String brandId);

    @FormUrlEncoded
    @POST("home/getHomeContents")
    Call<InstoreVouchersResponse> getHomeContentsPage(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    /**
     * getVoucherCode and getVoucherViewCode send the same fields to different voucher paths,
     * returning PromoDetail and VoucherRedeemResponse respectively.
     */
    @FormUrlEncoded
    @POST("voucher/getVoucherCode")
    Call<PromoDetail> getVoucherCode(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("promo_id") String promoId);

    @FormUrlEncoded
    @POST("home/getHomeContents")
    Call<ServiceVouchersResponse> getHomeContentsData(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    @FormUrlEncoded
    @POST("plan/getVoucherplans")
    Call<VoucherPlansResponse> getVoucherPlans(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("promo_id") String promoId);

    @FormUrlEncoded
    @POST("voucher/getOnlineVouchers")
    Call<OnlineVouchersResponse> getOnlineVouchers(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    /**
     * Here user_id comes first, whereas createCheckoutIdForPayment puts shopper_url first. All of
     * these arguments are Strings, so order must be matched by hand at each call site.
     */
    @GET("payment/create_checkout_id_for_savecard")
    Call<MessageWithIdResponse> createCheckoutIdForSaveCard(@Query("user_id") String userId, @Query("token_key") String tokenKey, @Query("shopper_url") String shopperUrl);

    @FormUrlEncoded
    @POST("voucher/getInstoreVouchers")
    Call<InstoreVoucherResult> getInstoreVouchers(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    /**
     * Sends only a checkout_id with the session pair; stored cards are then listed by getCards and
     * removed by deleteCard.
     */
    @GET("payment/save_card_request")
    Call<ErrorResponse> saveCardRequest(@Query("user_id") String userId, @Query("token_key") String tokenKey, @Query("checkout_id") String checkoutId);

    @FormUrlEncoded
    @POST("voucher/getServices")
    Call<ServicesResponse> getServices(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    @FormUrlEncoded
    @POST("voucher/getVoucherViewCode")
    Call<VoucherRedeemResponse> getVoucherViewCode(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("promo_id") String promoId);

    /**
     * Sends the same user_id and token_key pair as the other calls. This interface keeps no
     * session state, so any stored token stays wherever the caller put it.
     */
    @FormUrlEncoded
    @POST("users/logout")
    Call<MessageResult> logout(@Field("user_id") String userId, @Field("token_key") String tokenKey);

    /**
     * card_id names one stored card, such as an entry from getCards. The result type
     * ActionResponse2 is distinct from editProfile's ActionResponse.
     */
    @FormUrlEncoded
    @POST("payment/delete_card")
    Call<ActionResponse2> deleteCard(@Field("user_id") String userId, @Field("token_key") String tokenKey, @Field("card_id") String cardId);
}
