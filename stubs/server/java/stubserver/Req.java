// Replacement backend for tests and the start command: one request's parameters, the session
// checks every endpoint shares, and small helpers that build JSON replies.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    static final String BAD_TOKEN = "Token key not validate";
    static final String GUEST_REFUSAL = "Please register or log in to use this";
    static final int PAGE_SIZE = 10;

    final VoucherServer server;
    final Store store;
    private final Map<String, String> params;

    Req(VoucherServer server, Store store, Map<String, String> params) {
        this.server = server;
        this.store = store;
        this.params = params;
    }

    /** A parameter's value; a missing one is "". */
    String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    String id(String key) { return get(key).trim(); }

    /** The signed-in user whose user_id and token_key match, else null. */
    Store.User user() { return store.auth(id("user_id"), id("token_key")); }

    /** The guest ("Skip") signs its requests with user_id "0" and token_key "0". */
    boolean guest() { return "0".equals(id("user_id")) && "0".equals(id("token_key")); }

    /** As user(), but the guest is let in too; for the public lists. */
    Store.User reader() { return guest() ? Store.GUEST : user(); }

    /** Why a path that needs a signed-in user refuses: the guest must register; other tokens are rejected. */
    String refusal() { return guest() ? GUEST_REFUSAL : BAD_TOKEN; }

    /** The 1-based page asked for (1 when missing or malformed). */
    int page() {
        try {
            return Math.max(1, Integer.parseInt(id("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static int pageCount(int rows) { return (rows + PAGE_SIZE - 1) / PAGE_SIZE; }

    static <T> List<T> slice(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) return Collections.emptyList();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** A JSON object from alternating keys and values, in that order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> sm(String success, String message) {
        return obj("success", success, "message", message);
    }

    static Map<String, Object> msg(String message) { return obj("message", message); }

    Map<String, Object> reject() { return sm("0", refusal()); }
}
