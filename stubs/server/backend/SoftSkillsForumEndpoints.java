/*
 * Part of the stand-in backend (see Backend): soft skills and their tests, and the forum.
 *
 * Training modules come from the shared seed data/modules.json (soft skills here; the Learn area adds
 * its product modules to the same file). Each module: "id" (the category or sub-category id the
 * screens send), "type" ("smile" for a soft skill), "title", "title_type", "icon" (icon-font code
 * point in hex), "details_id" (its sub_category_details_id), "point_visible_status" (1: the module
 * gives points), "completed_status" (1: every section must be read before the test), "details" (the
 * fields of its multi1 reply: description, features and the sections, given as they are), "slides"
 * and "offline_images" (file names under data/files) and "test" (question, four options and the
 * full text of the right one). multi1, offline_img_api, test_api1, points_api1_test and
 * offline_points_api serve every module of that file.
 *
 * The forum: data/forums.json (the forums) and data/forum_questions.json (questions with their
 * answers); what users post and trainers delete is kept, so counts and lists follow it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SoftSkillsForumEndpoints {

    private final Backend backend;
    /** The modules of modules.json by id. */
    private final Map<String, JsonObject> modules = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> forums = new LinkedHashMap<String, JsonObject>();
    /** The questions, newest first, each with its "answers", oldest first. */
    private final List<JsonObject> questions = new ArrayList<JsonObject>();
    private int lastQuestion;
    private int lastAnswer;

    SoftSkillsForumEndpoints(Backend backend) throws Exception {
        this.backend = backend;
        for (JsonElement element : backend.seed("modules").getAsJsonArray()) {
            JsonObject module = element.getAsJsonObject();
            modules.put(text(module, "id"), module);
            backend.modules.add(text(module, "id"));
            if (text(module, "type").equals("smile")) {
                JsonObject item = new JsonObject();
                item.addProperty("title", text(module, "title"));
                item.addProperty("searchType", "module");
                item.addProperty("alertType", "learn");
                item.addProperty("available_status", "1");
                item.addProperty("product_type", "Smile");
                item.addProperty("sub_category_id", text(module, "id"));
                item.addProperty("sub_category_name", text(module, "title"));
                item.addProperty("title_type", text(module, "title_type"));
                item.addProperty("product_version", "1");
                backend.core.searchItems.add(item);
            }
        }
        for (JsonElement forum : backend.seed("forums").getAsJsonArray()) {
            forums.put(text(forum.getAsJsonObject(), "forum_id"), forum.getAsJsonObject());
        }
        for (JsonElement element : backend.seed("forum_questions").getAsJsonArray()) {
            JsonObject question = element.getAsJsonObject();
            questions.add(0, question);
            lastQuestion = Math.max(lastQuestion, Integer.parseInt(text(question, "question_id")));
            for (JsonElement answer : question.getAsJsonArray("answers")) {
                lastAnswer = Math.max(lastAnswer, Integer.parseInt(text(answer.getAsJsonObject(), "answer_id")));
            }
        }
        // The Learn part serves these names for its modules: a call about a soft-skill module is answered here.
        share("multi1", call -> module(call) != null, this::moduleDetails);
        share("offline_img_api", call -> module(call) != null, this::offlineImages);
        share("test_api1", call -> moduleByDetails(call.param("sub_category_details_id")) != null, this::test);
        share("points_api1_test", call -> call.body.has("points_details") && call.body.get("points_details").isJsonObject()
                && moduleOf(call.body.getAsJsonObject("points_details")) != null, this::points);
        share("offline_points_api", call -> true, this::offlinePoints);
        learnOfflinePoints = others.get("offline_points_api");
        Backend.Endpoint productMenu = backend.endpoint("offline_menu_api_V6.2");
        backend.register("offline_menu_api_V6.2", call -> {
            JsonObject reply = productMenu.handle(call);
            reply.add("Soft_skills", softSkillsMenu(call.param("user_id")));
            return reply;
        });
        backend.register("forum_list_V5.10", this::forumList);
        backend.register("listForumQuestions", this::listQuestions);
        backend.register("addForumQuestions", this::addQuestion);
        backend.register("delete_forum_questions", this::deleteQuestion);
        backend.register("listForumAnswers", this::listAnswers);
        backend.register("addForumAnswers", this::addAnswer);
        backend.register("delete_forum_answer", this::deleteAnswer);
    }

    private final Map<String, Backend.Endpoint> others = new LinkedHashMap<String, Backend.Endpoint>();
    private Backend.Endpoint learnOfflinePoints;

    private void share(String name, java.util.function.Predicate<Backend.Call> mine, Backend.Endpoint endpoint) {
        Backend.Endpoint other = backend.endpoint(name);
        others.put(name, other);
        backend.register(name, call -> other == null || mine.test(call) ? endpoint.handle(call) : other.handle(call));
    }

    /** The "Soft_skills" part of the product menu: a row a soft-skill module, marked when the user finished it. */
    private JsonArray softSkillsMenu(String userId) {
        JsonArray soft = new JsonArray();
        for (JsonObject module : modules.values()) {
            if (text(module, "type").equals("smile")) {
                JsonObject row = new JsonObject();
                row.add("product_category_id", module.get("id"));
                row.add("category_name", module.get("title"));
                row.add("category_icon", module.get("icon"));
                row.add("title_type", module.get("title_type"));
                row.addProperty("available_status", 1);
                row.addProperty("product_version", 1);
                row.addProperty("Module_Completed", backend.completed.contains(userId + ":" + text(module, "id")) ? 1 : 0);
                soft.add(row);
            }
        }
        return soft;
    }

    /** The soft-skill module a points entry is for (by its course id, or by title), or null. */
    private JsonObject moduleOf(JsonObject entry) {
        JsonObject module = moduleByDetails(text(entry, "course_id"));
        for (JsonObject candidate : modules.values()) {
            if (module == null && !text(entry, "course_name").isEmpty() && text(candidate, "title").equals(text(entry, "course_name"))) {
                module = candidate;
            }
        }
        return module;
    }

    private static String text(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private String name(String userId) {
        JsonObject user = backend.core.users.get(userId);
        return text(user, "first_name") + " " + text(user, "last_name");
    }

    private boolean trainer(String userId) {
        return text(backend.core.users.get(userId), "user_type").equalsIgnoreCase("Trainer");
    }

    //============================== Modules ==============================//

    /** The module a screen asks for: product screens send sub_category_id, the others category_id. */
    private JsonObject module(Backend.Call call) {
        String id = call.param("category_id").isEmpty() ? call.param("sub_category_id") : call.param("category_id");
        return modules.get(id);
    }

    private JsonObject moduleByDetails(String detailsId) {
        for (JsonObject module : modules.values()) {
            if (text(module, "details_id").equals(detailsId)) {
                return module;
            }
        }
        return null;
    }

    private String file(String name) {
        return backend.baseUrl() + "files/" + name;
    }

    private JsonObject moduleDetails(Backend.Call call) {
        JsonObject module = module(call);
        if (module == null) {
            return Backend.failure("No module " + call.param("category_id") + call.param("sub_category_id"));
        }
        if (!backend.core.users.containsKey(call.param("user_id"))) {
            return Backend.failure("Unknown user " + call.param("user_id"));
        }
        JsonObject details = module.getAsJsonObject("details").deepCopy();
        details.addProperty("sub_category_details_id", text(module, "details_id"));
        JsonArray slides = new JsonArray();
        for (JsonElement slide : module.getAsJsonArray("slides")) {
            JsonObject image = new JsonObject();
            image.addProperty("image", file(slide.getAsString()));
            image.addProperty("link", "");
            slides.add(image);
        }
        details.add("slide_show", slides);
        JsonArray list = new JsonArray();
        list.add(details);
        JsonObject reply = new JsonObject();
        reply.add("product_sub_category_details", list);
        return reply;
    }

    private JsonObject offlineImages(Backend.Call call) {
        JsonObject module = module(call);
        if (module == null) {
            return Backend.failure("No module " + call.param("category_id") + call.param("sub_category_id"));
        }
        JsonArray images = new JsonArray();
        for (JsonElement name : module.getAsJsonArray("offline_images")) {
            JsonObject image = new JsonObject();
            image.addProperty("img_name", name.getAsString());
            image.addProperty("img_url", file(name.getAsString()));
            images.add(image);
        }
        JsonObject reply = new JsonObject();
        reply.add("Offline_img", images);
        return reply;
    }

    private JsonObject test(Backend.Call call) {
        JsonObject module = moduleByDetails(call.param("sub_category_details_id"));
        if (module == null) {
            return Backend.failure("No test for " + call.param("sub_category_details_id"));
        }
        if (!backend.core.users.containsKey(call.param("user_id"))) {
            return Backend.failure("Unknown user " + call.param("user_id"));
        }
        JsonArray details = new JsonArray();
        int number = 0;
        for (JsonElement element : module.getAsJsonArray("test")) {
            JsonObject question = element.getAsJsonObject();
            JsonArray options = question.getAsJsonArray("options");
            JsonObject detail = new JsonObject();
            detail.addProperty("test_id", text(module, "details_id") + "_" + (++number));
            detail.addProperty("test_qus", text(question, "question"));
            detail.add("test_ans_optionA", options.get(0));
            detail.add("test_ans_optionB", options.get(1));
            detail.add("test_ans_optionC", options.get(2));
            detail.add("test_ans_optionD", options.get(3));
            detail.add("test_correct_ans", question.get("answer"));
            details.add(detail);
        }
        JsonObject test = new JsonObject();
        test.add("point_visible_status", module.get("point_visible_status"));
        test.add("completed_status", module.get("completed_status"));
        test.add("test_details", details);
        JsonObject reply = new JsonObject();
        reply.add("test_questions", test);
        return reply;
    }

    private JsonObject points(Backend.Call call) {
        JsonElement details = call.body.get("points_details");
        if (details == null || !details.isJsonObject()) {
            return Backend.failure("No points_details");
        }
        String refusal = earn(details.getAsJsonObject());
        return refusal == null ? Backend.success() : Backend.failure(refusal);
    }

    /** The points queued on the device while offline: each entry as points_api1_test takes it; refused entries are left out. */
    private JsonObject offlinePoints(Backend.Call call) throws Exception {
        JsonElement details = call.body.get("points_details");
        if (details == null || !details.isJsonArray()) {
            return Backend.failure("No points_details");
        }
        JsonArray learn = new JsonArray();
        for (JsonElement entry : details.getAsJsonArray()) {
            if (entry.isJsonObject() && moduleOf(entry.getAsJsonObject()) != null) {
                earn(entry.getAsJsonObject());
            } else {
                learn.add(entry);
            }
        }
        if (learn.size() > 0 && learnOfflinePoints != null) {
            JsonObject body = new JsonObject();
            body.add("points_details", learn);
            return learnOfflinePoints.handle(new Backend.Call(call.name, call.query, body, call.raw));
        }
        return Backend.success();
    }

    /**
     * Records one points_details entry; returns why it is refused, or null. A module's reading
     * ("smile", "products") earns its points once and marks the module completed; a test ("..._quiz")
     * earns the points it scored, when its module gives points. An entry without a course (course_id
     * "" or "0" and no course_name of a module) earns its points as they come.
     */
    private String earn(JsonObject entry) {
        String userId = text(entry, "user_id");
        if (!backend.core.users.containsKey(userId)) {
            return "Unknown user " + userId;
        }
        int points;
        try {
            points = Integer.parseInt(text(entry, "points").trim());
        } catch (NumberFormatException e) {
            return "Bad points " + text(entry, "points");
        }
        if (points < 0) {
            return "Bad points " + points;
        }
        String type = text(entry, "type");
        String course = text(entry, "course_id");
        JsonObject module = moduleByDetails(course);
        if (module == null && (course.isEmpty() || course.equals("0"))) {
            for (JsonObject candidate : modules.values()) {
                if (!text(entry, "course_name").isEmpty() && text(candidate, "title").equals(text(entry, "course_name"))) {
                    module = candidate;
                }
            }
        } else if (module == null) {
            return "No course " + course;
        }
        boolean reading = type.equals("smile") || type.equals("products");
        if (module == null) {
            if (reading) {
                return "No course for " + type;
            }
            backend.core.earn(userId, points, type);
            return null;
        }
        String id = text(module, "id");
        boolean givesPoints = module.get("point_visible_status").getAsInt() == 1;
        if (reading) {
            if (backend.completed.add(userId + ":" + id) && givesPoints) {
                backend.core.earn(userId, points, type + " " + id);
            }
        } else if (givesPoints) {
            backend.core.earn(userId, points, type + " " + id);
        }
        return null;
    }

    //============================== Forum ==============================//

    private JsonObject question(String questionId) {
        for (JsonObject question : questions) {
            if (text(question, "question_id").equals(questionId)) {
                return question;
            }
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(new Date());
    }

    private JsonObject forumList(Backend.Call call) {
        if (!backend.core.users.containsKey(call.param("user_id"))) {
            return Backend.failure("Unknown user " + call.param("user_id"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject forum : forums.values()) {
            int count = 0;
            for (JsonObject question : questions) {
                if (text(question, "forum_id").equals(text(forum, "forum_id"))) {
                    count++;
                }
            }
            JsonObject row = forum.deepCopy();
            row.addProperty("question_count", "" + count);
            list.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("forum_list", list);
        return reply;
    }

    private JsonObject listQuestions(Backend.Call call) {
        if (!forums.containsKey(call.param("forum_id"))) {
            return Backend.failure("No forum " + call.param("forum_id"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject question : questions) {
            if (text(question, "forum_id").equals(call.param("forum_id"))) {
                JsonObject row = new JsonObject();
                row.add("question_id", question.get("question_id"));
                row.add("questions", question.get("questions"));
                row.add("questioned_date", question.get("questioned_date"));
                row.addProperty("answer_count", question.getAsJsonArray("answers").size());
                list.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list_forum_questions", list);
        return reply;
    }

    private JsonObject addQuestion(Backend.Call call) {
        JsonObject form = call.body.getAsJsonObject("add_forum_questions");
        if (form == null || !forums.containsKey(text(form, "forum_id"))) {
            return Backend.failure("No forum " + text(form, "forum_id"));
        }
        if (!backend.core.users.containsKey(text(form, "questioned_by"))) {
            return Backend.failure("Unknown user " + text(form, "questioned_by"));
        }
        if (text(form, "questions").trim().isEmpty()) {
            return Backend.failure("Empty question");
        }
        JsonObject question = new JsonObject();
        question.addProperty("question_id", "" + (++lastQuestion));
        question.addProperty("forum_id", text(form, "forum_id"));
        question.addProperty("questioned_by", text(form, "questioned_by"));
        question.addProperty("questions", text(form, "questions").trim());
        question.addProperty("questioned_date", text(form, "questioned_date").isEmpty() ? today() : text(form, "questioned_date"));
        question.add("answers", new JsonArray());
        questions.add(0, question);
        JsonObject reply = Backend.success();
        reply.getAsJsonObject("Output").add("question_id", question.get("question_id"));
        return reply;
    }

    private JsonObject deleteQuestion(Backend.Call call) {
        JsonObject form = call.body.has("delete_forum_questions") ? call.body.getAsJsonObject("delete_forum_questions") : new JsonObject();
        if (!trainer(text(form, "promoter_id"))) {
            return Backend.failure("Only a trainer may delete a question");
        }
        JsonObject question = question(text(form, "question_id"));
        if (question == null) {
            return Backend.failure("No question " + text(form, "question_id"));
        }
        questions.remove(question);
        return Backend.success();
    }

    private JsonObject listAnswers(Backend.Call call) {
        JsonObject question = question(call.param("question_id"));
        if (question == null) {
            return Backend.failure("No question " + call.param("question_id"));
        }
        JsonArray answers = new JsonArray();
        for (JsonElement element : question.getAsJsonArray("answers")) {
            JsonObject answer = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("answer_id", answer.get("answer_id"));
            row.add("answers", answer.get("answers"));
            row.addProperty("answered_by", name(text(answer, "answered_by")));
            row.add("answered_date", answer.get("answered_date"));
            answers.add(row);
        }
        JsonObject detail = new JsonObject();
        detail.add("questions", question.get("questions"));
        detail.addProperty("questioned_by", name(text(question, "questioned_by")));
        detail.add("questioned_date", question.get("questioned_date"));
        detail.add("answers_list", answers);
        JsonArray list = new JsonArray();
        list.add(detail);
        JsonObject reply = new JsonObject();
        reply.add("list_forum_answers", list);
        return reply;
    }

    private JsonObject addAnswer(Backend.Call call) {
        JsonObject form = call.body.getAsJsonObject("add_forum_answers");
        JsonObject question = question(text(form, "question_id"));
        if (question == null) {
            return Backend.failure("No question " + text(form, "question_id"));
        }
        if (!backend.core.users.containsKey(text(form, "answered_by"))) {
            return Backend.failure("Unknown user " + text(form, "answered_by"));
        }
        if (text(form, "answers").trim().isEmpty()) {
            return Backend.failure("Empty answer");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("answer_id", "" + (++lastAnswer));
        answer.addProperty("answered_by", text(form, "answered_by"));
        answer.addProperty("answers", text(form, "answers").trim());
        answer.addProperty("answered_date", text(form, "answered_date").isEmpty() ? today() : text(form, "answered_date"));
        question.getAsJsonArray("answers").add(answer);
        JsonObject reply = Backend.success();
        reply.getAsJsonObject("Output").add("answer_id", answer.get("answer_id"));
        return reply;
    }

    private JsonObject deleteAnswer(Backend.Call call) {
        JsonObject form = call.body.has("delete_forum_answer") ? call.body.getAsJsonObject("delete_forum_answer") : new JsonObject();
        if (!trainer(text(form, "promoter_id"))) {
            return Backend.failure("Only a trainer may delete an answer");
        }
        for (JsonObject question : questions) {
            for (Iterator<JsonElement> it = question.getAsJsonArray("answers").iterator(); it.hasNext(); ) {
                if (text(it.next().getAsJsonObject(), "answer_id").equals(text(form, "answer_id"))) {
                    it.remove();
                    return Backend.success();
                }
            }
        }
        return Backend.failure("No answer " + text(form, "answer_id"));
    }
}
