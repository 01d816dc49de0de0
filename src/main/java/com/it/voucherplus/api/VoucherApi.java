package com.it.voucherplus.api;

import b.b.c;
import b.b.e;
import b.b.f;
import b.b.o;
import b.b.t;
import b.b_2;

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

/**
 * Endpoint paths are relative, so the client that builds this interface supplies the base address.
 * Apart from the login, OTP and password-recovery calls, every method takes the user_id and
 * token_key pair, so callers need a logged-in session before using them.
 */
public interface VoucherApi {


    @e
    @o(a = "users/checklogin")
    b_2<SessionResponse> checkLogin(@c(a = "phone") String phone);

    @e
    @o(a = "users/checkforgot")
    b_2<ResultResponse2> checkForgotPassword(@c(a = "user_id") String userId, @c(a = "email") String email);

    /**
     * page is a primitive int, so a page number is always sent; there is no way to omit it.
     */
    @e
    @o(a = "voucher/getAllVouchers")
    b_2<VouchersResponse> getAllVouchers(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "page") int page);

    /**
     * This shares payment/membershipPayment with getMembershipPaymentByPage, which sends the same
     * fields minus startdate and enddate. Both read into MembershipPaymentsResponse. The dates are
     * plain strings, so their format is left to the caller.
     */
    @e
    @o(a = "payment/membershipPayment")
    b_2<MembershipPaymentsResponse> getMembershipPayment(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "page") int page, @c(a = "startdate") String startDate, @c(a = "enddate") String endDate);

    @e
    @o(a = "users/savePassword")
    b_2<UserIdResponse> savePassword(@c(a = "user_id") String userId, @c(a = "otp") String otp, @c(a = "pwd") String password);

    /**
     * The reset flow is keyed by phone, matching sendForgotPasswordOtp. checkForgotPassword and
     * savePassword are keyed by user_id instead. Both new_password and confirm_password are sent
     * as given, and no comparison is made here.
     */
    @e
    @o(a = "users/reset_forget_password")
    b_2<LoginResponse2> resetForgotPassword(@c(a = "phone") String phone, @c(a = "otp") String otp, @c(a = "new_password") String newPassword, @c(a = "confirm_password") String confirmPassword);

    @e
    @o(a = "users/signUp")
    b_2<GenericResponse> signUp(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "fname") String firstName, @c(a = "lname") String lastName, @c(a = "email") String email);

    /**
     * The new-card voucher payment identifies the payment by checkout_id and takes a save_card
     * flag. The existing-card variant, saveVoucherPaymentFromExistingCard, takes card_id instead
     * and has no save_card.
     */
    @f(a = "payment/save_voucher_payment_request_from_new_card")
    b_2<VoucherCodeResponse> saveVoucherPaymentFromNewCard(@t(a = "user_id") String userId, @t(a = "token_key") String tokenKey, @t(a = "checkout_id") String checkoutId, @t(a = "promo_id") String promoId, @t(a = "company_email") String companyEmail, @t(a = "save_card") String saveCard);

    @f(a = "contact/submit_contact")
    b_2<ErrorResponse2> submitContact(@t(a = "name") String name, @t(a = "email") String email, @t(a = "phone") String phone, @t(a = "message") String message, @t(a = "company") String company, @t(a = "enquiry") String enquiry, @t(a = "user_id") String userId, @t(a = "token_key") String tokenKey);

    @e
    @o(a = "users/editProfile")
    b_2<ActionResponse> editProfile(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "title") String title, @c(a = "fname") String firstName, @c(a = "lname") String lastName, @c(a = "gender") String gender, @c(a = "language") String language, @c(a = "birth_year") String birthYear, @c(a = "birth_month") String birthMonth, @c(a = "birth_day") String birthDay, @c(a = "relationship_status") String relationshipStatus, @c(a = "education_status") String educationStatus, @c(a = "occupation_status") String occupationStatus, @c(a = "organisation") String organisation, @c(a = "designation") String designation, @c(a = "industry") String industry);

    @e
    @o(a = "users/send_otp_forget_password")
    b_2<StatusMessageResponse> sendForgotPasswordOtp(@c(a = "phone") String phone);

    @e
    @o(a = "users/authPassword")
    b_2<LoginResponse> authPassword(@c(a = "pwd") String password, @c(a = "user_id") String userId);

    @e
    @o(a = "users/vouchersHistory")
    b_2<VoucherHistoryResponse> getVouchersHistory(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "page") int page);

    /**
     * category/getVouchersByCategory is also bound by getVouchersByCategoryId and
     * getVouchersByCategoryList with the same three fields. Only the model the body is read into
     * differs.
     */
    @e
    @o(a = "category/getVouchersByCategory")
    b_2<VouchersByCategoryResponse> getVouchersByCategory(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "category_id") String categoryId);

    /**
     * Existing-card membership payment is keyed by card_id. The checkout-based variant,
     * saveMembershipPaymentRequest, takes checkout_id and save_card in its place.
     */
    @f(a = "payment/save_membership_with_existing_card")
    b_2<MessageOnlyResponse> saveMembershipWithExistingCard(@t(a = "user_id") String userId, @t(a = "token_key") String tokenKey, @t(a = "plan_id") String planId, @t(a = "card_id") String cardId);

    /**
     * Both password copies and the old password are sent as separate fields, and nothing in this
     * method checks that they match.
     */
    @e
    @o(a = " users/change_password")
    b_2<StatusResponse2> changePassword(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "old_password") String oldPassword, @c(a = "new_password") String newPassword, @c(a = "confirm_password") String confirmPassword);

    @f(a = "competition/submit_competition")
    b_2<ErrorResponse2> submitCompetition(@t(a = "fname") String firstName, @t(a = "lname") String lastName, @t(a = "region") String region, @t(a = "address") String address, @t(a = "email") String email, @t(a = "phone") String phone, @t(a = "user_id") String userId, @t(a = "token_key") String tokenKey);

    @e
    @o(a = "users/resendOtp")
    b_2<StatusResponse> resendOtp(@c(a = "user_id") String userId);

    @e
    @o(a = "category/getTopCategories")
    b_2<TopCategoriesResponse> getTopCategories(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    /**
     * Same path and model as getMembershipPayment but with no date range.
     */
    @e
    @o(a = "payment/membershipPayment")
    b_2<MembershipPaymentsResponse> getMembershipPaymentByPage(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "page") int page);

    @e
    @o(a = "category/getVouchersByCategory")
    b_2<OnlineVouchersByCategory> getVouchersByCategoryId(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "category_id") String categoryId);

    /**
     * price and save_card are strings and go out exactly as the caller formats them. No number or
     * boolean conversion happens here.
     */
    @f(a = "payment/create_checkout_id_for_payment")
    b_2<MessageWrapper> createCheckoutIdForPayment(@t(a = "shopper_url") String shopperUrl, @t(a = "price") String price, @t(a = "save_card") String saveCard, @t(a = "user_id") String userId, @t(a = "token_key") String tokenKey);

    @e
    @o(a = "brand/getAllBrands")
    b_2<BrandsResponse> getAllBrands(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    @e
    @o(a = "category/getVouchersByCategory")
    b_2<InstoreVouchersByCategory> getVouchersByCategoryList(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "category_id") String categoryId);

    @f(a = "payment/save_membership_payment_request")
    b_2<MessageOnlyResponse> saveMembershipPaymentRequest(@t(a = "user_id") String userId, @t(a = "token_key") String tokenKey, @t(a = "plan_id") String planId, @t(a = "checkout_id") String checkoutId, @t(a = "save_card") String saveCard);

    @e
    @o(a = "savedoffers/getSavedOffers")
    b_2<SavedOffersResponse> getSavedOffers(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    @e
    @o(a = "brand/getVouchersByBrand")
    b_2<BrandDetailModel> getVouchersByBrand(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "brand_id") String brandId);

    @f(a = "payment/sendDealEmail")
    b_2<ErrorMessage> sendDealEmail(@t(a = "user_id") String userId, @t(a = "token_key") String tokenKey, @t(a = "promo_id") String promoId, @t(a = "company_email") String companyEmail, @t(a = "response_type") String responseType);

    @e
    @o(a = "brand/getFollowBrands")
    b_2<FollowedBrandsResponse> getFollowedBrands(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    @e
    @o(a = "savedoffers/savedOffers")
    b_2<ResultResponse> saveOffer(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "promo_id") String promoId);

    @f(a = "payment/save_voucher_payment_request_from_existing_card")
    b_2<VoucherCodeResponse2> saveVoucherPaymentFromExistingCard(@t(a = "user_id") String userId, @t(a = "token_key") String tokenKey, @t(a = "card_id") String cardId, @t(a = "promo_id") String promoId, @t(a = "company_email") String companyEmail);

    @e
    @o(a = "payment/get_cards")
    b_2<CardListResponse> getCards(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    /**
     * activateMembership and deactivateMembership send the same three fields and read the same
     * MessageOnlyResponse2. Only the path tells them apart.
     */
    @e
    @o(a = "membership/deactivate")
    b_2<MessageOnlyResponse2> deactivateMembership(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "plan_id") String planId);

    @e
    @o(a = "plan/getAllPlans")
    b_2<PlansResponse> getAllPlans(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    @e
    @o(a = "membership/activate")
    b_2<MessageOnlyResponse2> activateMembership(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "plan_id") String planId);

    @e
    @o(a = "plan/myPlans")
    b_2<PlanListResponse> getMyPlans(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    /**
     * Shares savedoffers/unSavedOffers with unsaveOfferDetail. This one reads the body as a bare
     * Object, so callers get no typed fields. unsaveOfferDetail reads it into ResultResponse.
     */
    @e
    @o(a = "savedoffers/unSavedOffers")
    b_2<Object> unsaveOffer(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "promo_id") String promoId);

    @e
    @o(a = "users/myProfile")
    b_2<UserDetailResponse> getMyProfile(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    @e
    @o(a = "savedoffers/unSavedOffers")
    b_2<ResultResponse> unsaveOfferDetail(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "promo_id") String promoId);

    /**
     * home/getHomeContents is bound four times (here and in getHomeContentsList,
     * getHomeContentsPage and getHomeContentsData), each decoding the same reply into a different
     * model. A change to that reply's shape must be checked against all four models.
     */
    @e
    @o(a = "home/getHomeContents")
    b_2<CategoriesResponse> getHomeContents(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    /**
     * followBrand and unfollowBrand take identical fields and share TokenResponse, so a mix-up
     * between them will not show in types.
     */
    @e
    @o(a = "brand/followBrand")
    b_2<TokenResponse> followBrand(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "brand_id") String brandId);

    @e
    @o(a = "home/getHomeContents")
    b_2<OnlineVoucherList> getHomeContentsList(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    @e
    @o(a = "brand/unfollowBrand")
    b_2<TokenResponse> unfollowBrand(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "brand_id") String brandId);

    @e
    @o(a = "home/getHomeContents")
    b_2<InstoreVouchersResponse> getHomeContentsPage(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    /**
     * getVoucherCode and getVoucherViewCode both send the user pair with promo_id but read
     * different models, PromoDetail and VoucherRedeemResponse.
     */
    @e
    @o(a = "voucher/getVoucherCode")
    b_2<PromoDetail> getVoucherCode(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "promo_id") String promoId);

    @e
    @o(a = "home/getHomeContents")
    b_2<ServiceVouchersResponse> getHomeContentsData(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    @e
    @o(a = "plan/getVoucherplans")
    b_2<VoucherPlansResponse> getVoucherPlans(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "promo_id") String promoId);

    @e
    @o(a = "voucher/getOnlineVouchers")
    b_2<OnlineVouchersResponse> getOnlineVouchers(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    /**
     * This checkout request carries only the user pair and shopper_url, with no price.
     * saveCardRequest later takes a checkout_id field of the same name.
     */
    @f(a = "payment/create_checkout_id_for_savecard")
    b_2<MessageWithIdResponse> createCheckoutIdForSaveCard(@t(a = "user_id") String userId, @t(a = "token_key") String tokenKey, @t(a = "shopper_url") String shopperUrl);

    @e
    @o(a = "voucher/getInstoreVouchers")
    b_2<InstoreVoucherResult> getInstoreVouchers(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    @f(a = "payment/save_card_request")
    b_2<ErrorResponse> saveCardRequest(@t(a = "user_id") String userId, @t(a = "token_key") String tokenKey, @t(a = "checkout_id") String checkoutId);

    @e
    @o(a = "voucher/getServices")
    b_2<ServicesResponse> getServices(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    @e
    @o(a = "voucher/getVoucherViewCode")
    b_2<VoucherRedeemResponse> getVoucherViewCode(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "promo_id") String promoId);

    @e
    @o(a = "users/logout")
    b_2<MessageResult> logout(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey);

    @e
    @o(a = "payment/delete_card")
    b_2<ActionResponse2> deleteCard(@c(a = "user_id") String userId, @c(a = "token_key") String tokenKey, @c(a = "card_id") String cardId);
}
