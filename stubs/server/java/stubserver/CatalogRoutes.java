// Replacement backend for tests and the start command: the catalogue endpoints (home, categories,
// brands, voucher lists, saved offers, followed brands, promo detail and codes, plans).
package stubserver;

import static stubserver.Req.obj;
import static stubserver.Req.sm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubserver.Store.Brand;
import stubserver.Store.Category;
import stubserver.Store.Plan;
import stubserver.Store.Promo;
import stubserver.Store.User;

final class CatalogRoutes {
    private CatalogRoutes() {}

    static void register(Map<String, VoucherServer.Handler> m) {
        m.put("home/getHomeContents", CatalogRoutes::home);
        m.put("category/getTopCategories", CatalogRoutes::topCategories);
        m.put("category/getVouchersByCategory", CatalogRoutes::byCategory);
        m.put("brand/getAllBrands", CatalogRoutes::allBrands);
        m.put("brand/getVouchersByBrand", CatalogRoutes::byBrand);
        m.put("brand/followBrand", r -> follow(r, true));
        m.put("brand/unfollowBrand", r -> follow(r, false));
        m.put("brand/getFollowBrands", CatalogRoutes::followedBrands);
        m.put("voucher/getAllVouchers", CatalogRoutes::allVouchers);
        m.put("voucher/getOnlineVouchers", r -> kindList(r, "online", "online_vouchers"));
        m.put("voucher/getInstoreVouchers", r -> kindList(r, "instore", "instore_vouchers"));
        m.put("voucher/getServices", r -> kindList(r, "service", "services"));
        m.put("savedoffers/savedOffers", r -> save(r, true));
        m.put("savedoffers/unSavedOffers", r -> save(r, false));
        m.put("savedoffers/getSavedOffers", CatalogRoutes::savedOffers);
        m.put("voucher/getVoucherCode", CatalogRoutes::promoDetail);
        m.put("voucher/getVoucherViewCode", CatalogRoutes::viewCode);
        m.put("payment/sendDealEmail", CatalogRoutes::dealEmail);
        m.put("plan/getAllPlans", CatalogRoutes::allPlans);
        m.put("plan/getVoucherplans", CatalogRoutes::voucherPlans);
    }

    /** The list item every voucher grid shows (CARD6); the image key differs by list. */
    private static Map<String, Object> card(Promo p, User u, String imageKey) {
        return obj("promo_id", p.promo_id, "promo_display_name", p.promo_display_name, "label", p.label,
                "promo_button_text", Store.nz(p.promo_button_text), "is_saved", u.saved.contains(p.promo_id) ? "1" : "0",
                imageKey, Store.nz(p.image));
    }

