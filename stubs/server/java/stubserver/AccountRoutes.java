// Replacement backend for tests and the start command: the users/* endpoints (login pages,
// sign-up with OTP, passwords, profile, logout, voucher history).
package stubserver;

import static stubserver.Req.obj;
import static stubserver.Req.sm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import stubserver.Store.User;

final class AccountRoutes {
    private static final String[] PROFILE_KEYS = {"title", "gender", "language", "birth_year", "birth_month",
            "birth_day", "relationship_status", "education_status", "occupation_status", "organisation",
            "designation", "industry"};

    private AccountRoutes() {}

    static void register(Map<String, VoucherServer.Handler> m) {
        m.put("users/checklogin", AccountRoutes::checkLogin);
        m.put("users/signUp", AccountRoutes::signUp);
        m.put("users/savePassword", AccountRoutes::savePassword);
        m.put("users/resendOtp", AccountRoutes::resendOtp);
        m.put("users/authPassword", AccountRoutes::authPassword);
        m.put("users/send_otp_forget_password", AccountRoutes::sendForgotOtp);
        m.put("users/reset_forget_password", AccountRoutes::resetForgot);
        m.put("users/checkforgot", AccountRoutes::checkForgot);
        m.put("users/change_password", AccountRoutes::changePassword);
        m.put("users/myProfile", AccountRoutes::myProfile);
        m.put("users/editProfile", AccountRoutes::editProfile);
        m.put("users/logout", AccountRoutes::logout);
        m.put("users/vouchersHistory", AccountRoutes::vouchersHistory);
    }

    static Object checkLogin(Req r) {
        String phone = r.id("phone");
        if (phone.isEmpty()) {
            return obj("page", "", "message", "Enter your phone number",
                    "user_detail", obj("user_id", "", "token_key", ""));
        }
        User u = r.store.usersByPhone.get(phone);
        String page;
        if (u == null) {
            u = r.store.newUser(phone);
            page = "sign up";
        } else if (!u.active) {
            page = "login";
        } else if (u.hasPassword()) {
            page = "password";
        } else if (u.signedUp()) {
            r.store.sendOtp(u);
            page = "otp";
        } else {
            page = "sign up";
        }
        return obj("page", page, "user_detail", obj("user_id", u.user_id, "token_key", u.token));
    }

    static Object signUp(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        String fname = r.get("fname").trim(), lname = r.get("lname").trim(), email = r.get("email").trim();
        if (fname.isEmpty() || lname.isEmpty() || email.isEmpty()) {
            return sm("0", "First name, last name and e-mail are required");
        }
        if (u.hasPassword()) return sm("0", "This account is already registered; log in with your password");
        User other = r.store.byEmail(email);
        if (other != null && other != u) return sm("0", "This e-mail address is already registered");
        u.fname = fname;
        u.lname = lname;
        u.email = email;
        r.store.sendOtp(u);
        return sm("1", "A verification code has been sent to your phone");
    }

    static Object savePassword(Req r) {
        User u = r.store.users.get(r.id("user_id"));
        if (u == null || !u.active) return obj("success", "0", "message", "Unknown user", "user_id", "");
        if (u.otp == null || !u.otp.equals(r.id("otp"))) {
            return obj("success", "0", "message", "The verification code is wrong", "user_id", u.user_id);
        }
        if (r.get("pwd").isEmpty()) return obj("success", "0", "message", "Enter a password", "user_id", u.user_id);
        u.password = r.get("pwd");
        u.otp = null;
        return obj("success", "1", "message", "Password saved", "user_id", u.user_id);
    }

    static Object resendOtp(Req r) {
        User u = r.store.users.get(r.id("user_id"));
        if (u == null || !u.active) return sm("0", "Unknown user");
        r.store.sendOtp(u);
        return sm("1", "A new verification code has been sent to your phone");
    }

    static Object authPassword(Req r) {
        User u = r.store.users.get(r.id("user_id"));
        if (u == null || !u.hasPassword()) return sm("0", "Unknown user");
        if (!u.active) return sm("0", "Account is Inactive");
        if (!u.password.equals(r.get("pwd"))) return sm("0", "The password is wrong");
        return obj("success", "1", "message", "Logged in successfully", "user_id", u.user_id,
                "token_key", u.token, "fname", Store.nz(u.fname), "lname", Store.nz(u.lname),
                "user_membership_status", u.memberOfAny(null) ? "1" : "0");
    }

    static Object sendForgotOtp(Req r) {
        User u = r.store.usersByPhone.get(r.id("phone"));
        if (u == null || !u.active || !u.hasPassword()) return sm("0", "No registered account has this phone number");
        r.store.sendOtp(u);
        return sm("1", "A verification code has been sent to your phone");
    }

    static Object resetForgot(Req r) {
        User u = r.store.usersByPhone.get(r.id("phone"));
        String pwd = r.get("new_password");
        String fail = null;
        if (u == null || !u.active || !u.hasPassword()) fail = "No registered account has this phone number";
        else if (u.otp == null || !u.otp.equals(r.id("otp"))) fail = "The verification code is wrong";
        else if (pwd.isEmpty() || !pwd.equals(r.get("confirm_password"))) fail = "The passwords do not match";
        if (fail != null) return obj("success", "0", "message", fail, "user_id", "", "token_key", "");
        u.password = pwd;
        u.otp = null;
        return obj("success", "1", "message", "Your password has been reset", "user_id", u.user_id,
                "token_key", u.token);
    }

    static Object checkForgot(Req r) {
        User u = r.store.users.get(r.id("user_id"));
        String email = r.id("email");
        if (u == null || email.isEmpty() || !email.equalsIgnoreCase(Store.nz(u.email))) {
            return sm("0", "The e-mail address does not match this account");
        }
        return sm("1", "E-mail address confirmed; enter your password");
    }

    static Object changePassword(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        String pwd = r.get("new_password");
        if (!u.hasPassword() || !u.password.equals(r.get("old_password"))) return sm("0", "The old password is wrong");
        if (pwd.isEmpty() || !pwd.equals(r.get("confirm_password"))) return sm("0", "The new passwords do not match");
        u.password = pwd;
        return sm("1", "Password changed successfully");
    }

    static Object myProfile(Req r) {
        User u = r.user();
        if (u == null) {
            // The profile screen reads success only when user_detail is there, so the refusal has one.
            Map<String, Object> refusal = r.reject();
            refusal.put("user_detail", obj());
            return refusal;
        }
        Map<String, Object> d = obj("title", p(u, "title"), "fname", Store.nz(u.fname), "lname", Store.nz(u.lname),
                "phone", u.phone);
        for (String k : PROFILE_KEYS) if (!k.equals("title")) d.put(k, p(u, k));
        return obj("success", "1", "message", "", "user_detail", d);
    }

    private static String p(User u, String key) { return Store.nz(u.profile.get(key)); }

    static Object editProfile(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        if (r.get("fname").trim().isEmpty() || r.get("lname").trim().isEmpty()) {
            return sm("0", "First name and last name are required");
        }
        u.fname = r.get("fname").trim();
        u.lname = r.get("lname").trim();
        for (String k : PROFILE_KEYS) u.profile.put(k, r.get(k));
        return sm("1", "Profile updated successfully");
    }

    static Object logout(Req r) {
        return r.user() == null ? r.reject() : Req.msg("Logged out successfully");
    }

    static Object vouchersHistory(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        List<Map<String, Object>> rows = new ArrayList<>(u.history);
        Collections.reverse(rows);  // newest first
        return obj("total_record", Req.pageCount(rows.size()), "voucher_history", Req.slice(rows, r.page()));
    }
}
