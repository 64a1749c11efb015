/*
 * Start-up calls of the server replacement (AppServer), not the real server: the app's
 * configuration, the country calling codes and the update record (all from seed.json), the files
 * it hosts (the package the update record links to), and STS-style keys for the object store,
 * each kept in State with its expiry.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class ConfigRoutes {
    private ConfigRoutes() {
    }

    static void addTo(final AppServer server) {
        final State state = server.state();
        // ConfigData, not wrapped in the envelope; the endpoint names this server's object store.
        server.route("GET", "naga/configs", AppServer.Auth.NONE, request -> {
            JsonObject config = state.seed.getAsJsonObject("config").deepCopy();
            config.addProperty("ossEndPoint", server.ossEndPoint());
            return config;
        });
        // SelectCountryData, not wrapped: one seed list gives both lists, so they stay index-aligned.
        server.route("GET", "naga/v2/configs/mobileAreaCode", AppServer.Auth.NONE, request -> {
            JsonArray chinese = new JsonArray();
            JsonArray english = new JsonArray();
            for (JsonElement element : state.seed.getAsJsonArray("areaCodes")) {
                JsonObject area = element.getAsJsonObject();
                chinese.add(country(area.get("chinese").getAsString(), area.get("code").getAsString()));
                english.add(country(area.get("english").getAsString(), area.get("code").getAsString()));
            }
            JsonObject countries = new JsonObject();
            countries.add("chinese", chinese);
            countries.add("english", english);
            return countries;
        });
        server.route("GET", "naga/v2/configs/updateInfo", AppServer.Auth.NONE,
                request -> AppServer.ok(state.seed.getAsJsonObject("updateInfo")));
        server.route("GET", "files/{name}", AppServer.Auth.NONE, request -> {
            byte[] file = state.files.get(request.params.get("name"));
            if (file == null) {
                throw new AppServer.HttpError(404, "no file " + request.params.get("name"));
            }
            return file;
        });
        // Visitors get keys too; a logged-in user's keys are recorded under the username.
        server.route("POST", "naga/oss/token", AppServer.Auth.OPTIONAL, request -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject keys = new JsonObject();
            keys.addProperty("status", "200");
            keys.addProperty("accessKeyId", "STS." + state.randomHex(8));
            keys.addProperty("accessKeySecret", state.randomHex(16));
            keys.addProperty("securityToken", state.randomHex(32));
            keys.addProperty("expiration", format.format(new Date(System.currentTimeMillis() + state.ossKeyLifetimeMillis)));
            JsonObject record = keys.deepCopy();
            record.addProperty("username", request.user == null ? null : request.user.username);
            state.ossCredentials.put(keys.get("accessKeyId").getAsString(), record);
            return AppServer.ok(keys);
        });
    }

    private static JsonObject country(String name, String code) {
        JsonObject country = new JsonObject();
        country.addProperty("country", name);
        country.addProperty("code", code);
        return country;
    }
}
