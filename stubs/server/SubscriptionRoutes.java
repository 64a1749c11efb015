/*
 * Followed subjects in the server replacement (AppServer), not the real server: each user's
 * subscriptions to subjects of the catalogues (seed.json "subjects"), which decide the home feed's
 * "interested" row (MeetingRoutes), and the top subjects offered to pick from (naga/subjects?top,
 * answered by MeetingRoutes). A subject typed in by name that no catalogue holds (sent with id 0) is
 * kept by name; it matches no meeting. Kept per server in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class SubscriptionRoutes {
    private static final Map<State, SubscriptionRoutes> BY_STATE = new HashMap<>();

    private final State state;
    /** Each user's followed subjects ({id, name, englishName}) in the order chosen, by username. */
    private final Map<String, List<JsonObject>> subscriptions = new LinkedHashMap<>();

    private SubscriptionRoutes(State state) {
        this.state = state;
    }

    public static synchronized SubscriptionRoutes of(State state) {
        return BY_STATE.computeIfAbsent(state, SubscriptionRoutes::new);
    }

    static void addTo(AppServer server) {
        final SubscriptionRoutes area = of(server.state());
        final MeetingRoutes meetings = MeetingRoutes.of(server.state());
        // FocusSubjectsData, not wrapped: the user's subjects first, then the top ones not followed yet.
        server.route("GET", "naga/subscribes", AppServer.Auth.REQUIRED, request -> {
            JsonArray data = new JsonArray();
            Set<Integer> followed = new HashSet<>();
            for (JsonObject subject : area.subscribed(request.user.username)) {
                data.add(area.focus(subject, true));
                followed.add(subject.get("id").getAsInt());
            }
            for (JsonObject subject : meetings.topSubjects()) {
                if (!followed.contains(subject.get("id").getAsInt())) {
                    data.add(area.focus(subject, false));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        });
        // SendFocusSubjectsData {subjects: [{id, name}]}: the user now follows exactly these.
        server.route("POST", "naga/subscribes", AppServer.Auth.REQUIRED, request -> {
            List<JsonObject> chosen = new ArrayList<>();
            JsonArray subjects = request.body.has("subjects") && request.body.get("subjects").isJsonArray()
                    ? request.body.getAsJsonArray("subjects") : new JsonArray();
            for (JsonElement element : subjects) {
                JsonObject sent = element.getAsJsonObject();
                int id = sent.has("id") && !sent.get("id").isJsonNull() ? sent.get("id").getAsInt() : 0;
                String name = sent.has("name") && !sent.get("name").isJsonNull() ? sent.get("name").getAsString() : null;
                JsonObject subject = id != 0 ? subject(server.state(), id) : named(server.state(), name);
                if (subject == null && (id != 0 || name == null || name.trim().isEmpty())) {
                    throw new AppServer.HttpError(400, "no subject " + (id != 0 ? id : name));
                }
                JsonObject kept = new JsonObject();
                kept.addProperty("id", subject == null ? 0 : subject.get("id").getAsInt());
                kept.addProperty("name", subject == null ? name.trim() : subject.get("name").getAsString());
                kept.addProperty("englishName", subject == null ? name.trim() : subject.get("englishName").getAsString());
                chosen.add(kept);
            }
            area.follow(request.user.username, chosen);
            return AppServer.ok(null);
        });
    }

    /** The subjects the user follows. */
    public synchronized List<JsonObject> subscribed(String username) {
        return new ArrayList<>(subscriptions.getOrDefault(username, new ArrayList<>()));
    }

    private synchronized void follow(String username, List<JsonObject> subjects) {
        subscriptions.put(username, subjects);
    }

    /** How many users follow the subject. */
    synchronized int followers(int subjectId) {
        int count = 0;
        for (List<JsonObject> followed : subscriptions.values()) {
            for (JsonObject subject : followed) {
                count += subject.get("id").getAsInt() == subjectId ? 1 : 0;
            }
        }
        return count;
    }

    /** FocusSubjectsData.DataBean of a subject. */
    private JsonObject focus(JsonObject subject, boolean subscribed) {
        JsonObject bean = new JsonObject();
        bean.add("subjectId", subject.get("id"));
        bean.add("subjectName", subject.get("name"));
        bean.add("subjectEnglishName", subject.get("englishName"));
        bean.addProperty("subscribeNumber", followers(subject.get("id").getAsInt()));
        bean.addProperty("subscribed", subscribed);
        return bean;
    }

    /** A subject of the catalogues (main or second level) by id, or null. */
    static JsonObject subject(State state, int id) {
        for (JsonObject subject : all(state)) {
            if (subject.get("id").getAsInt() == id) {
                return subject;
            }
        }
        return null;
    }

    /** A subject of the catalogues by its chinese or english name (any case), or null. */
    static JsonObject named(State state, String name) {
        for (JsonObject subject : all(state)) {
            for (String field : new String[]{"name", "englishName"}) {
                if (name != null && subject.get(field).getAsString().toLowerCase(Locale.ROOT).equals(name.trim().toLowerCase(Locale.ROOT))) {
                    return subject;
                }
            }
        }
        return null;
    }

    private static List<JsonObject> all(State state) {
        List<JsonObject> all = new ArrayList<>();
        JsonObject catalogues = state.seed.getAsJsonObject("subjects");
        for (String catalogue : new String[]{"general", "referred"}) {
            for (JsonElement main : catalogues.getAsJsonArray(catalogue)) {
                all.add(main.getAsJsonObject());
                for (JsonElement second : main.getAsJsonObject().getAsJsonArray("secondSubjects")) {
                    all.add(second.getAsJsonObject());
                }
            }
        }
        return all;
    }
}
