/*
 * Part of the stand-in backend (see Backend): the Learn section: product menu, training modules, slides, tests and points, SMILE, daily quiz, special modules, test score progress.
 * Seeds: learn_menu.json (the offline menu: products, families, categories, sub-categories, special
 * modules; the date of its product data), learn_modules.json (the sections, slides, icons, colours and
 * test questions of a module; a special module's own sections by its type), learn_smile.json and learn_quiz.json. Every module of the menu (a sub-category, a category opened as a "title",
 * a special module) counts as a course; points go through core.earn and results are kept per user.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LearnEndpoints {

    private final Backend backend;
    private final JsonObject menu;
    private final JsonObject content;
    private final JsonObject smile;
    private final JsonArray quizzes;
    /** "<user_id>:<quiz id>" of each daily quiz a user finished. */
    public final Set<String> quizzesDone = new LinkedHashSet<String>();
    /** Each module by id: id, name, family (product id), product_name, product_type, title_type, available. */
    public final Map<String, JsonObject> modules = new LinkedHashMap<String, JsonObject>();
    /** The categories by id (with their Sub_category list), for products_menu3. */
    private final Map<String, JsonObject> categories = new LinkedHashMap<String, JsonObject>();
    /** Every test result: {user_id, course_id, type, answer_count, total, time}. */
    public final List<JsonObject> results = new ArrayList<JsonObject>();
    /** "<user_id>:<module id>" of each module whose 2 points a user earned. */
    public final Set<String> moduleEarned = new LinkedHashSet<String>();
    /** When each user's results last changed (for test_progress_sync_api). */
    private final Map<String, String> updated = new LinkedHashMap<String, String>();

    LearnEndpoints(Backend backend) throws Exception {
        this.backend = backend;
        menu = backend.seed("learn_menu").getAsJsonObject();
        content = backend.seed("learn_modules").getAsJsonObject();
        smile = backend.seed("learn_smile").getAsJsonObject();
        quizzes = backend.seed("learn_quiz").getAsJsonArray();
        String icon = backend.baseUrl() + "files/learn_icon.png";
        JsonArray products = menu.getAsJsonArray("Products");
        int order = 0;
        for (int block = 0; block < products.size(); block++) {
            for (JsonElement p : products.get(block).getAsJsonObject().getAsJsonArray(block == 0 ? "Pcs" : "Printers")) {
                JsonObject product = p.getAsJsonObject();
                fill(product, "image_icon_highlight", product.get("image_icon").getAsString());
                JsonElement category = product.get("category");
                List<JsonElement> groups = new ArrayList<JsonElement>();
                if (category.isJsonArray()) {
                    groups.add(category);
                } else {
                    for (Map.Entry<String, JsonElement> group : category.getAsJsonObject().entrySet()) {
                        groups.add(group.getValue());
                    }
                }
                String type = block == 1 ? "Printers" : product.get("product_id").getAsString().equals("11") ? "Intel"
                        : product.get("product_id").getAsString().equals("16") ? "Displays" : "";
                for (JsonElement group : groups) {
                    for (JsonElement c : group.getAsJsonArray()) {
                        JsonObject cat = c.getAsJsonObject();
                        fill(cat, "category_icon", icon);
                        fill(cat, "product_version", "1");
                        categories.put(cat.get("product_category_id").getAsString(), cat);
                        boolean open = cat.get("available_status").getAsString().equals("1");
                        if (cat.get("title_type").getAsString().equals("title")) {
                            addModule(cat.get("product_category_id").getAsString(), cat.get("category_name").getAsString(), product, type, "title", open, order++);
                        }
                        if (cat.has("Sub_category")) {
                            for (JsonElement s : cat.getAsJsonArray("Sub_category")) {
                                JsonObject sub = s.getAsJsonObject();
                                fill(sub, "category_icon", icon);
                                fill(sub, "title_type", "category");
                                fill(sub, "product_version", "1");
                                addModule(sub.get("sub_category_id").getAsString(), sub.get("sub_category_name").getAsString(), product, type, "category", open, order++);
                            }
                        }
                    }
                }
            }
        }
        for (JsonElement s : menu.getAsJsonArray("Special_modules")) {
            JsonObject special = s.getAsJsonObject();
            for (JsonElement d : special.getAsJsonArray("details")) {
                JsonObject detail = d.getAsJsonObject();
                fill(detail, "category_icon", icon);
                fill(detail, "product_version", "1");
                addModule(detail.get("product_category_id").getAsString(), detail.get("category_name").getAsString(), special,
                        detail.get("special_module_type").getAsString(), "title", true, order++);
            }
        }
        backend.register("offline_menu_api_V6.2", this::offlineMenu);
        backend.register("products_menu3", this::productsMenu);
        backend.register("product_status_api", this::productStatus);
        backend.register("multi1", this::moduleDetails);
        backend.register("multi_special", this::moduleDetails);
        backend.register("offline_img_api", this::offlineImages);
        backend.register("test_api1", this::test);
        backend.register("points_api1_test", this::points);
        backend.register("offline_points_api", this::offlinePoints);
        backend.register("points_api", this::points);
        backend.register("smile", this::smile);
        backend.register("test_progress_sync_api", this::progressSync);
        backend.register("test_score_progress_api_V5.9", this::scoreProgress);
        backend.register("daily_quiz_test_api", this::dailyQuizzes);
        backend.register("daily_quiz_points_api", this::dailyQuizPoints);
        backend.register("smile_test_api1", this::smileTest);
    }

    private static void fill(JsonObject item, String key, String value) {
        if (!item.has(key)) {
            item.addProperty(key, value);
        }
    }

    private void addModule(String id, String name, JsonObject product, String type, String titleType, boolean open, int order) {
        JsonObject module = new JsonObject();
        module.addProperty("id", id);
        module.addProperty("name", name);
        module.addProperty("family", product.get("product_id").getAsString());
        module.addProperty("product_name", product.get("product_name").getAsString());
        module.addProperty("product_type", type);
        module.addProperty("title_type", titleType);
        modules.put(id, module);
        backend.modules.add(id);
        JsonObject search = new JsonObject();
        search.addProperty("title", name);
        search.addProperty("title_type", titleType);
        search.addProperty("searchType", "learn");
        search.addProperty("alertType", "");
        search.addProperty("product_type", type);
        search.addProperty("title_id", id);
        search.addProperty("sub_category_id", id);
        search.addProperty("sub_category_name", name);
        search.addProperty("product_version", "1");
        search.addProperty("available_status", open ? "1" : "0");
        search.addProperty("smile_order_id", order);
        backend.core.searchItems.add(search);
    }

    private boolean knownUser(String id) {
        return backend.core.users.containsKey(id);
    }

    private JsonObject offlineMenu(Backend.Call call) {
        String user = call.param("user_id");
        if (!knownUser(user)) {
            return Backend.failure("Unknown user " + user);
        }
        JsonObject reply = menu.deepCopy();
        for (JsonElement s : reply.getAsJsonArray("Special_modules")) {
            for (JsonElement d : s.getAsJsonObject().getAsJsonArray("details")) {
                JsonObject detail = d.getAsJsonObject();
                detail.addProperty("Module_Completed", backend.completed.contains(user + ":" + detail.get("product_category_id").getAsString()) ? 1 : 0);
            }
        }
        return reply;
    }

    private JsonObject productsMenu(Backend.Call call) {
        if (!knownUser(call.param("user_id"))) {
            return Backend.failure("Unknown user " + call.param("user_id"));
        }
        JsonObject category = categories.get(call.param("category_id"));
        if (category == null) {
            return Backend.failure("No category " + call.param("category_id"));
        }
        JsonArray list = new JsonArray();
        if (category.has("Sub_category")) {
            for (JsonElement sub : category.getAsJsonArray("Sub_category")) {
                list.add(sub.deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("product_sub_category_list", list);
        return reply;
    }

    private JsonObject productStatus(Backend.Call call) {
        if (!knownUser(call.param("user_id"))) {
            return Backend.failure("Unknown user " + call.param("user_id"));
        }
        JsonObject reply = new JsonObject();
        reply.add("product_download_date", menu.get("product_download_date"));
        return reply;
    }

    /** multi1 / multi_special: the module asked by sub_category_id (title_type category) or category_id (title). */
    private JsonObject moduleDetails(Backend.Call call) {
        String id = call.param("title_type").equals("title") ? call.param("category_id") : call.param("sub_category_id");
        JsonObject module = modules.get(id);
        if (module == null) {
            return Backend.failure("No module " + id);
        }
        JsonObject detail = sections(module);
        detail.addProperty("sub_category_details_id", id);
        detail.addProperty("resource", "");
        JsonArray slides = new JsonArray();
        for (JsonElement file : content.getAsJsonArray("slides")) {
            JsonObject slide = new JsonObject();
            slide.addProperty("image", backend.baseUrl() + "files/" + file.getAsString());
            slide.addProperty("link", "");
            slides.add(slide);
        }
        detail.add("slide_show", slides);
        JsonArray icons = new JsonArray();
        for (JsonElement file : content.getAsJsonArray("icons")) {
            JsonObject icon = new JsonObject();
            icon.addProperty("icon_path", backend.baseUrl() + "files/" + file.getAsString());
            icons.add(icon);
        }
        detail.add("sub_category_icons_details", icons);
        JsonArray colours = new JsonArray();
        for (JsonElement c : content.getAsJsonArray("colours")) {
            JsonObject colour = c.getAsJsonObject().deepCopy();
            colour.addProperty("colours_path", backend.baseUrl() + "files/" + colour.get("colours_path").getAsString());
            colours.add(colour);
        }
        detail.add("available_colours", colours);
        JsonArray list = new JsonArray();
        list.add(detail);
        JsonObject reply = new JsonObject();
        reply.add("product_sub_category_details", list);
        return reply;
    }

    /** The module's section texts, its name put in: the seed's sections, then a special module's own. */
    private JsonObject sections(JsonObject module) {
        String name = module.get("name").getAsString();
        JsonObject detail = new JsonObject();
        for (Map.Entry<String, JsonElement> section : content.getAsJsonObject("sections").entrySet()) {
            detail.addProperty(section.getKey(), section.getValue().getAsString().replace("{name}", name));
        }
        // A special module's sections are its own (the screen titles them by its type).
        JsonObject special = content.getAsJsonObject("special_sections").getAsJsonObject(module.get("product_type").getAsString());
        if (special != null) {
            for (Map.Entry<String, JsonElement> section : special.entrySet()) {
                detail.addProperty(section.getKey(), section.getValue().getAsString().replace("{name}", name));
            }
        }
        return detail;
    }

    /** The files that the asked module's sections show by name (src="file"), for the app to keep beside them. */
    private JsonObject offlineImages(Backend.Call call) {
        String id = call.param("sub_category_id").isEmpty() ? call.param("category_id") : call.param("sub_category_id");
        JsonObject module = modules.get(id);
        if (module == null) {
            return Backend.failure("No module " + id);
        }
        Set<String> names = new LinkedHashSet<String>();
        for (Map.Entry<String, JsonElement> section : sections(module).entrySet()) {
            Matcher src = Pattern.compile("src=\"([^\"/]+)\"").matcher(section.getValue().getAsString());
            while (src.find()) {
                names.add(src.group(1));
            }
        }
        JsonArray images = new JsonArray();
        for (String name : names) {
            JsonObject image = new JsonObject();
            image.addProperty("img_name", name);
            image.addProperty("img_url", backend.baseUrl() + "files/" + name);
            images.add(image);
        }
        JsonObject reply = new JsonObject();
        reply.add("Offline_img", images);
        return reply;
    }

    private JsonObject dailyQuizzes(Backend.Call call) {
        String user = call.param("user_id");
        if (!knownUser(user)) {
            return Backend.failure("Unknown user " + user);
        }
        JsonArray list = new JsonArray();
        for (JsonElement q : quizzes) {
            JsonObject quiz = q.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("quiz_id", quiz.get("quiz_id"));
            item.add("quiz_name", quiz.get("quiz_name"));
            item.addProperty("quiz_completed", quizzesDone.contains(user + ":" + quiz.get("quiz_id").getAsString()) ? 1 : 0);
            JsonArray questions = new JsonArray();
            for (JsonElement t : toQuestions(quiz.get("quiz_id").getAsString(), quiz.getAsJsonArray("questions"))) {
                JsonObject in = t.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("quiz_test_id", in.get("test_id"));
                out.add("questions", in.get("test_qus"));
                out.add("option_a", in.get("test_ans_optionA"));
                out.add("option_b", in.get("test_ans_optionB"));
                out.add("option_c", in.get("test_ans_optionC"));
                out.add("option_d", in.get("test_ans_optionD"));
                out.add("correct_answer", in.get("test_correct_ans"));
                questions.add(out);
            }
            item.add("question_list", questions);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("daily_quiz_list", list);
        return reply;
    }

    /** Quiz results, one or many (sent later when kept offline): 3 points a correct answer, once a quiz; the reply says the points booked. */
    private JsonObject dailyQuizPoints(Backend.Call call) {
        JsonElement entries = call.body.get("daily_quiz_points");
        if (entries == null || !entries.isJsonArray()) {
            return Backend.failure("No daily_quiz_points");
        }
        int booked = 0;
        for (JsonElement e : entries.getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            String user = entry.has("user_id") ? entry.get("user_id").getAsString() : "";
            String quizId = entry.has("quiz_id") ? entry.get("quiz_id").getAsString() : "";
            JsonObject quiz = null;
            for (JsonElement q : quizzes) {
                if (q.getAsJsonObject().get("quiz_id").getAsString().equals(quizId)) {
                    quiz = q.getAsJsonObject();
                }
            }
            if (!knownUser(user) || quiz == null) {
                return Backend.failure("Unknown user or quiz");
            }
            int answers = Integer.parseInt(entry.get("answer_count").getAsString());
            int points = Integer.parseInt(entry.get("points").getAsString());
            if (answers > quiz.getAsJsonArray("questions").size() || points != 3 * answers) {
                return Backend.failure("Bad points");
            }
            if (quizzesDone.add(user + ":" + quizId)) {
                backend.core.earn(user, points, "daily quiz " + quizId);
                booked += points;
            }
        }
        JsonObject reply = Backend.success();
        reply.getAsJsonObject("Output").addProperty("Points", booked);
        return reply;
    }

    private String lastUpdated(String user) {
        return updated.containsKey(user) ? updated.get(user) : "start";
    }

    /** Sync 1 when the app's copy (its server_time) is not the latest. */
    private JsonObject progressSync(Backend.Call call) {
        if (!knownUser(call.param("user_id"))) {
            return Backend.failure("Unknown user " + call.param("user_id"));
        }
        JsonObject reply = Backend.success();
        reply.getAsJsonObject("Output").addProperty("Sync", call.param("server_time").equals(lastUpdated(call.param("user_id"))) ? 0 : 1);
        return reply;
    }

    /** Each product's modules with the user's best test score (percent, "-" for none), and the averages. */
    private JsonObject scoreProgress(Backend.Call call) {
        String user = call.param("user_id");
        if (!knownUser(user)) {
            return Backend.failure("Unknown user " + user);
        }
        Map<String, JsonArray> byProduct = new LinkedHashMap<String, JsonArray>();
        double total = 0;
        int scored = 0;
        for (JsonObject module : modules.values()) {
            String id = module.get("id").getAsString();
            double best = -1;
            for (JsonObject result : results) {
                if (result.get("user_id").getAsString().equals(user) && result.get("course_id").getAsString().equals(id)) {
                    best = Math.max(best, 100.0 * result.get("answer_count").getAsInt() / Math.max(1, result.get("total").getAsInt()));
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("sub_category_id", id);
            item.addProperty("module_name", module.get("name").getAsString());
            item.addProperty("product_type", module.get("product_type").getAsString());
            item.addProperty("title_type", module.get("title_type").getAsString());
            item.addProperty("module_expiry_date", "");
            item.addProperty("module_score", best < 0 ? "-" : String.format("%.2f", best));
            String product = module.get("product_name").getAsString();
            if (!byProduct.containsKey(product)) {
                byProduct.put(product, new JsonArray());
            }
            byProduct.get(product).add(item);
            if (best >= 0) {
                total += best;
                scored++;
            }
        }
        JsonArray summary = new JsonArray();
        for (Map.Entry<String, JsonArray> product : byProduct.entrySet()) {
            double sum = 0;
            int n = 0;
            boolean full = true;
            for (JsonElement m : product.getValue()) {
                String score = m.getAsJsonObject().get("module_score").getAsString();
                full &= score.equals("100.00");
                if (!score.equals("-")) {
                    sum += Double.parseDouble(score);
                    n++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("product_name", product.getKey());
            item.addProperty("module_average_score", String.format("%.2f", n == 0 ? 0 : sum / n));
            item.addProperty("total_average_score", String.format("%.2f", scored == 0 ? 0 : total / scored));
            item.addProperty("test_status", full ? 1 : 0);
            item.add("module_list", product.getValue());
            summary.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("last_updated_time", lastUpdated(user));
        reply.add("test_summary", summary);
        return reply;
    }

    private JsonObject smile(Backend.Call call) {
        if (!knownUser(call.param("user_id"))) {
            return Backend.failure("Unknown user " + call.param("user_id"));
        }
        JsonObject item = smile.getAsJsonObject("smile").deepCopy();
        item.addProperty("smile_image", backend.baseUrl() + "files/" + item.get("smile_image").getAsString());
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject reply = new JsonObject();
        reply.add("smile", list);
        return reply;
    }

    private JsonObject smileTest(Backend.Call call) {
        if (!knownUser(call.param("user_id"))) {
            return Backend.failure("Unknown user " + call.param("user_id"));
        }
        JsonObject reply = new JsonObject();
        reply.add("smile_test_details", toQuestions("smile", smile.getAsJsonArray("questions")));
        return reply;
    }

    /** Questions from the seed's rows [question, option A..D, index of the correct option]. */
    private static JsonArray toQuestions(String prefix, JsonArray rows) {
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement q : rows) {
            JsonArray item = q.getAsJsonArray();
            JsonObject question = new JsonObject();
            question.addProperty("test_id", prefix + "-" + (++n));
            question.addProperty("test_qus", item.get(0).getAsString());
            question.addProperty("test_ans_optionA", item.get(1).getAsString());
            question.addProperty("test_ans_optionB", item.get(2).getAsString());
            question.addProperty("test_ans_optionC", item.get(3).getAsString());
            question.addProperty("test_ans_optionD", item.get(4).getAsString());
            question.add("test_correct_ans", item.get(item.get(5).getAsInt()));
            list.add(question);
        }
        return list;
    }

    /** The questions of a module (its own, else its family's), each with the full text of its correct option. */
    public JsonArray questions(String moduleId) {
        JsonObject module = modules.get(moduleId);
        JsonObject bank = content.getAsJsonObject("questions");
        if (module == null) {
            return new JsonArray();
        }
        String key = bank.has(moduleId) ? moduleId : module.get("family").getAsString();
        return bank.has(key) ? toQuestions(moduleId, bank.getAsJsonArray(key)) : new JsonArray();
    }

    private JsonObject test(Backend.Call call) {
        String user = call.param("user_id");
        String id = call.param("sub_category_details_id");
        if (!knownUser(user)) {
            return Backend.failure("Unknown user " + user);
        }
        if (!modules.containsKey(id)) {
            return Backend.failure("No module " + id);
        }
        JsonObject test = new JsonObject();
        // The 2 points of the module are offered until earned; the sections must be read until it is completed.
        test.addProperty("point_visible_status", moduleEarned.contains(user + ":" + id) ? 0 : 1);
        test.addProperty("completed_status", backend.completed.contains(user + ":" + id) ? 0 : 1);
        test.add("test_details", questions(id));
        JsonObject reply = new JsonObject();
        reply.add("test_questions", test);
        return reply;
    }

    private JsonObject points(Backend.Call call) {
        JsonElement details = call.body.get("points_details");
        if (details == null || !details.isJsonObject()) {
            return Backend.failure("No points_details");
        }
        return record(details.getAsJsonObject());
    }

    /** Points kept offline by the app, sent later as an array. */
    private JsonObject offlinePoints(Backend.Call call) {
        JsonElement details = call.body.get("points_details");
        if (details == null || !details.isJsonArray()) {
            return Backend.failure("No points_details");
        }
        for (JsonElement entry : details.getAsJsonArray()) {
            JsonObject reply = record(entry.getAsJsonObject());
            if (!reply.getAsJsonObject("Output").get("Success").getAsString().equals("1")) {
                return reply;
            }
        }
        return Backend.success();
    }

    /**
     * One points record: "products" (a module finished: 2 points, once), "product_quiz" (a module's
     * test: 3 a correct answer), "softskills_quiz" (the SMILE test: 5 a correct answer), "softskills"
     * (the SMILE module: 3 points, once).
     */
    JsonObject record(JsonObject entry) {
        String user = entry.has("user_id") ? entry.get("user_id").getAsString() : "";
        if (!knownUser(user)) {
            return Backend.failure("Unknown user " + user);
        }
        String type = entry.has("type") ? entry.get("type").getAsString() : "";
        String course = entry.has("course_id") ? entry.get("course_id").getAsString() : "";
        int points;
        int answers;
        try {
            points = Integer.parseInt(entry.get("points").getAsString());
            answers = entry.has("answer_count") && !entry.get("answer_count").getAsString().isEmpty()
                    ? Integer.parseInt(entry.get("answer_count").getAsString()) : 0;
        } catch (Exception e) {
            return Backend.failure("Bad points");
        }
        if (type.equals("products")) {
            if (!modules.containsKey(course)) {
                return Backend.failure("No module " + course);
            }
            backend.completed.add(user + ":" + course);
            if (moduleEarned.add(user + ":" + course)) {
                backend.core.earn(user, 2, "module " + course);
            }
            return Backend.success();
        }
        if (type.equals("product_quiz")) {
            if (!modules.containsKey(course)) {
                return Backend.failure("No module " + course);
            }
            int total = questions(course).size();
            if (answers > total || points != 3 * answers) {
                return Backend.failure("Bad points");
            }
            JsonObject result = new JsonObject();
            result.addProperty("user_id", user);
            result.addProperty("course_id", course);
            result.addProperty("answer_count", answers);
            result.addProperty("total", total);
            results.add(result);
            backend.completed.add(user + ":" + course);
            updated.put(user, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
            backend.core.earn(user, points, "test " + course);
            return Backend.success();
        }
        if (type.equals("softskills_quiz")) {
            int total = course.equals("0") ? smile.getAsJsonArray("questions").size() : answers;
            if (answers > total || points != 5 * answers) {
                return Backend.failure("Bad points");
            }
            backend.core.earn(user, points, "soft skills test " + course);
            return Backend.success();
        }
        if (type.equals("softskills")) {
            if (moduleEarned.add(user + ":softskills:" + course)) {
                backend.core.earn(user, points, "soft skills " + course);
            }
            return Backend.success();
        }
        return Backend.failure("Unknown type " + type);
    }
}
