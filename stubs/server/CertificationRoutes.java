/*
 * Expert certification calls of the server replacement (AppServer), not the real server: a user's
 * application to become an expert and its resubmission after a rejection, where it stands, the
 * application or profile itself, an expert's own areas and tags, and invitations of experts by SMS.
 * Kept in ExpertStore. Rules, as SubmitAuthDelegate and ExpertSubjectActivity check them: only a
 * USER applies, with a real name of 2-20 characters, an ID type and number, the photo and both ID
 * sides and at least one certificate uploaded to the object store, a CV, and one to three areas, one
 * of them primary, each described in 4-1000 characters. Registered before ExpertRoutes, whose
 * naga/experts/{id} would take naga/experts/current.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CertificationRoutes {
    /** The number is a user already (ChatState.PHONE_ALREADY_EXISTS, as InviteExpertSmsActivity reads it). */
    static final int PHONE_ALREADY_EXISTS = 104;

    private CertificationRoutes() {
    }

    static void addTo(AppServer server) {
        final ExpertStore store = ExpertStore.of(server.state());
        server.route("POST", "naga/experts", AppServer.Auth.REQUIRED, request -> apply(server, store, request, false));
        server.route("POST", "naga/experts/update", AppServer.Auth.REQUIRED, request -> apply(server, store, request, true));
        server.route("GET", "naga/experts/current", AppServer.Auth.REQUIRED,
                request -> AppServer.ok(store.current(request.user.username)));
        server.route("GET", "naga/experts/current/status", AppServer.Auth.REQUIRED,
                request -> AppServer.ok(store.certification(request.user.username)));
        // SendExpertGoodAreasData in and out, not wrapped.
        server.route("POST", "naga/experts/current/partial", AppServer.Auth.REQUIRED, request -> {
            JsonArray areas = areas(server.state(), request.body, true);
            for (JsonElement area : areas) {
                if (area.getAsJsonObject().get("price").getAsInt() < 0) {
                    throw new AppServer.HttpError(400, "a price is not negative");
                }
            }
            if (!store.updateAreas(request.user.username, request.body)) {
                throw new AppServer.HttpError(403, "not an expert");
            }
            JsonObject profile = store.current(request.user.username);
            JsonObject saved = new JsonObject();
            saved.add("areas", profile.get("areas"));
            saved.add("tags", profile.get("tags"));
            return saved;
        });
        server.route("POST", "naga/experts/invitation", AppServer.Auth.REQUIRED, request -> {
            String areaCode = request.require("mobileAreaCode");
            String mobile = request.require("mobile");
            request.require("realName");
            if (server.state().user(areaCode, mobile) != null) {
                return AppServer.fail(PHONE_ALREADY_EXISTS, "phone number already exists");
            }
            JsonObject code = new JsonObject();
            code.addProperty("invitationCode", store.invite(request.user.username, request.body));
            return AppServer.ok(code);
        });
    }

    private static Object apply(AppServer server, ExpertStore store, AppServer.Request request, boolean resubmit) {
        if (!request.user.role.contains("USER")) {
            throw new AppServer.HttpError(403, "only a user applies to be an expert");
        }
        JsonObject form = request.body;
        String realName = request.require("realName").trim();
        if (realName.length() < 2 || realName.length() > 20) {
            throw new AppServer.HttpError(400, "the real name has 2 to 20 characters");
        }
        if (!request.require("identityType").matches("ID|HUKOU|PASSPORT|OTHER")) {
            throw new AppServer.HttpError(400, "unknown identity type");
        }
        if (request.require("identityNumber").trim().length() > 200) {
            throw new AppServer.HttpError(400, "the identity number has at most 200 characters");
        }
        request.require("experience");
        uploaded(server, request.body("avatarBucket"), request.body("avatarName"));
        uploaded(server, request.body("identityFrontBucket"), request.body("identityFrontName"));
        uploaded(server, request.body("identityBackBucket"), request.body("identityBackName"));
        JsonArray certificates = form.has("certificates") && form.get("certificates").isJsonArray()
                ? form.getAsJsonArray("certificates") : new JsonArray();
        if (certificates.size() == 0) {
            throw new AppServer.HttpError(400, "at least one certificate");
        }
        for (JsonElement certificate : certificates) {
            JsonObject image = certificate.getAsJsonObject();
            uploaded(server, string(image, "imageBucket"), string(image, "imageName"));
        }
        areas(server.state(), form, false);
        if (!store.apply(request.user.username, form, resubmit)) {
            throw new AppServer.HttpError(409, "the application is " + store.certification(request.user.username));
        }
        return AppServer.ok(null);
    }

    /**
     * The form's areas, checked: one to three, one primary, a known subject (names filled in), and a
     * description of 4-1000 characters (byWidth: of width 8 or more, ExpertSubjectActivity's measure).
     */
    private static JsonArray areas(State state, JsonObject form, boolean byWidth) {
        JsonArray areas = form.has("areas") && form.get("areas").isJsonArray() ? form.getAsJsonArray("areas") : new JsonArray();
        int primary = 0;
        for (JsonElement element : areas) {
            JsonObject area = element.getAsJsonObject();
            primary += area.has("primary") && area.get("primary").getAsBoolean() ? 1 : 0;
            String description = string(area, "description");
            if (description == null || description.length() > 1000
                    || (byWidth ? ExpertRoutes.width(description) < 8 : description.trim().length() < 4)) {
                throw new AppServer.HttpError(400, "an area's description is too short or too long");
            }
            JsonObject subject = SubscriptionRoutes.subject(state, area.has("subjectId") ? area.get("subjectId").getAsInt() : 0);
            if (subject == null && string(area, "name") == null) {
                throw new AppServer.HttpError(400, "an area names its subject");
            }
            if (subject != null) {
                area.add("name", subject.get("name"));
                area.add("englishName", subject.get("englishName"));
            } else if (string(area, "englishName") == null) {
                area.add("englishName", area.get("name"));
            }
            if (!area.has("price")) {
                area.addProperty("price", 0);
            }
        }
        if (areas.size() < 1 || areas.size() > 3 || primary != 1) {
            throw new AppServer.HttpError(400, "one to three areas, one of them primary");
        }
        return areas;
    }

    private static void uploaded(AppServer server, String bucket, String name) {
        if (bucket == null || name == null || server.objectStore().get(bucket, name) == null) {
            throw new AppServer.HttpError(400, "photo " + bucket + "/" + name + " was not uploaded");
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
