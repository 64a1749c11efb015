/*
 * Experts and what hangs on them in the server replacement (AppServer), not the real server's store:
 * the expert profiles and their reviews (seed.json "experts"), followships, expert hot words (seed
 * "expertHotWords", then counted from searches), complaints, knowledge services and grabbed question
 * responses. One store per server State, in memory; ExpertRoutes and KnowledgeRoutes answer from it.
 * The app never creates a knowledge service, so tests open one here:
 * ExpertStore.of(server.state()).openKnowledge(..); taking a question (CircleRoutes) opens its response.
 * Users apply to become experts (CertificationRoutes); an application waits as VERIFYING until the
 * platform's reviewers decide, which only a test does here: review(username, approved, message).
 * An approved application becomes a listed expert profile and its user an EXPERT.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ExpertStore {
    /** Complaint refusals, as ExpertDetailActivity tells them apart. */
    public static final int NO_SERVICE_USED = 111;
    public static final int OWN_PROFILE = 113;
    public static final int COMPLAINED_BEFORE = 114;

    private static final Map<State, ExpertStore> STORES = new WeakHashMap<>();

    /** A knowledge service an expert gives a user; EndServiceData names these fields. */
    public static final class Knowledge {
        public String knowledgeNumber;
        public int expertId;
        public String expertUsername;
        public String username;
        public int period;
        public int price;
        public transient boolean finished;
    }

    /** A user's grab of a question, open until the asker accepts or rejects it. */
    public static final class Response {
        public int id;
        public String questionId;
        public String asker;
        public String responder;
        public Boolean solved;
    }

    private final State state;
    private final List<JsonObject> experts = new ArrayList<>();
    private final Map<String, Set<Integer>> follows = new LinkedHashMap<>();
    private final Map<String, Integer> hotWords = new LinkedHashMap<>();
    private final List<JsonObject> complaints = new ArrayList<>();
    private final Map<String, Knowledge> knowledge = new LinkedHashMap<>();
    private final List<Response> responses = new ArrayList<>();
    /** Applications by username: the form as sent, numbered, with "status" and "message". */
    private final Map<String, JsonObject> applications = new LinkedHashMap<>();
    private final List<JsonObject> invitations = new ArrayList<>();
    private int nextApplicationId = 1001;
    private int nextItemId = 10001;

    private ExpertStore(State state) {
        this.state = state;
        for (JsonElement expert : state.seed.getAsJsonArray("experts")) {
            experts.add(expert.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> word : state.seed.getAsJsonObject("expertHotWords").entrySet()) {
            hotWords.put(word.getKey(), word.getValue().getAsInt());
        }
    }

    public static ExpertStore of(State state) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(state, ExpertStore::new);
        }
    }

    public synchronized JsonObject expert(int id) {
        for (JsonObject expert : experts) {
            if (expert.get("id").getAsInt() == id) {
                return expert;
            }
        }
        return null;
    }

    public synchronized JsonObject expertOf(String username) {
        for (JsonObject expert : experts) {
            if (expert.get("username").getAsString().equals(username)) {
                return expert;
            }
        }
        return null;
    }

    /** Recommended experts: the best rated first, then those who solved more problems. */
    synchronized JsonObject recommended(int page, int size) {
        List<JsonObject> sorted = new ArrayList<>(experts);
        sorted.sort(Comparator.comparingDouble((JsonObject e) -> -e.get("star").getAsDouble())
                .thenComparingInt(e -> -e.get("problemsSolved").getAsInt()));
        return page(entries(sorted), page, size);
    }

    /** The experts the user follows, latest followed last. */
    synchronized JsonObject followed(String username, int page, int size) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : follows.getOrDefault(username, new LinkedHashSet<>())) {
            list.add(expert(id));
        }
        return page(entries(list), page, size);
    }

    /** Who follows the user's own expert profile: an expert row for a follower who is an expert, else a user row. */
    public synchronized JsonObject followers(String username, int page, int size) {
        JsonObject own = expertOf(username);
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Set<Integer>> follow : follows.entrySet()) {
            if (own == null || !follow.getValue().contains(own.get("id").getAsInt())) {
                continue;
            }
            JsonObject asExpert = expertOf(follow.getKey());
            JsonObject row = new JsonObject();
            if (asExpert != null) {
                row.add("expert", listed(asExpert));
            } else {
                State.User user = state.userByName(follow.getKey());
                JsonObject bean = new JsonObject();
                bean.addProperty("nickname", user == null ? follow.getKey() : user.nickname);
                bean.addProperty("questionAsked", 0);
                // the list signs every avatar, so a user without one gets the default picture
                boolean avatar = user != null && user.avatarBucket != null && user.avatarName != null;
                bean.add("avatarBucket", avatar ? new JsonPrimitive(user.avatarBucket) : state.seed.getAsJsonObject("config").get("ossBucketUser"));
                bean.add("avatarName", avatar ? new JsonPrimitive(user.avatarName) : state.seed.getAsJsonObject("defaultAvatar").get("name"));
                bean.addProperty("signature", user == null ? null : user.description);
                bean.add("areas", new JsonArray());
                row.add("user", bean);
            }
            rows.add(row);
        }
        return page(rows, page, size);
    }

    /** Experts whose name, an area or a tag holds q (any case); each search counts q as a hot word. */
    synchronized JsonObject search(String q, int page, int size) {
        String query = q == null ? "" : q.trim().toLowerCase();
        if (!query.isEmpty()) {
            hotWords.merge(q.trim(), 1, Integer::sum);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject expert : experts) {
            StringBuilder text = new StringBuilder(expert.get("realName").getAsString());
            for (JsonElement area : expert.getAsJsonArray("areas")) {
                text.append('\n').append(area.getAsJsonObject().get("name").getAsString())
                        .append('\n').append(area.getAsJsonObject().get("englishName").getAsString());
            }
            for (JsonElement tag : expert.getAsJsonArray("tags")) {
                text.append('\n').append(tag.getAsJsonObject().get("name").getAsString());
            }
            if (!query.isEmpty() && text.toString().toLowerCase().contains(query)) {
                found.add(expert);
            }
        }
        return page(entries(found), page, size);
    }

    /** The most searched words first (earlier seen first among equals). */
    public synchronized List<String> hotWords(int page, int size) {
        List<String> words = new ArrayList<>(hotWords.keySet());
        words.sort(Comparator.comparingInt(word -> -hotWords.get(word)));
        int from = Math.min(page * size, words.size());
        return new ArrayList<>(words.subList(from, Math.min(from + size, words.size())));
    }

    /** ExpertDetailData as the viewer (null for a visitor) sees it. */
    synchronized JsonObject detail(JsonObject expert, String viewer) {
        int id = expert.get("id").getAsInt();
        JsonObject detail = listed(expert);
        for (String name : new String[]{"experience", "gender", "signature", "username"}) {
            detail.add(name, expert.get(name));
        }
        int followers = 0;
        for (Set<Integer> followed : follows.values()) {
            followers += followed.contains(id) ? 1 : 0;
        }
        detail.addProperty("followerNumber", followers);
        detail.addProperty("followed", viewer != null && follows.getOrDefault(viewer, new LinkedHashSet<>()).contains(id));
        detail.addProperty("self", expert.get("username").getAsString().equals(viewer));
        detail.add("tags", owned(expert.getAsJsonArray("tags"), id));
        detail.add("certificates", owned(expert.getAsJsonArray("certificates"), id));
        return detail;
    }

    synchronized JsonObject comments(JsonObject expert, int page, int size) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement comment : expert.getAsJsonArray("comments")) {
            list.add(comment.getAsJsonObject());
        }
        JsonObject paged = page(list, page, size);
        paged.remove("onlineNumber");
        return paged;
    }

    /** False when the user already follows the expert. */
    synchronized boolean follow(String username, int expertId) {
        return follows.computeIfAbsent(username, k -> new LinkedHashSet<>()).add(expertId);
    }

    synchronized boolean unfollow(String username, int expertId) {
        Set<Integer> followed = follows.get(username);
        return followed != null && followed.remove(expertId);
    }

    /** 0 when the user may complain about the expert, else the refusal code. */
    synchronized int complaintRefusal(String username, JsonObject expert) {
        if (expert.get("username").getAsString().equals(username)) {
            return OWN_PROFILE;
        }
        for (JsonObject complaint : complaints) {
            if (complaint.get("username").getAsString().equals(username)
                    && complaint.get("expertId").getAsInt() == expert.get("id").getAsInt()) {
                return COMPLAINED_BEFORE;
            }
        }
        for (Knowledge service : knowledge.values()) {
            if (service.username.equals(username) && service.expertUsername.equals(expert.get("username").getAsString())) {
                return 0;
            }
        }
        return NO_SERVICE_USED;
    }

    synchronized void addComplaint(String username, JsonObject complaint) {
        JsonObject kept = complaint.deepCopy();
        kept.addProperty("username", username);
        kept.addProperty("time", System.currentTimeMillis());
        complaints.add(kept);
    }

    public synchronized List<JsonObject> complaints() {
        return new ArrayList<>(complaints);
    }

    /** Opens a knowledge service of the expert (a user; with an expert profile or not) for the user. */
    public synchronized Knowledge openKnowledge(String expertUsername, String username, int period, int price) {
        Knowledge service = new Knowledge();
        service.knowledgeNumber = "K" + (100001 + knowledge.size());
        JsonObject profile = expertOf(expertUsername);
        service.expertId = profile == null ? 0 : profile.get("id").getAsInt();
        service.expertUsername = expertUsername;
        service.username = username;
        service.period = period;
        service.price = price;
        knowledge.put(service.knowledgeNumber, service);
        return service;
    }

    public synchronized Knowledge knowledge(String knowledgeNumber) {
        return knowledge.get(knowledgeNumber);
    }

    /** The unfinished knowledge service between the two users (either one the expert), or null. */
    synchronized Knowledge ongoingKnowledge(String one, String other) {
        for (Knowledge service : knowledge.values()) {
            if (!service.finished && (service.expertUsername.equals(one) && service.username.equals(other)
                    || service.expertUsername.equals(other) && service.username.equals(one))) {
                return service;
            }
        }
        return null;
    }

    synchronized void finish(Knowledge service) {
        service.finished = true;
    }

    /** Records that responder grabbed the asker's question; the asker later accepts or rejects it. */
    public synchronized Response openResponse(String questionId, String asker, String responder) {
        Response response = new Response();
        response.id = responses.size() + 1;
        response.questionId = questionId;
        response.asker = asker;
        response.responder = responder;
        responses.add(response);
        return response;
    }

    public synchronized Response response(String questionId, int id) {
        for (Response response : responses) {
            if (response.id == id && response.questionId.equals(questionId)) {
                return response;
            }
        }
        return null;
    }

    /** The undecided response between the two users (either one the asker), or null. */
    synchronized Response openResponseBetween(String one, String other) {
        for (Response response : responses) {
            if (response.solved == null && (response.asker.equals(one) && response.responder.equals(other)
                    || response.asker.equals(other) && response.responder.equals(one))) {
                return response;
            }
        }
        return null;
    }

    synchronized void decide(Response response, boolean solved) {
        response.solved = solved;
    }

    /** NONE, or where the user's application stands: VERIFYING, SUCCESS or FAILURE. */
    public synchronized String certification(String username) {
        JsonObject application = applications.get(username);
        return application != null ? application.get("status").getAsString() : expertOf(username) != null ? "SUCCESS" : "NONE";
    }

    /** The user's application or expert profile (ExpertAuthCurData and ExpertAreasData read it), or null. */
    public synchronized JsonObject current(String username) {
        JsonObject application = applications.get(username);
        return application != null ? application : expertOf(username);
    }

    /** Files the form (resubmit: over the rejected application); it waits as VERIFYING. False when the status forbids it. */
    synchronized boolean apply(String username, JsonObject form, boolean resubmit) {
        if (!certification(username).equals(resubmit ? "FAILURE" : "NONE")) {
            return false;
        }
        JsonObject application = form.deepCopy();
        int id = resubmit ? applications.get(username).get("id").getAsInt() : nextApplicationId++;
        application.addProperty("id", id);
        application.addProperty("username", username);
        application.addProperty("status", "VERIFYING");
        number(application, id);
        applications.put(username, application);
        return true;
    }

    /** Test hook standing for the platform's reviewers: the application passes (its user becomes an expert) or is rejected. */
    public synchronized void review(String username, boolean approved, String message) {
        JsonObject application = applications.get(username);
        application.addProperty("status", approved ? "SUCCESS" : "FAILURE");
        application.addProperty("message", message);
        if (approved) {
            State.User user = state.userByName(username);
            synchronized (state) {
                user.role.clear();
                user.role.add("EXPERT");
            }
            application.addProperty("star", 0);
            application.addProperty("problemsSolved", 0);
            application.addProperty("online", false);
            application.addProperty("gender", user.gender);
            application.addProperty("signature", user.description);
            application.add("comments", new JsonArray());
            experts.add(application);
        }
    }

    /** An expert's new areas and tags (SendExpertGoodAreasData), numbered and stored; false for a non-expert. */
    synchronized boolean updateAreas(String username, JsonObject areasAndTags) {
        JsonObject profile = current(username);
        if (profile == null || !"SUCCESS".equals(certification(username))) {
            return false;
        }
        profile.add("areas", areasAndTags.getAsJsonArray("areas").deepCopy());
        profile.add("tags", areasAndTags.has("tags") && areasAndTags.get("tags").isJsonArray()
                ? areasAndTags.getAsJsonArray("tags").deepCopy() : new JsonArray());
        number(profile, profile.get("id").getAsInt());
        return true;
    }

    /** Gives new areas, tags and certificates ids and the expert's id; areas are priced in CNY. */
    private void number(JsonObject profile, int expertId) {
        for (String list : new String[]{"areas", "tags", "certificates"}) {
            if (!profile.has(list) || !profile.get(list).isJsonArray()) {
                profile.add(list, new JsonArray());
            }
            for (JsonElement element : profile.getAsJsonArray(list)) {
                JsonObject item = element.getAsJsonObject();
                if (!item.has("id") || item.get("id").getAsInt() == 0) {
                    item.addProperty("id", nextItemId++);
                }
                item.addProperty("expertId", expertId);
                item.remove("imgPath");
                if (list.equals("areas")) {
                    item.addProperty("currency", "CNY");
                }
            }
        }
    }

    /** Records an invitation for a number no user has; the code goes out by SMS (printed). */
    synchronized String invite(String from, JsonObject invitation) {
        JsonObject kept = invitation.deepCopy();
        kept.addProperty("from", from);
        kept.addProperty("invitationCode", state.randomHex(4).toUpperCase());
        invitations.add(kept);
        System.out.println("[sms] to " + kept.get("mobileAreaCode").getAsString() + " " + kept.get("mobile").getAsString()
                + ": invited as an expert, code " + kept.get("invitationCode").getAsString());
        return kept.get("invitationCode").getAsString();
    }

    public synchronized List<JsonObject> invitations() {
        return new ArrayList<>(invitations);
    }

    private List<JsonObject> entries(List<JsonObject> list) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject expert : list) {
            JsonObject row = new JsonObject();
            row.add("expert", listed(expert));
            rows.add(row);
        }
        return rows;
    }

    /** ExpertData.ContentBean.ExpertBean: the fields a list row shows. */
    private JsonObject listed(JsonObject expert) {
        int id = expert.get("id").getAsInt();
        JsonObject bean = new JsonObject();
        bean.addProperty("id", id);
        bean.addProperty("status", "SUCCESS");
        for (String name : new String[]{"realName", "star", "problemsSolved", "avatarName"}) {
            bean.add(name, expert.get(name));
        }
        bean.add("avatarBucket", state.seed.getAsJsonObject("config").get("ossBucketUser"));
        JsonArray areas = owned(expert.getAsJsonArray("areas"), id);
        for (JsonElement area : areas) {
            area.getAsJsonObject().addProperty("currency", "CNY");
        }
        bean.add("areas", areas);
        return bean;
    }

    private JsonArray owned(JsonArray items, int expertId) {
        JsonArray copy = items.deepCopy();
        for (JsonElement item : copy) {
            item.getAsJsonObject().addProperty("expertId", expertId);
        }
        return copy;
    }

    /** One page of rows as ExpertData / ExpertCommentsData carry it. */
    private JsonObject page(List<JsonObject> rows, int page, int size) {
        int online = 0;
        JsonArray content = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject expert = rows.get(i).getAsJsonObject("expert");
            JsonObject profile = expert == null ? null : expert(expert.get("id").getAsInt());
            online += profile != null && profile.get("online").getAsBoolean() ? 1 : 0;
            if (i >= page * size && i < (page + 1) * size) {
                content.add(rows.get(i));
            }
        }
        JsonObject paged = new JsonObject();
        paged.addProperty("onlineNumber", online);
        paged.addProperty("currentPage", page);
        paged.addProperty("pageSize", size);
        paged.addProperty("totalPageNumber", size == 0 ? 0 : (rows.size() + size - 1) / size);
        paged.addProperty("totalElement", rows.size());
        paged.add("content", content);
        return paged;
    }
}
