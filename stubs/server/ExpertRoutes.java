/*
 * Expert calls of the server replacement (AppServer), not the real server: expert lists (recommended,
 * followed, followers), search and its hot words, an expert's profile and reviews, follow/unfollow
 * and complaints, answered from ExpertStore.
 */
package server;

import com.google.gson.JsonObject;

final class ExpertRoutes {
    private ExpertRoutes() {
    }

    static void addTo(AppServer server) {
        final ExpertStore store = ExpertStore.of(server.state());
        // ?followed / ?followers (with a login) list the user's followed experts / followers; else recommended.
        server.route("GET", "naga/experts", AppServer.Auth.OPTIONAL, request -> {
            int page = number(request.query.get("page"), 0);
            int size = number(request.query.get("size"), 10);
            boolean followed = request.query.containsKey("followed");
            if (!followed && !request.query.containsKey("followers")) {
                return AppServer.ok(store.recommended(page, size));
            }
            if (request.user == null) {
                throw new AppServer.HttpError(401, "Unauthorized");
            }
            return AppServer.ok(followed ? store.followed(request.user.username, page, size)
                    : store.followers(request.user.username, page, size));
        });
        server.route("GET", "naga/experts/search", AppServer.Auth.NONE, request -> AppServer.ok(
                store.search(request.query.get("q"), number(request.query.get("page"), 0), number(request.query.get("size"), 10))));
        server.route("GET", "naga/hotwords/expert", AppServer.Auth.NONE, request -> AppServer.ok(
                store.hotWords(number(request.query.get("page"), 0), number(request.query.get("size"), 10))));
        server.route("GET", "naga/experts/{id}", AppServer.Auth.OPTIONAL, request -> AppServer.ok(
                store.detail(expert(store, request.params.get("id")), request.user == null ? null : request.user.username)));
        server.route("GET", "naga/experts/{id}/comments", AppServer.Auth.NONE, request -> AppServer.ok(
                store.comments(expert(store, request.params.get("id")), number(request.query.get("page"), 0), number(request.query.get("size"), 10))));
        // Body {expertId, username}: the expert's id and the expert's username, which must belong together.
        server.route("POST", "naga/followship", AppServer.Auth.REQUIRED, request -> {
            JsonObject expert = followedExpert(store, request);
            if (expert.get("username").getAsString().equals(request.user.username)) {
                throw new AppServer.HttpError(400, "an expert cannot follow himself");
            }
            store.follow(request.user.username, expert.get("id").getAsInt());
            return AppServer.ok(null);
        });
        server.route("POST", "naga/followship/unfollow", AppServer.Auth.REQUIRED, request -> {
            store.unfollow(request.user.username, followedExpert(store, request).get("id").getAsInt());
            return AppServer.ok(null);
        });
        server.route("GET", "naga/complains/can", AppServer.Auth.REQUIRED, request -> {
            int refusal = store.complaintRefusal(request.user.username, expert(store, request.query.get("expertId")));
            return refusal == 0 ? AppServer.ok(null) : AppServer.fail(refusal, "cannot complain");
        });
        // ComplainData in and out, not wrapped, so a refusal is an HTTP error.
        server.route("POST", "naga/complains", AppServer.Auth.REQUIRED, request -> {
            JsonObject expert = expert(store, request.require("expertId"));
            String content = request.require("content");
            if (width(content) < 20 || width(content) > 1000) {
                throw new AppServer.HttpError(400, "content must measure 20 to 1000");
            }
            if (!request.require("type").matches("INCONSISTENT_CONTENT|POOR_MANNER|OBSCENITY_REACTION|OTHER")) {
                throw new AppServer.HttpError(400, "unknown complaint type");
            }
            if (store.complaintRefusal(request.user.username, expert) != 0) {
                throw new AppServer.HttpError(403, "cannot complain");
            }
            store.addComplaint(request.user.username, request.body);
            return request.body;
        });
    }

    private static JsonObject expert(ExpertStore store, String id) {
        JsonObject expert = id != null && id.matches("\\d{1,9}") ? store.expert(Integer.parseInt(id)) : null;
        if (expert == null) {
            throw new AppServer.HttpError(404, "no such expert");
        }
        return expert;
    }

    private static JsonObject followedExpert(ExpertStore store, AppServer.Request request) {
        JsonObject expert = expert(store, request.require("expertId"));
        if (!expert.get("username").getAsString().equals(request.body("username"))) {
            throw new AppServer.HttpError(400, "username is not this expert's");
        }
        return expert;
    }

    private static int number(String value, int otherwise) {
        return value != null && value.matches("\\d{1,6}") ? Integer.parseInt(value) : otherwise;
    }

    /** The app's measure of a complaint: a full-width (CJK) character counts 2, others 1. */
    private static int width(String text) {
        int width = 0;
        for (char c : text.toCharArray()) {
            width += c >= '\u0391' && c <= '\uFFE5' ? 2 : 1;
        }
        return width;
    }
}
