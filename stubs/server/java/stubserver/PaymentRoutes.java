// Replacement backend for tests and the start command: plans the user holds, cards, checkout ids,
// the payment paths (unpaid unless a test calls VoucherServer.setPaymentsPaid(true)), and the
// competition and contact forms.
package stubserver;

import static stubserver.Req.msg;
import static stubserver.Req.obj;
import static stubserver.Req.sm;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Store.Card;
import stubserver.Store.Checkout;
import stubserver.Store.Membership;
import stubserver.Store.Payment;
import stubserver.Store.Plan;
import stubserver.Store.Promo;
import stubserver.Store.User;

final class PaymentRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("u-M-d");
    private static final String NOT_PAID = "The payment was not completed, so nothing was bought";

    private PaymentRoutes() {}

    static void register(Map<String, VoucherServer.Handler> m) {
        m.put("plan/myPlans", PaymentRoutes::myPlans);
        m.put("membership/activate", r -> toggle(r, true));
        m.put("membership/deactivate", r -> toggle(r, false));
        m.put("payment/membershipPayment", PaymentRoutes::membershipPayments);
        m.put("payment/get_cards", PaymentRoutes::getCards);
        m.put("payment/delete_card", PaymentRoutes::deleteCard);
        m.put("payment/create_checkout_id_for_payment", PaymentRoutes::checkout);
        m.put("payment/create_checkout_id_for_savecard", PaymentRoutes::checkout);
        m.put("payment/save_card_request", PaymentRoutes::saveCard);
        m.put("payment/save_membership_payment_request", r -> buyMembership(r, false));
        m.put("payment/save_membership_with_existing_card", r -> buyMembership(r, true));
        m.put("payment/save_voucher_payment_request_from_new_card", r -> buyVoucher(r, false));
        m.put("payment/save_voucher_payment_request_from_existing_card", r -> buyVoucher(r, true));
        m.put("competition/submit_competition", r -> submit(r, r.store.competitionEntries,
                new String[] {"fname", "lname", "region", "address", "email", "phone"}, "Sent successfully"));
        m.put("contact/submit_contact", r -> submit(r, r.store.contactMessages,
                new String[] {"name", "email", "phone", "message", "company", "enquiry"},
                "Thank you, your message has been sent"));
    }

    static Object myPlans(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Membership m : u.memberships.values()) {
            Plan p = r.store.plans.get(m.planId);
            out.add(obj("plan_id", p.plan_id, "plan_name", p.plan_name, "plan_price", p.plan_price,
                    "plan_description", p.plan_description, "expired", m.expired() ? "1" : "0",
                    "valid_to", m.validTo.format(Store.TIME), "membership_status", m.on ? "1" : "0",
                    "is_activated", m.on && !m.expired() ? "1" : "0"));
        }
        return obj("plans", out);
    }

    static Object toggle(Req r, boolean on) {
        User u = r.user();
        if (u == null) return r.reject();
        Membership m = u.memberships.get(r.id("plan_id"));
        if (m == null) return msg("You do not hold this plan");
        if (on && m.expired()) return msg("This membership has expired; pay to activate it");
        m.on = on;
        return msg(on ? "Membership activated" : "Membership deactivated");
    }

    static Object membershipPayments(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        LocalDate from = day(r.id("startdate")), to = day(r.id("enddate"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = r.store.payments.size() - 1; i >= 0; i--) {  // newest first
            Payment p = r.store.payments.get(i);
            LocalDate d = p.at.toLocalDate();
            if (!p.userId.equals(u.user_id) || (from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) {
                continue;
            }
            rows.add(obj("plan_name", p.planName, "fname", p.fname, "lname", p.lname,
                    "created_at", p.at.format(Store.TIME), "payment_type", p.paymentType,
                    "transaction_id", p.transactionId, "amount", p.amount));
        }
        return obj("total_record", Req.pageCount(rows.size()), "total", rows.size(),
                "membership_payments", Req.slice(rows, r.page()));
    }

    private static LocalDate day(String s) {
        try {
            return s.isEmpty() ? null : LocalDate.parse(s, DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static Object getCards(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        return obj("card_list", r.store.cardsOf(u));
    }

    static Object deleteCard(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        Card c = cardOf(r, u);
        if (c == null) return sm("0", "Card not found");
        r.store.cards.remove(c);
        return sm("1", "Card deleted successfully");
    }

    private static Card cardOf(Req r, User u) {
        for (Card c : r.store.cardsOf(u)) if (c.card_id.equals(r.id("card_id"))) return c;
        return null;
    }

    static Object checkout(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        Checkout c = r.store.newCheckout(u);
        return obj("message", obj("id", c.id));
    }

    static Object saveCard(Req r) {
        User u = r.user();
        if (u == null) return r.reject();
        Checkout c = r.store.openCheckout(u, r.id("checkout_id"));
        if (c == null) return msg("Unknown checkout id");
        if (!r.server.paymentsPaid()) return msg("The card registration was not completed, so no card was saved");
        c.used = true;
        r.store.addCard(u, c.id);
        return msg("Card saved successfully");
    }

    /** A purchase's payment: why it was refused, or else the transaction id. */
    private record Charge(String refusal, String transactionId) {}

    /** Charges the saved card or the new checkout that the request names; a new card is kept on "save_card". */
    private static Charge charge(Req r, User u, boolean existingCard) {
        if (existingCard) {
            if (cardOf(r, u) == null) return new Charge("Card not found", null);
            if (!r.server.paymentsPaid()) return new Charge(NOT_PAID, null);
            return new Charge(null, r.store.newToken().toUpperCase());
        }
        Checkout c = r.store.openCheckout(u, r.id("checkout_id"));
        if (c == null) return new Charge("Unknown checkout id", null);
        if (!r.server.paymentsPaid()) return new Charge(NOT_PAID, null);
        c.used = true;
        if ("1".equals(r.id("save_card"))) r.store.addCard(u, c.id);
        return new Charge(null, c.id);
    }

    static Object buyMembership(Req r, boolean existingCard) {
        User u = r.user();
        if (u == null) return r.reject();
        Plan plan = r.store.plans.get(r.id("plan_id"));
        if (plan == null) return msg("Unknown plan");
        Charge paid = charge(r, u, existingCard);
        if (paid.refusal() != null) return msg(paid.refusal());
        Membership m = r.store.grantMembership(u, plan, existingCard ? "Saved card" : "Card", paid.transactionId());
        return msg("Payment successful: your " + plan.plan_name + " membership is active until "
                + m.validTo.toLocalDate());
    }

    static Object buyVoucher(Req r, boolean existingCard) {
        User u = r.user();
        if (u == null) return r.reject();
        Promo p = r.store.promos.get(r.id("promo_id"));
        if (p == null) return CatalogRoutes.codeReply("0", "Unknown offer", "");
        if (p.codes.isEmpty()) return CatalogRoutes.codeReply("0", "There are no more vouchers available.", "");
        Charge paid = charge(r, u, existingCard);
        if (paid.refusal() != null) return CatalogRoutes.codeReply("0", paid.refusal(), "");
        String code = r.store.takeCode(u, p, "payment");
        String email = r.get("company_email").trim();
        if (email.isEmpty()) return CatalogRoutes.codeReply("1", "Payment successful: here is your voucher code", code);
        r.store.recordDealEmail(p, email, code);
        return CatalogRoutes.codeReply("1", "Payment successful: your voucher has been sent to " + email, code);
    }

    static Object submit(Req r, List<Map<String, String>> into, String[] fields, String reply) {
        User u = r.user();
        if (u == null) return r.reject();
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("user_id", u.user_id);
        for (String f : fields) entry.put(f, r.get(f).trim());
        entry.put("created_at", Store.now());
        into.add(entry);
        return msg(reply);
    }
}
