// Replacement backend for tests and the start command: the server's in-memory state
// (seed data from voucher-data.json plus everything the app's calls write).
package stubserver;

import com.google.gson.Gson;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Category { String category_id, category_name, small_icon_image, large_icon_image; }

    static final class Brand { String brand_id, brand_name, brand_image; }

    static final class Plan { String plan_id, plan_name, plan_price, plan_description; }

    static final class Promo {
        String promo_id, promo_display_name, label, promo_button_text, image, kind, category_id, brand_id,
                promo_type_label, promo_type, promo_price, offer_valid_to, promo_terms,
                promo_listing_summary, sale_type;
        List<String> codes = new ArrayList<>();     // codes left; availability = codes.size()
        List<String> plan_ids = new ArrayList<>();  // membership promos: plans that unlock them
    }

    /** A saved card, serialised as the app's CardList model. */
    static final class Card {
        String card_id, card_type, last4Digits, holder, expiryMonth, expiryYear, created_at, is_default;
        transient String userId;
    }

    static final class Membership {
        String planId;
        LocalDateTime validTo;
        boolean on;
        boolean expired() { return !validTo.isAfter(LocalDateTime.now()); }
    }

    static final class Payment {
        String userId, planName, fname, lname, paymentType, transactionId, amount;
        LocalDateTime at;
    }

    static final class Checkout {
        String id, userId;
        boolean used;
    }

    static final class User {
        String user_id, phone, password, fname, lname, email;
        boolean active = true;
        Map<String, String> profile = new LinkedHashMap<>();  // title, gender, ..., industry
        transient String token, otp;
        transient Set<String> saved = new LinkedHashSet<>();      // promo ids
        transient Set<String> followed = new LinkedHashSet<>();   // brand ids
        transient Map<String, Membership> memberships = new LinkedHashMap<>();  // by plan id
        transient Map<String, String> purchases = new HashMap<>();  // promo id -> voucher code
        transient List<Map<String, Object>> history = new ArrayList<>();  // newest last

        boolean hasPassword() { return password != null && !password.isEmpty(); }
        boolean signedUp() { return email != null && !email.isEmpty(); }
        String name() { return (nz(fname) + " " + nz(lname)).trim(); }

        boolean memberOfAny(List<String> planIds) {
            for (Membership m : memberships.values())
                if (m.on && !m.expired() && (planIds == null || planIds.contains(m.planId))) return true;
            return false;
        }
    }

    /** Seed file layout. */
    private static final class Seed {
        List<Category> categories = new ArrayList<>();
        List<Brand> brands = new ArrayList<>();
        List<Plan> plans = new ArrayList<>();
        List<Promo> promos = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<PastMembership> memberships = new ArrayList<>();
    }

    /** A membership a seed user bought in the past: 30 days from paid_at, with its payment row. */
    private static final class PastMembership {
        String user_id, plan_id, paid_at, transaction_id;
    }

    /** The guest ("Skip"): reads public lists, owns nothing. */
    static final User GUEST = new User();
    static { GUEST.user_id = "0"; }

    final List<Category> categories;
    final Map<String, Brand> brands = new LinkedHashMap<>();
    final Map<String, Plan> plans = new LinkedHashMap<>();
    final Map<String, Promo> promos = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> usersByPhone = new HashMap<>();
    final Map<String, String> lastOtp = new HashMap<>();
    final Map<String, Checkout> checkouts = new HashMap<>();
    final List<Card> cards = new ArrayList<>();
    final List<Payment> payments = new ArrayList<>();
    final List<Map<String, String>> competitionEntries = new ArrayList<>();
    final List<Map<String, String>> contactMessages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1, nextCardId = 1;

    Store(InputStream data) {
        Seed seed = new Gson().fromJson(new InputStreamReader(data, StandardCharsets.UTF_8), Seed.class);
        categories = seed.categories;
        for (Brand b : seed.brands) brands.put(b.brand_id, b);
        for (Plan p : seed.plans) plans.put(p.plan_id, p);
        for (Promo p : seed.promos) promos.put(p.promo_id, p);
        for (User u : seed.users) {
            u.token = newToken();
            users.put(u.user_id, u);
            usersByPhone.put(u.phone, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.user_id) + 1);
        }
        for (PastMembership past : seed.memberships) {
            Membership m = grantMembership(users.get(past.user_id), plans.get(past.plan_id), "Card", past.transaction_id);
            payments.get(payments.size() - 1).at = LocalDateTime.parse(past.paid_at, TIME);
            m.validTo = LocalDateTime.parse(past.paid_at, TIME).plusDays(30);
        }
    }

    /** The image fields name files beside the data; the app is given their URLs on this server. */
    void linkImages(String base) {
        for (Category c : categories) {
            c.small_icon_image = base + c.small_icon_image;
            c.large_icon_image = base + c.large_icon_image;
        }
        for (Brand b : brands.values()) b.brand_image = base + b.brand_image;
        for (Promo p : promos.values()) p.image = base + p.image;
    }

    static String nz(String s) { return s == null ? "" : s; }

    static String now() { return LocalDateTime.now().format(TIME); }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    /** The user whose id and token match (an inactive account's token is not valid), else null. */
    User auth(String userId, String token) {
        User u = users.get(userId);
        return u != null && u.active && u.token.equals(token) ? u : null;
    }

    User newUser(String phone) {
        User u = new User();
        u.user_id = String.valueOf(nextUserId++);
        u.phone = phone;
        u.token = newToken();
        users.put(u.user_id, u);
        usersByPhone.put(phone, u);
        return u;
    }

    User byEmail(String email) {
        for (User u : users.values()) if (email.equalsIgnoreCase(nz(u.email))) return u;
        return null;
    }

    /** Generates a new OTP and "sends" it: the log stands in for the SMS. */
    void sendOtp(User u) {
        u.otp = String.format("%04d", random.nextInt(10000));
        lastOtp.put(u.phone, u.otp);
        System.out.println("[SMS to " + u.phone + "] Your verification code is " + u.otp);
    }

    List<Promo> promosWhere(String field, String value) {
        List<Promo> out = new ArrayList<>();
        for (Promo p : promos.values()) {
            String v = switch (field) {
                case "kind" -> p.kind;
                case "category" -> p.category_id;
                default -> p.brand_id;
            };
            if (value.equals(v)) out.add(p);
        }
        return out;
    }

    Checkout newCheckout(User u) {
        Checkout c = new Checkout();
        c.id = newToken().toUpperCase();
        c.userId = u.user_id;
        checkouts.put(c.id, c);
        return c;
    }

    /** An unused checkout id minted for this user, else null. */
    Checkout openCheckout(User u, String id) {
        Checkout c = checkouts.get(id);
        return c != null && !c.used && c.userId.equals(u.user_id) ? c : null;
    }

    List<Card> cardsOf(User u) {
        List<Card> out = new ArrayList<>();
        for (Card c : cards) if (c.userId.equals(u.user_id)) out.add(c);
        return out;
    }

    /** Stands in for the payment provider's card registration. */
    Card addCard(User u, String checkoutId) {
        Card c = new Card();
        c.card_id = String.valueOf(nextCardId++);
        c.userId = u.user_id;
        c.card_type = "VISA";
        c.last4Digits = String.format("%04d", Math.floorMod(checkoutId.hashCode(), 10000));
        c.holder = u.name();
        c.expiryMonth = "12";
        c.expiryYear = "30";
        c.created_at = now();
        c.is_default = cardsOf(u).isEmpty() ? "1" : "0";
        cards.add(c);
        return c;
    }

    /** A paid membership: 30 days from now (or from the current end, if still running), switched on. */
    Membership grantMembership(User u, Plan plan, String paymentType, String transactionId) {
        Membership m = u.memberships.computeIfAbsent(plan.plan_id, k -> new Membership());
        LocalDateTime start = m.validTo != null && !m.expired() ? m.validTo : LocalDateTime.now();
        m.planId = plan.plan_id;
        m.validTo = start.plusDays(30);
        m.on = true;
        Payment p = new Payment();
        p.userId = u.user_id;
        p.planName = plan.plan_name;
        p.fname = nz(u.fname);
        p.lname = nz(u.lname);
        p.paymentType = paymentType;
        p.transactionId = transactionId;
        p.amount = plan.plan_price;
        p.at = LocalDateTime.now();
        payments.add(p);
        return m;
    }

    /** Takes the promo's next code and records it as the user's (purchase and voucher history). */
    String takeCode(User u, Promo p, String fetchType) {
        String code = p.codes.remove(0);
        u.purchases.put(p.promo_id, code);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("created_at", now());
        row.put("promo_code", code);
        row.put("promo_fetch_type", fetchType);
        row.put("promo_display_name", p.promo_display_name);
        row.put("promo_listing_summary", p.promo_listing_summary);
        row.put("promo_price", p.promo_price);
        row.put("sale_type", p.sale_type);
        u.history.add(row);
        return code;
    }

    void recordDealEmail(Promo p, String email, String code) {
        System.out.println("[e-mail to " + email + "] deal " + p.promo_display_name
                + (code.isEmpty() ? "" : ", voucher code " + code));
    }
}
