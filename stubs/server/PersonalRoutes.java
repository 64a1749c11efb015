/*
 * Personal-area calls of the server replacement (AppServer), not the real server: bought meetings,
 * balance and transactions, knowledge services bought and offered, invoice goods and invoices, the
 * publisher's push-live list and the record of a push start. The meetings are MeetingRoutes' own,
 * and so are the meeting payments: its paid orders (payer the buyer, payee the meeting's publisher).
 * seed.json's "personal" adds what the app can't create, naming users by mobile number: payments
 * for knowledge services and recharges (payer, payee; one without a payer is a recharge) and the
 * knowledge services (asker, expert). What a user sees follows from them:
 *  - bought meetings: the meetings the user paid for, each once;
 *  - transactions: the user's payments (MEETING_PURCHASE, KNOWLEDGE_PURCHASE), payments to the user
 *    (MEETING_SELL, KNOWLEDGE_SELL) and recharges (CHARGE), newest first; the balance is credits
 *    less debits;
 *  - invoice goods: the user's purchases, FINISHED once an invoice was requested (State.invoices);
 *  - push-live list (GET naga/meetings?type=live, routed by MeetingRoutes): the user's own approved
 *    meetings that have sessions; a session is pushed to the address its viewers pull from.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class PersonalRoutes {
    /** The naga/meetings type that asks for the push-live list. */
    static final String PUSH_LIVE_LIST = "live";

    private PersonalRoutes() {
    }

    static void addTo(AppServer server) {
        final State state = server.state();
        final JsonObject seed = state.seed.getAsJsonObject("personal");
        final MeetingRoutes catalogue = MeetingRoutes.of(state);
        server.route("GET", "naga/meetings/purchased", AppServer.Auth.REQUIRED, request -> {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject payment : payments(state, seed, "payer", request.user)) {
                if (payment.has("meeting")) {
                    ids.add(payment.get("meeting").getAsString());
                }
            }
            List<JsonElement> meetings = new ArrayList<>();
            for (String id : ids) {
                meetings.add(catalogue.summary(catalogue.meeting(id)));
            }
            return AppServer.ok(page(meetings, request));
        });
        server.route("POST", "naga/meetings/{meetingId}/sessions/{sessionId}/videoStartPush", AppServer.Auth.REQUIRED, request -> {
            JsonObject meeting = catalogue.meeting(request.params.get("meetingId"));
            if (!is(meeting, "publisher", request.user)) {
                throw new AppServer.HttpError(403, "not the organizer of this meeting");
            }
            int sessionId = Integer.parseInt(request.params.get("sessionId"));
            if (session(meeting, sessionId) == null) {
                throw new AppServer.HttpError(404, "no such session");
            }
            String source = request.query.get("source");
            if (!"MOBILE".equals(source) && !"PC".equals(source)) {
                throw new AppServer.HttpError(400, "source is MOBILE or PC");
            }
            JsonObject start = new JsonObject();
            start.addProperty("username", request.user.username);
            start.addProperty("meetingId", meeting.get("id").getAsInt());
            start.addProperty("sessionId", sessionId);
            start.addProperty("source", source);
            start.addProperty("time", System.currentTimeMillis());
            state.pushStarts.add(start);
            return AppServer.ok(null);
        });
        // IncomeData: the envelope itself is the answer type.
        server.route("GET", "naga/accounts/individual", AppServer.Auth.REQUIRED, request -> {
            int balance = 0;
            int meetingIncome = 0;
            int knowledgeIncome = 0;
            for (JsonElement element : transactions(state, seed, request.user)) {
                JsonObject entry = element.getAsJsonObject();
                String type = entry.get("serviceType").getAsString();
                int amount = entry.get("amount").getAsInt();
                balance += type.equals("CHARGE") || type.endsWith("_SELL") ? amount : -amount;
                meetingIncome += type.equals("MEETING_SELL") ? amount : 0;
                knowledgeIncome += type.equals("KNOWLEDGE_SELL") ? amount : 0;
            }
            JsonObject account = new JsonObject();
            account.addProperty("amount", balance);
            account.addProperty("coin", 0);
            account.addProperty("meetingIncome", meetingIncome);
            account.addProperty("knowledgeIncome", knowledgeIncome);
            return AppServer.ok(account);
        });
        server.route("GET", "naga/accounts/transactions", AppServer.Auth.REQUIRED,
                request -> AppServer.ok(page(transactions(state, seed, request.user), request)));
        // ?consumed: services the user asked for (named by the expert); ?served: services the user gave.
        server.route("GET", "naga/knowledge", AppServer.Auth.REQUIRED, request -> {
            boolean served = request.query.containsKey("served");
            if (!served && !request.query.containsKey("consumed")) {
                throw new AppServer.HttpError(400, "consumed or served");
            }
            List<JsonElement> services = new ArrayList<>();
            for (JsonElement element : seed.getAsJsonArray("knowledge")) {
                JsonObject knowledge = element.getAsJsonObject();
                if (is(knowledge, served ? "expert" : "asker", request.user)) {
                    JsonObject service = without(knowledge, "asker", "expert", "askerName", "expertName");
                    service.add("name", knowledge.get(served ? "askerName" : "expertName"));
                    service.addProperty("isExpert", !served);
                    services.add(service);
                }
            }
            return AppServer.ok(page(services, request));
        });
        server.route("GET", "naga/invoice/goods", AppServer.Auth.REQUIRED, request -> {
            List<JsonElement> goods = new ArrayList<>();
            for (JsonObject good : goods(state, seed, request.user)) {
                String type = request.query.get("type");
                String status = request.query.get("status");
                if ((type == null || is(good, "type", type)) && (status == null || is(good, "invoiceStatus", status))) {
                    goods.add(good);
                }
            }
            return AppServer.ok(page(goods, request));
        });
        // SendInvoiceData, not wrapped: the invoice as recorded, for the price the good was paid.
        server.route("POST", "naga/invoice", AppServer.Auth.REQUIRED, request -> {
            String goodsNumber = request.require("goodsNumber");
            JsonObject good = null;
            for (JsonObject candidate : goods(state, seed, request.user)) {
                good = is(candidate, "goodsNumber", goodsNumber) ? candidate : good;
            }
            if (good == null) {
                throw new AppServer.HttpError(404, "no such purchase");
            }
            JsonObject invoice = new JsonObject();
            for (String field : new String[]{"title", "contact", "mobile", "address"}) {
                invoice.addProperty(field, request.require(field));
            }
            invoice.addProperty("goodsNumber", goodsNumber);
            invoice.add("amount", good.get("price"));
            invoice.add("goodsType", good.get("type"));
            invoice.add("goodsName", good.get("name"));
            synchronized (state.invoices) {
                if (state.invoices.containsKey(goodsNumber)) {
                    throw new AppServer.HttpError(409, "an invoice was already requested");
                }
                state.invoices.put(goodsNumber, invoice);
            }
            return invoice;
        });
    }

    /** PushLiveListData of the logged-in user, for GET naga/meetings?type=live (MeetingRoutes may hand this type here). */
    static Object pushLiveList(MeetingRoutes catalogue, AppServer.Request request) {
        if (!PUSH_LIVE_LIST.equals(request.query.get("type"))) {
            throw new AppServer.HttpError(404, "only type=" + PUSH_LIVE_LIST + " is listed here");
        }
        if (request.user == null) {
            throw new AppServer.HttpError(401, "Unauthorized");
        }
        JsonArray content = new JsonArray();
        for (JsonObject meeting : catalogue.ownedBy(request.user)) {
            JsonArray sessions = meeting.getAsJsonArray("sessions");
            if ("SUCCESS".equals(MeetingRoutes.auditStatus(meeting)) && sessions.size() > 0) {
                JsonObject item = new JsonObject();
                item.add("name", meeting.get("name"));
                JsonArray withMeeting = new JsonArray();
                for (JsonElement element : sessions) {
                    JsonObject session = element.getAsJsonObject();
                    JsonObject copy = new JsonObject();
                    for (String field : new String[]{"id", "name", "startTime", "endTime"}) {
                        copy.add(field, session.get(field));
                    }
                    copy.addProperty("liveUrl", "rtmp://live.sydarel.example/live/" + session.get("id").getAsInt());
                    copy.add("meetingId", meeting.get("id"));
                    withMeeting.add(copy);
                }
                item.add("sessions", withMeeting);
                content.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        return AppServer.ok(data);
    }

    /** A copy without the fields that name users by mobile number or are not part of the answer. */
    private static JsonObject without(JsonObject record, String... fields) {
        JsonObject copy = record.deepCopy();
        for (String field : fields) {
            copy.remove(field);
        }
        return copy;
    }

    private static boolean is(JsonObject record, String field, String value) {
        return value != null && record.has(field) && value.equals(record.get(field).getAsString());
    }

    /** True when the record's field names the user (by username, or a seeded one by mobile number). */
    private static boolean is(JsonObject record, String field, State.User user) {
        return record.has(field) && !record.get(field).isJsonNull() && MeetingRoutes.names(record.get(field).getAsString(), user);
    }

    /** The paid meeting orders, then the seeded payments; with a side, only those where the user is on it. */
    private static List<JsonObject> payments(State state, JsonObject seed, String side, State.User user) {
        List<JsonObject> payments = MeetingRoutes.of(state).payments();
        for (JsonElement element : seed.getAsJsonArray("payments")) {
            payments.add(element.getAsJsonObject());
        }
        payments.removeIf(payment -> side != null && !is(payment, side, user));
        return payments;
    }

    private static JsonObject session(JsonObject meeting, int id) {
        for (JsonElement element : meeting.getAsJsonArray("sessions")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject knowledge(JsonObject seed, String number) {
        for (JsonElement element : seed.getAsJsonArray("knowledge")) {
            if (is(element.getAsJsonObject(), "knowledgeNumber", number)) {
                return element.getAsJsonObject();
            }
        }
        throw new AppServer.HttpError(404, "no such knowledge service");
    }

    /** IncomeContent entries of the user's account, newest first. */
    private static List<JsonElement> transactions(State state, JsonObject seed, State.User user) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject payment : payments(state, seed, null, user)) {
            String goods = payment.has("meeting") ? "MEETING" : "KNOWLEDGE";
            String type = is(payment, "payer", user) ? goods + "_PURCHASE"
                    : !is(payment, "payee", user) ? null : payment.has("payer") ? goods + "_SELL" : "CHARGE";
            if (type != null) {
                JsonObject entry = new JsonObject();
                entry.add("transNumber", payment.get("transNumber"));
                entry.add("amount", payment.get("amount"));
                entry.addProperty("serviceType", type);
                entry.add("createTime", payment.get("createTime"));
                entries.add(entry);
            }
        }
        Collections.sort(entries, (a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        return new ArrayList<JsonElement>(entries);
    }

    /** InvoiceData.ContentBean of each purchase of the user; the payment's number is the goods number. */
    private static List<JsonObject> goods(State state, JsonObject seed, State.User user) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject payment : payments(state, seed, "payer", user)) {
            boolean meeting = payment.has("meeting");
            JsonObject good = new JsonObject();
            good.add("goodsNumber", payment.get("transNumber"));
            good.addProperty("type", meeting ? "MEETING" : "KNOWLEDGE");
            good.add("price", payment.get("amount"));
            good.add("name", meeting ? MeetingRoutes.of(state).meeting(payment.get("meeting").getAsString()).get("name")
                    : knowledge(seed, payment.get("knowledge").getAsString()).get("description"));
            good.add("date", payment.get("createTime"));
            good.addProperty("invoiceStatus",
                    state.invoices.containsKey(payment.get("transNumber").getAsString()) ? "FINISHED" : "NOT_STARTED");
            goods.add(good);
        }
        return goods;
    }

    /** One page of items (page from 0; without a size, all of them) as the app's paged data classes hold it. */
    private static JsonObject page(List<JsonElement> items, AppServer.Request request) {
        int page = request.query.containsKey("page") ? Integer.parseInt(request.query.get("page")) : 0;
        int size = request.query.containsKey("size") ? Integer.parseInt(request.query.get("size")) : items.size();
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) {
            content.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("currentPage", page);
        data.addProperty("totalPageNumber", size == 0 ? 0 : (items.size() + size - 1) / size);
        data.addProperty("pageSize", size);
        data.addProperty("totalElement", items.size());
        data.add("content", content);
        return data;
    }
}
