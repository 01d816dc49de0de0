/*
 * Groups app-wide helpers and shared string keys. One method builds the Retrofit service for
 * VoucherApi, two show or hide the soft keyboard, one checks for an active network, and the public
 * static Strings are keys and parameter tokens that other classes read. The helpers keep no state
 * between calls. buildService reads BASE_URL each time it runs, so reassigning that field changes
 * where services built afterwards send their requests.
 */
package com.it.voucherplus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import com.it.voucherplus.api.VoucherApi;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

/**Static variables and global methods*/
public class AppUtils {

    /**
     * The private constructor means the class is used only through its static members and cannot
     * be instantiated elsewhere.
     */
    private AppUtils () {

    }

    /**
     * Each call builds a new OkHttp client and a new Retrofit instance. A caller that wants one
     * shared service should keep the returned object rather than call this again.
     */
    @TargetApi(19)
    public static VoucherApi buildService(){
        // The connect and read waits are each capped at 20 seconds, so a server slower than that
        // makes the call fail with a timeout instead of hanging.
        OkHttpClient okHttpClient= new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20,TimeUnit.SECONDS)
                .build();

        // A default Gson maps JSON members to model fields with the same names.
        Gson gson = new Gson();

        // Retrofit rejects a base URL whose path does not end in a slash, and BASE_URL ends in
        // one. Paths declared in VoucherApi are resolved against it.
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                // Callbacks touch views, so they run on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The returned proxy turns each VoucherApi method call into an HTTP request through the
        // client above.
        return retrofit.create(VoucherApi.class);


    }

    /**
     * Returns true whenever the system reports any active network. It does not test whether a
     * server can actually be reached, so a connected network without upstream access still gives
     * true.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This assert takes effect only when assertions are enabled.
        assert connectivityManager != null;
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Flips the keyboard: it shows if hidden and hides if shown. SHOW_FORCED keeps it open until
     * it is hidden explicitly.
     */
    public static void  toggleKeyboard(Context context)
    {
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    /**
     * Hides the keyboard using the window of whichever view currently has focus in the activity.
     */
    public static void hideKeyboard(Activity context)
    {
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = context.getCurrentFocus();
        // With no focused view, a new View is created so the call below has an object to read
        // from. That view is not attached to a window, so its window token is null.
        if (view == null)
        {
            view = new View(context);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * Keys that share a value are interchangeable: USER_ID and USER_ID_ALT, CATEGORY_NAME
     * and CURRENT_BRAND_NAME, NEW_TOKEN and NEW_TOKEN_ALT, and both SUBSCRIPTION_PARAM keys. None of
     * these fields is final, so any class can reassign them.
     */
    public static String BASE_URL = "https://service.example/webservices/";
    public static String TERMS_URL = "https://app.example/webservices/terms.html";
    public static String USER_ID = "u_id";
    public static String USER_ID_ALT = "u_id";
    public static String FIRST_NAME = "fname";
    public static String LAST_NAME = "lname";
    public static String TOKEN ="token";
    public static String CATEGORY_ID = "category_id";
    public static String BRAND_ID = "brand_id";
    public static String BRAND_NAME = "brand_name";
    public static String BRANDS = "brands";
    /**
     * Each *_PARAM entry carries a leading equals sign inside its value, so any lookup or
     * comparison that uses it must include that character.
     */
    public static String MEMBERSHIP_PARAM = "=memebership";
    public static String TITLE_PARAM = "=title";
    public static String NAME_PARAM = "=name";
    public static String SURNAME_PARAM = "=surname";
    public static String BIRTHDAY_PARAM = "=birthday";
    public static String GENDER_PARAM = "=gender";
    public static String LANGUAGE_PARAM = "=language";
    public static String CATEGORY_PARAM = "=category";
    public static String LOGGED_IN_PARAM = "=loggedin";
    public static String PROMO_ID_PARAM = "=promoid";
    public static String BRAND_NAME_PARAM = "=brandname";
    public static String FROM_PROFILE_PARAM = "=fromProfile";
    public static String CHECKOUT = "checkout";
    public static String PLAN_ID = "planID";
    public static String SUBSCRIPTION_PARAM = "=subscription";
    public static String OUTER_PARAM = "=outer";
    public static String PAYMENT_PARAM = "=payment";
    public static String PRICE_PARAM = "=price";
    public static String EMAIL_PARAM = "=email";
    public static String SUBSCRIPTION_PARAM_2 = "=subscription";
    public static String MORE_PARAM = "=more";
    public static String SERVICES_PARAM = "=services";
    public static String HOME = "home";
    public static String ONLINE = "online";
    public static String IN_STORE = "instore";
    public static String SERVICES_ADAPTER_PARAM = "=servicesadapter";
    public static String ALL_VOUCHERS = "allvouchers";
    public static String SAVED = "saved";
    public static String EMPTY = "";
    public static String BRAND = "brand";
    public static String BRAND_ID_ALT = "brandid";
    public static String ONLINE_CATEGORY = "onlineCategory";
    public static String STORE = "store";
    public static String ALL_OFFERS = "alloffers";
    public static String FROM_ONLINE = "fromonline";
    public static String CATEGORY_NAME = "categoryName";
    /**
     * CURRENT_BRAND_ID, BRAND_ID and BRAND_ID_ALT differ only in spelling and case. String keys
     * are case-sensitive, so these address three distinct entries.
     */
    public static String CURRENT_BRAND_ID = "brandId";
    public static String CURRENT_BRAND_NAME = "categoryName";
    public static String FROM_PLANS = "fromplans";
    public static String BIRTH_VALUE = "birthvalue";
    public static String BIRTH_YEAR = "birhtYear";
    public static String BIRTH_MONTH = "birthmonth";
    public static String BIRTH_DATE = "birthdate";
    public static String SERVICE_CASE = "servicecase";
    public static String PHONE_NUMBER = "phone_number";
    public static String SKIP = "skip";
    public static String NEW_USER_ID = "newUserId";
    public static String NEW_TOKEN = "token_new";
    public static String NEW_TOKEN_ALT = "token_new";
    public static String CATEGORY = "category";
    /**
     * The KEY_* fields repeat earlier values: KEY_CATEGORY equals CATEGORY, KEY_CATEGORY_ID equals
     * CATEGORY_ID, KEY_BRAND_NAME equals BRAND_NAME, and KEY_PROMO_ID and SESSION_EXTRA_KEY equal
     * PROMO_ID_PARAM. Either name reads the same stored entry.
     */
    public static String KEY_CATEGORY = "category";
    public static String KEY_CATEGORY_ID = "category_id";
    public static String KEY_CATEGORY_NAME = "categoryName";
    public static String KEY_BRAND_ID = "brand_id";
    public static String KEY_BRAND_NAME = "brand_name";
    public static String KEY_PROMO_ID = "=promoid";
    public static String SESSION_EXTRA_KEY = "=promoid";




}
