/*
 * Meeting calls of the server replacement (AppServer), not the real server: meeting lists with the
 * filters and paging the app sends, search, a meeting's detail and comments, the subject catalogues
 * (general and referred, grouped by first letter), organizers, orders of sessions, WeChat and Alipay
 * payment requests for an order, stream links and the watch/video counters. Seeded from seed.json
 * ("meetings", "organizers", "subjects", and paid "orders"); new orders are kept per server in memory.
 * A user's purchases are the sessions of the user's paid orders. Users log in only after the seed is
 * read, so a seeded order names its buyer, and a seeded meeting its publisher, by mobile number.
 * PersonalRoutes shows the same records: the schedule, invoice goods and payments come from the paid
 * orders, the push-live list from the user's own meetings.
 *
 * Rules: a stream link is given only to a logged-in user for a session that user bought or that is
 * free, once it is live (pullUrl) or finished (videoUrl), and for a private meeting only with its
 * password. An order takes sessions of one meeting that are priced and not bought yet; its total is
 * their sum, never more than what is left of the meeting's full price. A private meeting's detail
 * carries its password only encrypted, as MeetingDetailDelegate checks it: Base64 of AES/CBC/PKCS5
 * with the password padded with "1" to 16 characters as both key and IV.
 * No payment provider can reach this server, so an order is paid only when a test calls
 * MeetingRoutes.of(state).confirmPayment(orderNumber), standing for the provider's notice.
 *
 * Experts and organizers publish meetings (the release form's MeetingDetailData: uploaded photos,
 * known subjects, at least one session); one waits as AUDITING, outside every public list, until
 * the platform's reviewers decide, which only a test does here: review(meetingId, approved, message).
 * Only a rejected (FAILURE) meeting is edited, by its publisher, and then waits again. The home
 * feed's "interested" row holds the meetings of the subjects the user follows (SubscriptionRoutes);
 * type=mine lists the user's bought (PURCHASED) and published (PUBLISHED) meetings; BOOKED is empty,
 * as the app offers no booking.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MeetingRoutes {
    private static final Map<State, MeetingRoutes> BY_STATE = new HashMap<>();

    private static final class Order {
        /** The buyer's username, or a seeded buyer's mobile number. */
        final String buyer;
        final int meetingId;
        final List<Integer> sessionIds;
        final float total;
        /** When the order was paid ("yyyy-MM-dd HH:mm:ss"); null while unpaid. */
        String paidTime;

        Order(String buyer, int meetingId, List<Integer> sessionIds, float total) {
            this.buyer = buyer;
            this.meetingId = meetingId;
            this.sessionIds = sessionIds;
            this.total = total;
        }
    }

    private final State state;
    private final List<JsonObject> meetings = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrder = 1;
    /** Ids of the images, guests, sessions and topics of published meetings. */
    private int nextItem = 50001;

    private MeetingRoutes(State state) {
        this.state = state;
        for (JsonElement meeting : state.seed.getAsJsonArray("meetings")) {
            meetings.add(meeting.getAsJsonObject().deepCopy());
        }
        for (JsonElement element : state.seed.getAsJsonArray("orders")) {
            JsonObject seeded = element.getAsJsonObject();
            List<Integer> sessionIds = new ArrayList<>();
            seeded.getAsJsonArray("sessionIds").forEach(id -> sessionIds.add(id.getAsInt()));
            Order order = new Order(str(seeded, "buyer"), seeded.get("meetingId").getAsInt(), sessionIds, seeded.get("total").getAsFloat());
            order.paidTime = str(seeded, "paidTime");
            orders.put(str(seeded, "orderNumber"), order);
        }
    }

    /** The meeting area of this server's state. */
    public static synchronized MeetingRoutes of(State state) {
        return BY_STATE.computeIfAbsent(state, MeetingRoutes::new);
    }

    /** Test hook standing for the payment provider's notice: the order is paid, its sessions bought. */
    public synchronized void confirmPayment(String orderNumber) {
        orders.get(orderNumber).paidTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** True when the record's user name is the user's username or (seeded) mobile number. */
    static boolean names(String name, State.User user) {
        return user != null && (name.equals(user.username) || name.equals(user.mobile));
    }

    /** The session ids the user has bought: those of the user's paid orders. */
    private synchronized Set<Integer> bought(State.User user) {
        Set<Integer> bought = new HashSet<>();
        for (Order order : orders.values()) {
            if (order.paidTime != null && names(order.buyer, user)) {
                bought.addAll(order.sessionIds);
            }
        }
        return bought;
    }

    /**
     * Each paid order as a payment (PersonalRoutes): number, payer, payee (the meeting's publisher,
     * if a user published it), whole amount, meeting id and time paid, in the order the orders came.
     */
    synchronized List<JsonObject> payments() {
        List<JsonObject> payments = new ArrayList<>();
        for (Map.Entry<String, Order> entry : orders.entrySet()) {
            Order order = entry.getValue();
            if (order.paidTime != null) {
                JsonObject payment = new JsonObject();
                payment.addProperty("transNumber", entry.getKey());
                payment.addProperty("payer", order.buyer);
                payment.add("payee", meeting(String.valueOf(order.meetingId)).get("publisher"));
                payment.addProperty("amount", Math.round(order.total));
                payment.addProperty("meeting", order.meetingId);
                payment.addProperty("createTime", order.paidTime);
                payments.add(payment);
            }
        }
        return payments;
    }

    /** Copies of the user's own meetings (published, or seeded under the user's number). */
    synchronized List<JsonObject> ownedBy(State.User user) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject meeting : meetings) {
            if (names(str(meeting, "publisher"), user)) {
                own.add(meeting.deepCopy());
            }
        }
        return own;
    }

    static void addTo(AppServer server) {
        final State state = server.state();
        final MeetingRoutes area = of(state);
        server.route("GET", "naga/meetings", AppServer.Auth.OPTIONAL, area::listMeetings);
        server.route("GET", "naga/meetings/search", AppServer.Auth.NONE, request -> {
            String q = lower(request.query.get("q"));
            return area.page(area.select(m -> lower(str(m, "name")).contains(q) || lower(str(m, "description")).contains(q), null),
                    request, area::summary);
        });
        server.route("GET", "naga/v2/meetings/{id}", AppServer.Auth.OPTIONAL,
                request -> AppServer.ok(area.detail(area.meeting(request.params.get("id")), request.user)));
        server.route("GET", "naga/meetings/{id}/comments", AppServer.Auth.NONE, request -> {
            List<JsonObject> comments = new ArrayList<>();
            JsonArray seeded = area.meeting(request.params.get("id")).getAsJsonArray("comments");
            for (JsonElement comment : seeded == null ? new JsonArray() : seeded) {
                comments.add(comment.getAsJsonObject());
            }
            return area.page(comments, request, c -> c);
        });
        server.route("GET", "naga/subjects", AppServer.Auth.OPTIONAL, request -> {
            if (request.query.containsKey("top")) {
                return area.top(request.user);
            }
            String catalogue = request.query.containsKey("general") ? "general"
                    : request.query.containsKey("referred") ? "referred" : null;
            if (catalogue == null) {
                throw new AppServer.HttpError(400, "unknown subject catalogue");
            }
            return AppServer.ok(area.catalogue(catalogue));
        });
        server.route("GET", "naga/subjects/search", AppServer.Auth.NONE, request -> {
            String q = lower(request.query.get("q"));
            JsonArray found = new JsonArray();
            for (JsonObject main : area.mainSubjects()) {
                for (JsonElement second : main.getAsJsonArray("secondSubjects")) {
                    JsonObject subject = second.getAsJsonObject();
                    if (lower(str(subject, "name")).contains(q) || lower(str(subject, "englishName")).contains(q)) {
                        found.add(area.subject(subject, null));
                    }
                }
            }
            return AppServer.ok(found);
        });
        server.route("GET", "naga/organizers", AppServer.Auth.NONE, request -> area.organizers(request, ""));
        server.route("GET", "naga/organizers/search", AppServer.Auth.NONE,
                request -> area.organizers(request, lower(request.query.get("q"))));
        server.route("POST", "naga/orders", AppServer.Auth.REQUIRED, area::createOrder);
        server.route("POST", "naga/payment/wechat", AppServer.Auth.REQUIRED, request -> {
            Order order = area.unpaidOrder(request);
            String appId = state.seed.getAsJsonObject("config").get("wxAppId").getAsString();
            JsonObject pay = new JsonObject();
            pay.addProperty("appId", appId);
            pay.addProperty("partnerId", "local-partner");
            pay.addProperty("prepayId", "wx" + state.randomHex(12));
            pay.addProperty("nonceStr", state.randomHex(8));
            pay.addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
            pay.addProperty("sign", sign("appid=" + appId + "&noncestr=" + pay.get("nonceStr").getAsString()
                    + "&package=Sign=WXPay&partnerid=local-partner&prepayid=" + pay.get("prepayId").getAsString()
                    + "&timestamp=" + pay.get("timestamp").getAsInt() + "&total=" + order.total));
            return AppServer.ok(pay);
        });
        server.route("POST", "naga/payment/alipay/string", AppServer.Auth.REQUIRED, request -> {
            Order order = area.unpaidOrder(request);
            String orderString = "out_trade_no=" + request.body("orderNumber") + "&total_amount="
                    + String.format(Locale.US, "%.2f", order.total) + "&subject=meeting%20" + order.meetingId;
            JsonObject pay = new JsonObject();
            pay.addProperty("orderNumber", request.body("orderNumber"));
            pay.addProperty("requestString", orderString + "&sign=" + sign(orderString));
            return AppServer.ok(pay);
        });
        server.route("GET", "naga/meetings/{meetingId}/sessions/{sessionId}/urls", AppServer.Auth.REQUIRED, area::sessionUrls);
        server.route("POST", "naga/meetings/{meetingId}/watchCount", AppServer.Auth.OPTIONAL,
                request -> area.count(request.params.get("meetingId"), "watchCount"));
        server.route("POST", "naga/meetings/{meetingId}/videoCount", AppServer.Auth.OPTIONAL,
                request -> area.count(request.params.get("meetingId"), "videoCount"));
        server.route("POST", "naga/meetings", AppServer.Auth.REQUIRED, request -> area.publish(server, request, null));
        server.route("POST", "naga/meetings/{id}", AppServer.Auth.REQUIRED,
                request -> area.publish(server, request, area.ownMeeting(request)));
        // The publisher's meeting in full, for the release form (after naga/meetings/search and /purchased).
        server.route("GET", "naga/meetings/{id}", AppServer.Auth.REQUIRED, request -> {
            if (!"full".equals(request.query.get("range"))) {
                throw new AppServer.HttpError(400, "range=full is the only range");
            }
            return AppServer.ok(area.full(area.ownMeeting(request)));
        });
    }

    /** Test hook: the meetings the user published, as stored. */
    public synchronized List<JsonObject> publishedBy(String username) {
        List<JsonObject> published = new ArrayList<>();
        for (JsonObject meeting : meetings) {
            if (username.equals(str(meeting, "publisher"))) {
                published.add(meeting.deepCopy());
            }
        }
        return published;
    }

    /** Test hook standing for the platform's reviewers: the meeting is approved or rejected with the message. */
    public synchronized void review(int meetingId, boolean approved, String message) {
        JsonObject meeting = meeting(String.valueOf(meetingId));
        meeting.addProperty("auditStatus", approved ? "SUCCESS" : "FAILURE");
        meeting.addProperty("auditMessage", message);
    }

    // ---- meetings ----

    /** type: free, beststared (by stars), recent (latest first) or live (PersonalRoutes); status, subjectId, organizerId; page/size. */
    private synchronized Object listMeetings(AppServer.Request request) {
        Map<String, String> q = request.query;
        String type = q.get("type");
        Comparator<JsonObject> order = null;
        Predicate<JsonObject> filter = m -> true;
        if (PersonalRoutes.PUSH_LIVE_LIST.equals(type)) {
            return PersonalRoutes.pushLiveList(this, request);
        }
        if ("mine".equals(type)) {
            return mine(request);
        }
        if ("interested".equals(type)) {
            if (request.user == null) {
                throw new AppServer.HttpError(401, "Unauthorized");
            }
            Set<Integer> followed = new HashSet<>();
            for (JsonObject subject : SubscriptionRoutes.of(state).subscribed(request.user.username)) {
                followed.addAll(subjectAndChildren(subject.get("id").getAsInt()));
            }
            filter = m -> intersects(m.getAsJsonArray("subjects"), followed);
        } else if ("free".equals(type)) {
            filter = m -> m.get("purchasePrice").getAsFloat() == 0;
        } else if ("beststared".equals(type)) {
            order = Comparator.comparing((JsonObject m) -> m.get("star").getAsFloat()).reversed();
        } else if ("recent".equals(type)) {
            order = Comparator.comparing((JsonObject m) -> str(m, "startTime")).reversed();
        } else if (type != null) {
            throw new AppServer.HttpError(400, "unknown type " + type);
        }
        if (q.containsKey("status") && !"ALL".equals(q.get("status"))) {
            filter = filter.and(m -> q.get("status").equals(str(m, "status")));
        }
        if (q.containsKey("organizerId")) {
            filter = filter.and(m -> q.get("organizerId").equals(str(m, "organizerId")));
        }
        if (q.containsKey("subjectId")) {
            Set<Integer> wanted = subjectAndChildren(Integer.parseInt(q.get("subjectId")));
            filter = filter.and(m -> intersects(m.getAsJsonArray("subjects"), wanted));
        }
        return page(select(filter, order), request, this::summary);
    }

    private synchronized List<JsonObject> select(Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject meeting : meetings) {
            if (auditStatus(meeting).equals("SUCCESS") && filter.test(meeting)) {
                found.add(meeting);
            }
        }
        if (order != null) {
            found.sort(order);
        }
        return found;
    }

    /** MeetingsData-shaped page (ExpertCommentsData has the same fields); no size means all. */
    private Object page(List<JsonObject> all, AppServer.Request request, Function<JsonObject, JsonObject> shape) {
        int size = request.query.containsKey("size") ? Integer.parseInt(request.query.get("size")) : Math.max(all.size(), 1);
        int page = request.query.containsKey("page") ? Integer.parseInt(request.query.get("page")) : 0;
        if (size <= 0 || page < 0) {
            throw new AppServer.HttpError(400, "bad paging");
        }
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            content.add(shape.apply(all.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("currentPage", page);
        data.addProperty("pageSize", size);
        data.addProperty("totalElement", all.size());
        data.addProperty("totalPageNumber", (all.size() + size - 1) / size);
        data.add("content", content);
        return AppServer.ok(data);
    }

    /** MeetingContentData of a meeting. */
    synchronized JsonObject summary(JsonObject meeting) {
        JsonObject item = new JsonObject();
        for (String name : new String[]{"id", "name", "description", "startTime", "endTime", "imageBucket", "imageName",
                "status", "star", "bookedNumber", "purchasePrice"}) {
            if (meeting.has(name)) {
                item.add(name, meeting.get(name));
            }
        }
        item.addProperty("privacyType", meeting.has("privacyType") ? str(meeting, "privacyType") : "PUBLIC");
        item.addProperty("currency", "CNY");
        item.addProperty("auditStatus", auditStatus(meeting));
        item.addProperty("purchasedNumber", purchasedNumber(meeting));
        item.addProperty("watchCount", String.valueOf(number(meeting, "watchCount")));
        return item;
    }

    synchronized JsonObject meeting(String id) {
        for (JsonObject meeting : meetings) {
            if (str(meeting, "id").equals(id)) {
                return meeting;
            }
        }
        throw new AppServer.HttpError(404, "no meeting " + id);
    }

    /** MeetingDetailData as the user sees it: which sessions the user bought, the password only encrypted. */
    private synchronized JsonObject detail(JsonObject meeting, State.User user) {
        JsonObject detail = summary(meeting);
        detail.addProperty("purchasePrice", meeting.get("purchasePrice").getAsFloat());
        detail.addProperty("watchCount", number(meeting, "watchCount"));
        detail.addProperty("videoCount", number(meeting, "videoCount"));
        detail.addProperty("location", str(meeting, "location"));
        for (String list : new String[]{"images", "guests"}) {
            detail.add(list, meeting.has(list) ? meeting.get(list) : new JsonArray());
        }
        JsonArray subjects = new JsonArray();
        for (JsonObject main : mainSubjects()) {
            for (JsonObject subject : withChildren(main)) {
                if (intersects(meeting.getAsJsonArray("subjects"), Collections.singleton(subject.get("id").getAsInt()))) {
                    subjects.add(subject(subject, null));
                }
            }
        }
        detail.add("subjects", subjects);
        Set<Integer> bought = bought(user);
        JsonArray sessions = new JsonArray();
        boolean allBought = true;
        for (JsonElement element : meeting.getAsJsonArray("sessions")) {
            JsonObject session = element.getAsJsonObject().deepCopy();
            session.remove("pullUrl");
            session.remove("videoUrl");
            session.add("meetingId", meeting.get("id"));
            session.addProperty("currency", "CNY");
            session.addProperty("purchased", bought.contains(session.get("id").getAsInt()));
            session.addProperty("booked", false);
            if (!session.has("topics")) {
                session.add("topics", new JsonArray());
            }
            allBought &= session.get("purchasePrice").getAsFloat() == 0 || session.get("purchased").getAsBoolean();
            sessions.add(session);
        }
        detail.add("sessions", sessions);
        detail.addProperty("purchaseStatus", allBought && meeting.get("purchasePrice").getAsFloat() > 0 ? "PURCHASED" : "NONE");
        if (meeting.has("password")) {
            detail.addProperty("password", encryptPassword(str(meeting, "password")));
        }
        return detail;
    }

    static String auditStatus(JsonObject meeting) {
        return meeting.has("auditStatus") ? str(meeting, "auditStatus") : "SUCCESS";
    }

    private static Set<Integer> sessionIds(JsonObject meeting) {
        Set<Integer> sessionIds = new HashSet<>();
        for (JsonElement session : meeting.getAsJsonArray("sessions")) {
            sessionIds.add(session.getAsJsonObject().get("id").getAsInt());
        }
        return sessionIds;
    }

    private synchronized int purchasedNumber(JsonObject meeting) {
        Set<String> buyers = new HashSet<>();
        for (Order order : orders.values()) {
            if (order.paidTime != null && order.meetingId == meeting.get("id").getAsInt()) {
                buyers.add(order.buyer);
            }
        }
        return number(meeting, "purchasedNumber") + buyers.size();
    }

    private synchronized Object count(String meetingId, String counter) {
        JsonObject meeting = meeting(meetingId);
        meeting.addProperty(counter, number(meeting, counter) + 1);
        return AppServer.ok(null);
    }

    /** type=mine: the user's bought meetings (status filter) or published ones (auditStatus filter). */
    private synchronized Object mine(AppServer.Request request) {
        if (request.user == null) {
            throw new AppServer.HttpError(401, "Unauthorized");
        }
        String searchType = request.query.get("searchType");
        if (!"PURCHASED".equals(searchType) && !"BOOKED".equals(searchType) && !"PUBLISHED".equals(searchType)) {
            throw new AppServer.HttpError(400, "searchType is PURCHASED, BOOKED or PUBLISHED");
        }
        String status = request.query.getOrDefault("status", "ALL");
        String audit = request.query.getOrDefault("auditStatus", "ALL");
        Set<Integer> bought = bought(request.user);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject meeting : meetings) {
            boolean mine = "PUBLISHED".equals(searchType) ? names(str(meeting, "publisher"), request.user)
                    : "PURCHASED".equals(searchType) && !Collections.disjoint(sessionIds(meeting), bought);
            if (mine && ("ALL".equals(status) || status.equals(str(meeting, "status")))
                    && ("ALL".equals(audit) || audit.equals(auditStatus(meeting)))) {
                found.add(meeting);
            }
        }
        return page(found, request, this::summary);
    }

    private synchronized JsonObject ownMeeting(AppServer.Request request) {
        JsonObject meeting = meeting(request.params.get("id"));
        if (!names(str(meeting, "publisher"), request.user)) {
            throw new AppServer.HttpError(403, "not your meeting");
        }
        return meeting;
    }

    /** MeetingDetailData for the release form: the detail with the review's message and no password. */
    private synchronized JsonObject full(JsonObject meeting) {
        JsonObject detail = detail(meeting, null);
        detail.remove("password");
        detail.add("auditMessage", meeting.get("auditMessage"));
        return detail;
    }

    /**
     * The release form's MeetingDetailData as a new meeting of the user's, or over the user's rejected
     * one (edited); it waits as AUDITING. A private meeting keeps its password when none is sent.
     */
    private synchronized Object publish(AppServer server, AppServer.Request request, JsonObject edited) {
        if (!request.user.role.contains("EXPERT") && !request.user.role.contains("ORG")) {
            throw new AppServer.HttpError(403, "only experts and organizers publish meetings");
        }
        if (edited != null && !"FAILURE".equals(auditStatus(edited))) {
            throw new AppServer.HttpError(409, "only a rejected meeting is edited");
        }
        JsonObject form = request.body;
        String name = request.require("name");
        if (name.length() < 4 || name.length() > 500) {
            throw new AppServer.HttpError(400, "a name has 4 to 500 characters");
        }
        if (request.require("startTime").compareTo(request.require("endTime")) >= 0) {
            throw new AppServer.HttpError(400, "the meeting ends before it starts");
        }
        if (!form.has("purchasePrice") || form.get("purchasePrice").getAsFloat() < 0) {
            throw new AppServer.HttpError(400, "a price of 0 or more");
        }
        JsonObject meeting = edited != null ? edited : new JsonObject();
        int id = edited != null ? edited.get("id").getAsInt() : 1 + meetings.stream().mapToInt(m -> m.get("id").getAsInt()).max().orElse(10000);
        String password = "PRIVATE".equals(request.body("privacyType"))
                ? (request.body("password") != null ? request.body("password") : edited == null ? null : str(edited, "password")) : null;
        if ("PRIVATE".equals(request.body("privacyType")) && (password == null || password.isEmpty())) {
            throw new AppServer.HttpError(400, "a private meeting has a password");
        }
        meeting.addProperty("id", id);
        meeting.remove("password");
        if (password != null) {
            meeting.addProperty("password", password);
        }
        for (String field : new String[]{"name", "description", "location", "startTime", "endTime", "purchasePrice", "privacyType"}) {
            meeting.add(field, form.get(field));
        }
        JsonArray images = items(server, form, "images", id, "meetingId", "bucket", "name");
        if (images.size() == 0) {
            throw new AppServer.HttpError(400, "a meeting shows at least one photo");
        }
        meeting.add("images", images);
        meeting.add("imageBucket", images.get(0).getAsJsonObject().get("bucket"));
        meeting.add("imageName", images.get(0).getAsJsonObject().get("name"));
        meeting.add("guests", items(server, form, "guests", id, "meetingId", "imageBucket", "imageName"));
        JsonArray subjects = new JsonArray();
        for (JsonElement element : form.has("subjects") ? form.getAsJsonArray("subjects") : new JsonArray()) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject subject = number(sent, "id") != 0 ? SubscriptionRoutes.subject(state, number(sent, "id"))
                    : SubscriptionRoutes.named(state, str(sent, "name"));
            if (subject == null) {
                throw new AppServer.HttpError(400, "no subject " + sent);
            }
            subjects.add(subject.get("id"));
        }
        JsonArray sessions = items(server, form, "sessions", id, "meetingId", null, null);
        if (subjects.size() == 0 || sessions.size() == 0) {
            throw new AppServer.HttpError(400, "a meeting has subjects and sessions");
        }
        for (JsonElement element : sessions) {
            JsonObject session = element.getAsJsonObject();
            if (str(session, "startTime").compareTo(str(session, "endTime")) >= 0 || !session.has("purchasePrice")) {
                throw new AppServer.HttpError(400, "a session has a time and a price");
            }
            session.addProperty("status", "BOOKING");
            session.add("topics", items(server, session, "topics", session.get("id").getAsInt(), "sessionId", "hostImageBucket", "hostImageName"));
        }
        meeting.add("subjects", subjects);
        meeting.add("sessions", sessions);
        meeting.addProperty("status", "BOOKING");
        meeting.addProperty("publisher", request.user.username);
        meeting.addProperty("auditStatus", "AUDITING");
        meeting.remove("auditMessage");
        if (edited == null) {
            meeting.addProperty("star", 0);
            meetings.add(meeting);
        }
        return AppServer.ok(null);
    }

    /** The form's list, copied with ids and the owner's id; a photo it names must be in the object store. */
    private JsonArray items(AppServer server, JsonObject form, String list, int ownerId, String owner, String bucket, String name) {
        JsonArray items = new JsonArray();
        for (JsonElement element : form.has(list) && form.get(list).isJsonArray() ? form.getAsJsonArray(list) : new JsonArray()) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.remove("imgPath");
            if (number(item, "id") == 0) {
                item.addProperty("id", nextItem++);
            }
            item.addProperty(owner, ownerId);
            boolean named = bucket != null && !str(item, name).isEmpty();
            if ((named || "images".equals(list)) && server.objectStore().get(str(item, bucket), str(item, name)) == null) {
                throw new AppServer.HttpError(400, "photo " + str(item, bucket) + "/" + str(item, name) + " was not uploaded");
            }
            items.add(item);
        }
        return items;
    }

    /** TopSubjectData, not wrapped: the top subjects, each marked when the user follows it. */
    private Object top(State.User user) {
        Set<Integer> followed = new HashSet<>();
        for (JsonObject subject : user == null ? new ArrayList<JsonObject>() : SubscriptionRoutes.of(state).subscribed(user.username)) {
            followed.add(subject.get("id").getAsInt());
        }
        JsonArray data = new JsonArray();
        for (JsonObject subject : topSubjects()) {
            JsonObject bean = new JsonObject();
            for (String field : new String[]{"id", "name", "englishName"}) {
                bean.add(field, subject.get(field));
            }
            bean.addProperty("subscribed", followed.contains(subject.get("id").getAsInt()));
            data.add(bean);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /** The subjects to follow or tag with: second-level ones and main ones without any, most meetings first, ten. */
    synchronized List<JsonObject> topSubjects() {
        List<JsonObject> leaves = new ArrayList<>();
        for (JsonObject main : mainSubjects()) {
            List<JsonObject> subjects = withChildren(main);
            leaves.addAll(subjects.size() == 1 ? subjects : subjects.subList(1, subjects.size()));
        }
        leaves.sort(Comparator.comparingInt((JsonObject subject) ->
                -select(m -> intersects(m.getAsJsonArray("subjects"), Collections.singleton(subject.get("id").getAsInt())), null).size()));
        return new ArrayList<>(leaves.subList(0, Math.min(10, leaves.size())));
    }

    // ---- orders, payments, streams ----

    /** Body WebOrder: meetingId, purchaseType PURCHASED, purchaseRange FULL|PARTIAL, sessionIds, meetingPassword. */
    private synchronized Object createOrder(AppServer.Request request) {
        JsonObject meeting = meeting(request.require("meetingId"));
        checkPassword(meeting, request.body("meetingPassword"));
        if (!"PURCHASED".equals(request.body("purchaseType"))) {
            throw new AppServer.HttpError(400, "only purchases can be ordered");
        }
        Set<Integer> bought = bought(request.user);
        Set<Integer> wanted = new HashSet<>();
        if (request.body.has("sessionIds") && request.body.get("sessionIds").isJsonArray()) {
            for (JsonElement id : request.body.getAsJsonArray("sessionIds")) {
                wanted.add(id.getAsInt());
            }
        }
        boolean full = "FULL".equals(request.body("purchaseRange"));
        List<Integer> ordered = new ArrayList<>();
        float sum = 0;
        float boughtSum = 0;
        for (JsonElement element : meeting.getAsJsonArray("sessions")) {
            JsonObject session = element.getAsJsonObject();
            int id = session.get("id").getAsInt();
            float price = session.get("purchasePrice").getAsFloat();
            if (bought.contains(id)) {
                boughtSum += price;
            } else if (price > 0 && (full || wanted.remove(id))) {
                ordered.add(id);
                sum += price;
            }
        }
        if (ordered.isEmpty() || !wanted.isEmpty() && !full) {
            throw new AppServer.HttpError(400, "sessions not for sale: " + (ordered.isEmpty() ? "none chosen" : wanted));
        }
        float fullPrice = meeting.get("purchasePrice").getAsFloat();
        float total = fullPrice > 0 ? Math.min(sum, Math.max(fullPrice - boughtSum, 0)) : sum;
        String orderNumber = String.format(Locale.US, "MO%08d", nextOrder++);
        orders.put(orderNumber, new Order(request.user.username, meeting.get("id").getAsInt(), ordered, total));
        JsonObject data = new JsonObject();
        data.addProperty("orderNumber", orderNumber);
        data.addProperty("type", "PURCHASED");
        data.addProperty("startTime", str(meeting, "startTime"));
        data.addProperty("totalPrice", total);
        return AppServer.ok(data);
    }

    private synchronized Order unpaidOrder(AppServer.Request request) {
        Order order = orders.get(request.require("orderNumber"));
        if (order == null || !order.buyer.equals(request.user.username)) {
            throw new AppServer.HttpError(404, "no such order");
        }
        if (order.paidTime != null) {
            throw new AppServer.HttpError(400, "order already paid");
        }
        return order;
    }

    /** SessionUrlData: pullUrl while live, videoUrl once finished. */
    private synchronized Object sessionUrls(AppServer.Request request) {
        JsonObject meeting = meeting(request.params.get("meetingId"));
        checkPassword(meeting, request.query.get("password"));
        JsonObject session = null;
        for (JsonElement element : meeting.getAsJsonArray("sessions")) {
            if (str(element.getAsJsonObject(), "id").equals(request.params.get("sessionId"))) {
                session = element.getAsJsonObject();
            }
        }
        if (session == null) {
            throw new AppServer.HttpError(404, "no such session");
        }
        boolean bought = bought(request.user).contains(session.get("id").getAsInt());
        if (!bought && session.get("purchasePrice").getAsFloat() > 0) {
            throw new AppServer.HttpError(403, "session not bought");
        }
        String status = str(session, "status");
        if (!"ONGOING".equals(status) && !"FINISHED".equals(status)) {
            throw new AppServer.HttpError(403, "session has not started");
        }
        JsonObject urls = new JsonObject();
        urls.addProperty("pullUrl", "ONGOING".equals(status) ? str(session, "pullUrl") : null);
        urls.addProperty("videoUrl", "FINISHED".equals(status) ? str(session, "videoUrl") : null);
        return AppServer.ok(urls);
    }

    private static void checkPassword(JsonObject meeting, String given) {
        if (meeting.has("password") && !str(meeting, "password").equals(given)) {
            throw new AppServer.HttpError(403, "wrong meeting password");
        }
    }

    // ---- subjects and organizers ----

    private List<JsonObject> mainSubjects() {
        List<JsonObject> all = new ArrayList<>();
        for (String catalogue : new String[]{"general", "referred"}) {
            for (JsonElement main : state.seed.getAsJsonObject("subjects").getAsJsonArray(catalogue)) {
                all.add(main.getAsJsonObject());
            }
        }
        return all;
    }

    private static List<JsonObject> withChildren(JsonObject main) {
        List<JsonObject> subjects = new ArrayList<>();
        subjects.add(main);
        for (JsonElement second : main.getAsJsonArray("secondSubjects")) {
            subjects.add(second.getAsJsonObject());
        }
        return subjects;
    }

    /** The subject's id and, for a main subject, its second-level ids. */
    private Set<Integer> subjectAndChildren(int id) {
        Set<Integer> ids = new HashSet<>();
        ids.add(id);
        for (JsonObject main : mainSubjects()) {
            if (main.get("id").getAsInt() == id) {
                for (JsonObject subject : withChildren(main)) {
                    ids.add(subject.get("id").getAsInt());
                }
            }
        }
        return ids;
    }

    /** SubjectsData: the catalogue's main subjects under their first letter, pinyin for chinese. */
    private synchronized JsonObject catalogue(String catalogue) {
        Map<String, JsonArray> chinese = new TreeMap<>();
        Map<String, JsonArray> english = new TreeMap<>();
        for (JsonElement element : state.seed.getAsJsonObject("subjects").getAsJsonArray(catalogue)) {
            JsonObject main = element.getAsJsonObject();
            JsonArray seconds = new JsonArray();
            for (JsonElement second : main.getAsJsonArray("secondSubjects")) {
                seconds.add(subject(second.getAsJsonObject(), null));
            }
            JsonObject shown = subject(main, seconds);
            shown.add("pinyin", main.get("pinyin"));
            chinese.computeIfAbsent(str(main, "pinyin").substring(0, 1).toUpperCase(Locale.US), k -> new JsonArray()).add(shown);
            english.computeIfAbsent(str(main, "englishName").substring(0, 1).toUpperCase(Locale.US), k -> new JsonArray()).add(shown);
        }
        JsonObject subjects = new JsonObject();
        subjects.add("chinese", new Gson().toJsonTree(chinese));
        subjects.add("english", new Gson().toJsonTree(english));
        return subjects;
    }

    /** SecondSubjectsData (or MainSubjectData with seconds) with its meeting count. */
    private synchronized JsonObject subject(JsonObject subject, JsonArray seconds) {
        JsonObject shown = new JsonObject();
        shown.add("id", subject.get("id"));
        shown.add("name", subject.get("name"));
        shown.add("englishName", subject.get("englishName"));
        shown.addProperty("subscribeNumber", 0);
        Set<Integer> ids = subjectAndChildren(subject.get("id").getAsInt());
        shown.addProperty("meetingCount", select(m -> intersects(m.getAsJsonArray("subjects"), ids), null).size());
        if (seconds != null) {
            shown.add("secondSubjects", seconds);
        }
        return shown;
    }

    /** OrganizersData: organizers whose name holds the word, with their meeting counts. */
    private synchronized Object organizers(AppServer.Request request, String word) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : state.seed.getAsJsonArray("organizers")) {
            JsonObject organizer = element.getAsJsonObject().deepCopy();
            if (lower(str(organizer, "name")).contains(word)) {
                organizer.addProperty("numberOfMeetings",
                        select(m -> str(organizer, "id").equals(str(m, "organizerId")), null).size());
                found.add(organizer);
            }
        }
        return page(found, request, o -> o);
    }

    // ---- helpers ----

    private static boolean intersects(JsonArray ids, Set<Integer> wanted) {
        for (JsonElement id : ids) {
            if (wanted.contains(id.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsInt() : 0;
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }

    /** The meeting's password as the app decrypts it: key = IV = the password padded with "1" to 16. */
    static String encryptPassword(String password) {
        try {
            StringBuilder padded = new StringBuilder(password.length() >= 16 ? password.substring(0, 16) : password);
            while (padded.length() < 16) {
                padded.append('1');
            }
            byte[] key = padded.toString().getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((text + "&key=local-merchant-key").getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