    private static List<Map<String, Object>> cards(List<Promo> promos, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Promo p : promos) out.add(card(p, u, "voucher_image"));
        return out;
    }

    static Object home(Req r) {
        User u = r.reader();
        if (u == null) return r.reject();
        List<Map<String, Object>> cats = new ArrayList<>();
        for (Category c : r.store.categories) {
            cats.add(obj("category_name", c.category_name, "small_icon_image", Store.nz(c.small_icon_image)));
        }
        return obj("success", "1", "message", "", "categories", cats,
                "online_vouchers", cards(r.store.promosWhere("kind", "online"), u),
                "instore_vouchers", cards(r.store.promosWhere("kind", "instore"), u),
                "service_vouchers", cards(r.store.promosWhere("kind", "service"), u));
    }

    static Object topCategories(Req r) {
        if (r.reader() == null) return r.reject();
        List<Map<String, Object>> cats = new ArrayList<>();
        for (Category c : r.store.categories) {
            cats.add(obj("category_id", c.category_id, "category_name", c.category_name,
                    "large_icon_image", Store.nz(c.large_icon_image)));
        }
        return obj("success", "1", "message", "", "topCategories", cats);
    }

    static Object byCategory(Req r) {
        User u = r.reader();
        if (u == null) return r.reject();
        String id = r.id("category_id");
        boolean known = r.store.categories.stream().anyMatch(c -> c.category_id.equals(id));
        List<Promo> all = r.store.promosWhere("category", id);
        List<Promo> instore = new ArrayList<>(), online = new ArrayList<>();
        for (Promo p : all) {
            if ("instore".equals(p.kind)) instore.add(p);
            if ("online".equals(p.kind)) online.add(p);
        }
        return obj("success", known ? "1" : "0", "message", known ? "" : "Unknown category",
                "allVouchersByCatId", cards(all, u), "instoreVouchersByCatId", cards(instore, u),
                "onlineVouchersByCatId", cards(online, u));
    }

    static Object allBrands(Req r) {
        if (r.reader() == null) return r.reject();
        return obj("success", "1", "message", "", "brands", new ArrayList<>(r.store.brands.values()));
    }

    static Object byBrand(Req r) {
        User u = r.reader();
        if (u == null) return r.reject();
        String id = r.id("brand_id");
        Map<String, Object> out = obj("follow_brand", u.followed.contains(id) ? "1" : "0",
                "vouchers", cards(r.store.promosWhere("brand", id), u));
        if (!r.store.brands.containsKey(id)) out.put("message", "Unknown brand");
        return out;
    }

    static Object follow(Req r, boolean on) {
        User u = r.user();
        if (u == null) return obj("success", "0", "message", r.refusal(), "token_key", r.refusal());
        Brand b = r.store.brands.get(r.id("brand_id"));
        if (b == null) return obj("success", "0", "message", "Unknown brand", "token_key", u.token);
        boolean changed = on ? u.followed.add(b.brand_id) : u.followed.remove(b.brand_id);
        String message = on ? (changed ? "You are now following " : "You already follow ") + b.brand_name
                : (changed ? "You no longer follow " : "You were not following ") + b.brand_name;
        return obj("success", "1", "message", message, "token_key", u.token);
    }

    static Object followedBrands(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : u.followed) {
            Brand b = r.store.brands.get(id);
            out.add(obj("user_id", u.user_id, "brand_id", b.brand_id, "brand_name", b.brand_name,
                    "brand_image", Store.nz(b.brand_image)));
        }
        return obj("follow_brands", out);
    }

    static Object allVouchers(Req r) {
        User u = r.reader();
        if (u == null) return r.reject();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Promo p : r.store.promos.values()) all.add(card(p, u, "promo_image"));
        return obj("success", "1", "message", "", "total_record", Req.pageCount(all.size()),
                "vouchers", Req.slice(all, r.page()));
    }

    static Object kindList(Req r, String kind, String key) {
        User u = r.reader();
        if (u == null) return r.reject();
        return obj("success", "1", "message", "", key, cards(r.store.promosWhere("kind", kind), u));
    }

    static Object save(Req r, boolean on) {
        User u = r.user();
        if (u == null) return r.reject();
        Promo p = r.store.promos.get(r.id("promo_id"));
        if (p == null) return sm("0", "Unknown offer");
        if (on) {
            return u.saved.add(p.promo_id) ? sm("1", "Offer Saved Successfully") : sm("1", "Offer is already saved");
        }
        return u.saved.remove(p.promo_id) ? sm("1", "Offer Unsaved Successfully") : sm("0", "Offer was not saved");
    }

    static Object savedOffers(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : u.saved) {
            Promo p = r.store.promos.get(id);
            out.add(obj("promo_id", p.promo_id, "promo_display_name", p.promo_display_name, "label", p.label,
                    "promo_button_text", Store.nz(p.promo_button_text), "voucher_image", Store.nz(p.image)));
        }
        return obj("saved_offers", out);
    }

    static Object promoDetail(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        Promo p = r.store.promos.get(r.id("promo_id"));
        if (p == null) return sm("0", "Unknown offer");
        return obj("promo_id", p.promo_id, "promo_terms", Store.nz(p.promo_terms), "promo_price", p.promo_price,
                "offer_valid_to", p.offer_valid_to, "is_voucher_available", p.codes.isEmpty() ? "0" : "1",
                "is_plan_active", u.memberOfAny(p.plan_ids) ? "1" : "0",
                "membership_status", u.memberOfAny(null) ? "1" : "0",
                "promo_type_label", p.promo_type_label, "promo_type", p.promo_type);
    }

    static Object viewCode(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        Promo p = r.store.promos.get(r.id("promo_id"));
        if (p == null) return codeReply("0", "Unknown offer", "");
        String code = u.purchases.get(p.promo_id);
        if (code != null) return codeReply("1", "Your voucher code", code);
        if (!"membership".equals(p.promo_type_label)) return codeReply("0", "You have not bought this voucher yet", "");
        if (!u.memberOfAny(p.plan_ids)) return codeReply("0", "Subscribe to a plan that includes this offer", "");
        if (p.codes.isEmpty()) return codeReply("0", "There are no more vouchers available.", "");
        return codeReply("1", "Your voucher code", r.store.takeCode(u, p, "membership"));
    }

    static Map<String, Object> codeReply(String success, String message, String code) {
        return obj("success", success, "message", message, "voucher_code", code);
    }

    static Object dealEmail(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        Promo p = r.store.promos.get(r.id("promo_id"));
        if (p == null) return Req.msg("Unknown offer");
        String email = r.get("company_email").trim();
        if (email.isEmpty()) email = Store.nz(u.email);
        if (email.isEmpty()) return Req.msg("There is no e-mail address to send the deal to");
        r.store.recordDealEmail(p, email, "");
        return Req.msg("The deal has been sent to " + email);
    }

    static Object allPlans(Req r) {
        if (r.reader() == null) return r.reject();
        return obj("plans", new ArrayList<>(r.store.plans.values()));
    }

    static Object voucherPlans(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        Promo p = r.store.promos.get(r.id("promo_id"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (p != null) {
            for (String id : p.plan_ids) {
                Plan pl = r.store.plans.get(id);
                out.add(obj("promo_id", p.promo_id, "plan_id", pl.plan_id, "plan_name", pl.plan_name,
                        "plan_price", pl.plan_price, "plan_description", pl.plan_description));
            }
        }
        return obj("voucher_plans", out);
    }
}
