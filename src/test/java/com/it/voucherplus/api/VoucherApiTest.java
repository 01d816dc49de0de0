package com.it.voucherplus.api;

import static org.junit.Assert.assertEquals;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.SessionResponse;
import com.it.voucherplus.ServerTest;

import org.junit.Test;

public class VoucherApiTest extends ServerTest {

    @Test
    public void checkLoginAnswersThePageForEachKindOfUser() throws Exception {
        VoucherApi api = AppUtils.buildService();
        assertEquals("login", api.checkLogin("0700000001").execute().body().page);
        assertEquals("password", api.checkLogin("0700000002").execute().body().page);

        SessionResponse fresh = api.checkLogin("0711000001").execute().body();
        assertEquals("sign up", fresh.page);
        api.signUp(fresh.userDetail.userId, fresh.userDetail.tokenKey, "Ann", "Lee", "ann@example.com").execute();
        assertEquals("otp", api.checkLogin("0711000001").execute().body().page);
    }
}
