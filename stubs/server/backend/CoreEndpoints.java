/*
 * Part of the stand-in backend (see Backend): the users, log in, the home screen's summary, the
 * search list and the profile settings, computed from stubs/server/data/users.json and home.json
 * and from what the app posts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreEndpoints {

    /** The users by id, each with its record from the seed and what the app changed. */
    public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    /** Every point a user earned: {user_id, points, source}. */
    public final List<JsonObject> points = new ArrayList<JsonObject>();
    /** The search list: each module or alert the menu's search can find. */
    public final List<JsonObject> searchItems = new ArrayList<JsonObject>();
    private final Map<String, String> lastLogin = new LinkedHashMap<String, String>();
    private final Map<String, Integer> logins = new LinkedHashMap<String, Integer>();
    private final Backend backend;
    private final JsonObject home;

    CoreEndpoints(Backend backend) throws Exception {
        this.backend = backend;
        for (JsonElement user : backend.seed("users").getAsJsonArray()) {
            users.put(user.getAsJsonObject().get("user_id").getAsString(), user.getAsJsonObject());
        }
        home = backend.seed("home").getAsJsonObject();
        backend.register("login_api_new", this::login);
        backend.register("home_api_p6", this::home);
        backend.register("search_updated_api", this::search);
        backend.register("settings_api", this::settings);
    }

    public void earn(String userId, int amount, String source) {
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", userId);
        entry.addProperty("points", amount);
        entry.addProperty("source", source);
        points.add(entry);
    }

    public int score(String userId) {
        int total = 0;
        for (JsonObject entry : points) {
            if (entry.get("user_id").getAsString().equals(userId)) {
                total += entry.get("points").getAsInt();
            }
        }
        return total;
    }

    /** 1 for the user with the most points; users with equal points share a rank. */
    public int rank(String userId) {
        int rank = 1;
        int mine = score(userId);
        for (String other : users.keySet()) {
            if (score(other) > mine) {
                rank++;
            }
        }
        return rank;
    }

    public JsonObject tier(String userId) {
        int score = score(userId);
        for (JsonElement tier : home.getAsJsonArray("tiers")) {
            if (score >= tier.getAsJsonObject().get("from").getAsInt()) {
                return tier.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    public int logins(String userId) {
        Integer count = logins.get(userId);
        return count == null ? 0 : count;
    }

    private JsonObject login(Backend.Call call) {
        JsonObject form = call.body.has("chk_login") ? call.body.getAsJsonObject("chk_login") : new JsonObject();
        String usr = form.has("usr") ? form.get("usr").getAsString() : "";
        String pwd = form.has("pwd") ? form.get("pwd").getAsString() : "";
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(usr.trim())) {
                if (!user.get("password").getAsString().equals(pwd)) {
                    return Backend.failure("Wrong password for " + usr.trim());
                }
                String id = user.get("user_id").getAsString();
                boolean first = logins(id) == 0;
                if (first) {
                    earn(id, home.get("welcome_points").getAsInt(), "first login");
                }
                logins.put(id, logins(id) + 1);
                String previous = lastLogin.get(id);
                lastLogin.put(id, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                if (previous != null) {
                    lastLogin.put(id + "_previous", previous);
                }
                JsonObject reply = Backend.success();
                JsonObject output = reply.getAsJsonObject("Output");
                for (String key : new String[] {"user_id", "first_name", "last_name", "mobile", "user_type", "country", "language_code"}) {
                    output.add(key, user.get(key));
                }
                output.addProperty("first_time_status", first ? "0" : "1");
                output.addProperty("pomoter_img", backend.baseUrl() + "files/" + user.get("image").getAsString());
                // A tier's bonus waits to be unlocked: the app opens its bonus screen.
                AlertEndpoints redeem = AlertEndpoints.of(backend);
                int bonus = redeem.tierBonus(id);
                output.add("Membership_Status", tier(id).get("membership"));
                output.addProperty("bonus", bonus);
                output.addProperty("Reward_balance", redeem.balance(id));
                output.addProperty("Notify_Status", bonus > 0 && !redeem.bonuses.containsKey(id + ":" + tier(id).get("membership").getAsString()) ? "1" : "0");
                return reply;
            }
        }
        return Backend.failure("No user with the e-mail " + usr.trim());
    }

    JsonObject home(Backend.Call call) {
        String id = call.param("promo_id");
        JsonObject user = users.get(id);
        if (user == null) {
            return Backend.failure("Unknown user " + id);
        }
        JsonObject news = new JsonObject();
        news.addProperty("totalCourses", backend.totalCourses());
        news.addProperty("courseCompleted", backend.coursesCompleted(id));
        news.addProperty("rewardPoints", "" + score(id));
        news.addProperty("score", "" + score(id));
        news.addProperty("promoter_name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
        String previous = lastLogin.get(id + "_previous");
        news.addProperty("last_login", previous != null ? previous : lastLogin.containsKey(id) ? lastLogin.get(id) : "");
        news.addProperty("rank", "" + rank(id));
        JsonObject tier = tier(id);
        news.add("membership", tier.get("membership"));
        news.add("membership_name", tier.get("membership_name"));
        news.addProperty("alert_count", "" + backend.unreadAlerts(id));
        JsonArray images = new JsonArray();
        for (JsonElement banner : home.getAsJsonArray("banners")) {
            JsonObject image = new JsonObject();
            image.addProperty("image_url", backend.baseUrl() + "files/" + banner.getAsString());
            images.add(image);
        }
        news.add("NewsImage", images);
        JsonObject reply = new JsonObject();
        reply.add("News", news);
        return reply;
    }

    private JsonObject search(Backend.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement alert : backend.alerts) {
            JsonObject item = alert.getAsJsonObject().deepCopy();
            item.add("title", item.get("alertsTitle"));
            item.addProperty("searchType", "alert");
            list.add(item);
        }
        for (JsonObject item : searchItems) {
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("Search", list);
        return reply;
    }

    private JsonObject settings(Backend.Call call) {
        JsonObject info = call.body.getAsJsonObject("settings_info");
        JsonObject user = info == null ? null : users.get(info.get("promoter_id").getAsString());
        if (user == null) {
            return Backend.failure("Unknown user");
        }
        user.add("first_name", info.get("firstName"));
        user.add("last_name", info.get("lastName"));
        user.add("mobile", info.get("mobile"));
        if (!info.get("password").getAsString().isEmpty()) {
            user.add("password", info.get("password"));
        }
        if (!info.get("promoter_img").getAsString().equals(".jpg")) {
            user.add("image", info.get("promoter_img"));
        }
        return Backend.success();
    }
}
