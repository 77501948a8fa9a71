/*
 * Part of the stand-in backend (see Backend): stores, sales entries and leave. Seeds:
 * stubs/server/data/sales_products.json (the product tree a sale is entered against),
 * sales_stores.json (each user's stores) and sales_leave.json (leave types and statuses per
 * country). It keeps what the app posts: each user's sales submissions, the photos uploaded for
 * them, the mails it would send, and each user's leave, one record per day; every list is computed
 * from these.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class SalesEndpoints {

    /** One line of a sales submission: a sub-category (or the "no sale" line) and its count. */
    public static class Line {
        public String salesId, productId, productName, menuName, categoryId, categoryName, subCategoryId, subCategoryName;
        public int sales;
    }

    /** One sales submission: the lines entered together for one day and store, with their remarks and photos. */
    public static class Submission {
        public int serial;
        public String userId, date, salesDateTime, storeId, storeName, partnerId, partnerName;
        public String remark1, remark2, notes1, notes2, attach1, attach2;
        public final List<Line> lines = new ArrayList<Line>();
    }

    /** One day of leave. */
    public static class Leave {
        public String leaveId, userId, date, type, status, remarks;
    }

    /** Every sales submission kept, in the order they came. */
    public final List<Submission> submissions = new ArrayList<Submission>();
    /** The photos uploaded with sales entries, by file name. */
    public final Map<String, byte[]> salesImages = new LinkedHashMap<String, byte[]>();
    /** The profile photos uploaded, by file name. */
    public final Map<String, byte[]> profileImages = new LinkedHashMap<String, byte[]>();
    /** The mails the server would send: {to, type, start_date, end_date, body}. */
    public final List<JsonObject> mails = new ArrayList<JsonObject>();
    /** Every leave day kept. */
    public final List<Leave> leaves = new ArrayList<Leave>();

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int DAYS = 30;

    private final Backend backend;
    private final JsonArray products;
    /** Each user's stores by user id; an administrator may change them. */
    public final JsonObject stores;
    private final JsonObject leaveSeed;
    private final Map<String, String> salesChanged = new LinkedHashMap<String, String>();
    private final Map<String, String> leaveChanged = new LinkedHashMap<String, String>();
    private final String started = LocalDateTime.now().format(TIME);
    private LocalDateTime lastStamp = LocalDateTime.MIN;
    private int nextSerial = 1, nextSalesId = 1, nextLeaveId = 1;

    private static final Map<Backend, SalesEndpoints> INSTANCES = new WeakHashMap<Backend, SalesEndpoints>();

    /** The sales part of a running backend (Backend.start makes one). */
    public static synchronized SalesEndpoints of(Backend backend) {
        return INSTANCES.get(backend);
    }

    SalesEndpoints(Backend backend) throws Exception {
        this.backend = backend;
        synchronized (SalesEndpoints.class) {
            INSTANCES.put(backend, this);
        }
        products = backend.seed("sales_products").getAsJsonArray();
        stores = backend.seed("sales_stores").getAsJsonObject();
        leaveSeed = backend.seed("sales_leave").getAsJsonObject();
        backend.register("sales_product_tmp_api_V5.10", this::products);
        backend.register("store_list_api1", this::stores);
        backend.register("sales_entry_submit_updated_api_p62_1", this::submit);
        backend.register("sales_entry_delete_api1", this::delete);
        backend.register("sales_entry_sync_api", call -> sync(call, salesChanged));
        backend.register("sales_entry_cal_30_api_p8", this::salesDays);
        backend.register("sales_mail_api", this::mail);
        backend.register("upload_image_sales", call -> upload(call, salesImages));
        backend.register("upload_image", call -> upload(call, profileImages));
        backend.register("promoter_leave_typ_api", call -> leaveChoices(call, "leave_types", "Leave_type", "leave_type"));
        backend.register("promoter_leave_status_api", call -> leaveChoices(call, "leave_status", "Leave_status", "leave_status"));
        backend.register("leave_apply_api_new_p7", this::applyLeave);
        backend.register("sales_entry_leave_sync_api", call -> sync(call, leaveChanged));
        backend.register("sales_entry_leave_30_api_p8", this::leaveDays);
        backend.register("sales_entry_edit_leave_offline_api", this::editLeave);
    }

    /** The submissions of one user. */
    public synchronized List<Submission> submissionsOf(String userId) {
        List<Submission> list = new ArrayList<Submission>();
        for (Submission submission : submissions) {
            if (submission.userId.equals(userId)) {
                list.add(submission);
            }
        }
        return list;
    }

    /** The leave days of one user, by date. */
    public synchronized Map<String, Leave> leaveOf(String userId) {
        Map<String, Leave> days = new TreeMap<String, Leave>();
        for (Leave leave : leaves) {
            if (leave.userId.equals(userId)) {
                days.put(leave.date, leave);
            }
        }
        return days;
    }

    private boolean known(String userId) {
        return backend.core.users.containsKey(userId);
    }

    /** A time after every earlier one, so a change is always later than the time a client last read. */
    private String stamp(Map<String, String> changed, String userId) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        lastStamp = now.isAfter(lastStamp) ? now : lastStamp.plusSeconds(1);
        String time = lastStamp.format(TIME);
        changed.put(userId, time);
        return time;
    }

    private String changedAt(Map<String, String> changed, String userId) {
        String time = changed.get(userId);
        return time == null ? started : time;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text, DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static JsonObject reply(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add(key, value);
        return reply;
    }

    // ---- products and stores

    private synchronized JsonObject products(Backend.Call call) {
        if (!known(call.param("user_id"))) {
            return Backend.failure("Unknown user " + call.param("user_id"));
        }
        return reply("Sales_Products", products.deepCopy());
    }

    private JsonArray storesOf(String userId) {
        return stores.has(userId) ? stores.getAsJsonArray(userId) : new JsonArray();
    }

    private synchronized JsonObject stores(Backend.Call call) {
        if (!known(call.param("user_id"))) {
            return Backend.failure("Unknown user " + call.param("user_id"));
        }
        return reply("store_list", storesOf(call.param("user_id")).deepCopy());
    }

    private JsonObject store(String userId, String storeId) {
        for (JsonElement store : storesOf(userId)) {
            if (store.getAsJsonObject().get("store_id1").getAsString().equals(storeId)) {
                return store.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product tree's names for a line, or null when its ids are not in the tree. */
    private JsonObject findSubCategory(String productId, String categoryId, String subCategoryId) {
        for (JsonElement product : products) {
            if (!product.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                continue;
            }
            for (JsonElement menu : product.getAsJsonObject().getAsJsonArray("category_list")) {
                for (JsonElement category : menu.getAsJsonObject().getAsJsonArray("category")) {
                    if (!category.getAsJsonObject().get("category_id").getAsString().equals(categoryId)) {
                        continue;
                    }
                    for (JsonElement sub : category.getAsJsonObject().getAsJsonArray("Sub_cetegory_view")) {
                        if (sub.getAsJsonObject().get("sales_sub_category_id").getAsString().equals(subCategoryId)) {
                            return sub.getAsJsonObject();
                        }
                    }
                }
            }
        }
        return null;
    }

    // ---- sales entries

    /** The refusal a record earns, or null when it is good; "no sale" lines carry the ids "0" and a count of 0. */
    private String refusal(JsonObject record, String userId, boolean isNew) {
        if (!known(userId)) {
            return "Unknown user " + userId;
        }
        int sales;
        try {
            sales = Integer.parseInt(text(record, "sales"));
        } catch (NumberFormatException e) {
            return "Bad count " + text(record, "sales");
        }
        if (sales < 0) {
            return "Bad count " + sales;
        }
        if (day(text(record, "submission_date")) == null) {
            return "Bad date " + text(record, "submission_date");
        }
        if (day(text(record, "submission_date")).isAfter(LocalDate.now())) {
            return "Sales can't be entered for a future date";
        }
        if (!text(record, "store_id").isEmpty() && store(userId, text(record, "store_id")) == null) {
            return "Store " + text(record, "store_id") + " is not one of the user's";
        }
        boolean noSale = text(record, "sub_category_id").equals("0") && text(record, "product_id").equals("0");
        if (noSale ? sales != 0 : findSubCategory(text(record, "product_id"), text(record, "category_id"), text(record, "sub_category_id")) == null) {
            return "Unknown product " + text(record, "product_id") + "/" + text(record, "category_id") + "/" + text(record, "sub_category_id");
        }
        if (!isNew && line(userId, text(record, "sales_id")) == null) {
            return "Unknown sales id " + text(record, "sales_id");
        }
        return null;
    }

    private static String infoKey(JsonObject record) {
        StringBuilder key = new StringBuilder();
        for (String field : new String[] {"promoter_id", "submission_date", "store_id", "remark1", "remark2", "notes1", "notes2", "attach1", "attach2"}) {
            key.append(text(record, field)).append('\n');
        }
        return key.toString();
    }

    private static void takeInfo(Submission submission, JsonObject record) {
        submission.date = text(record, "submission_date");
        submission.salesDateTime = text(record, "sales_date");
        submission.storeId = text(record, "store_id");
        submission.storeName = text(record, "store_name");
        submission.partnerId = text(record, "partner_id");
        submission.partnerName = text(record, "partner_name");
        submission.remark1 = text(record, "remark1");
        submission.remark2 = text(record, "remark2");
        submission.notes1 = text(record, "notes1");
        submission.notes2 = text(record, "notes2");
        submission.attach1 = text(record, "attach1");
        submission.attach2 = text(record, "attach2");
    }

    private Submission submissionOf(Line line) {
        for (Submission submission : submissions) {
            if (submission.lines.contains(line)) {
                return submission;
            }
        }
        return null;
    }

    private Line line(String userId, String salesId) {
        for (Submission submission : submissions) {
            if (submission.userId.equals(userId)) {
                for (Line line : submission.lines) {
                    if (line.salesId.equals(salesId)) {
                        return line;
                    }
                }
            }
        }
        return null;
    }

    /**
     * type=new: the records become submissions, consecutive records with the same day, store and
     * remarks making one (a queue sent later may carry several); type=edit: each record changes
     * the line with its sales_id and the submission it belongs to.
     */
    private synchronized JsonObject submit(Backend.Call call) {
        String type = call.param("type");
        if (!type.equals("new") && !type.equals("edit")) {
            return Backend.failure("Unknown type " + type);
        }
        JsonArray records = call.body.has("sales_entry_record") ? call.body.getAsJsonArray("sales_entry_record") : new JsonArray();
        if (records.size() == 0) {
            return Backend.failure("No sales records");
        }
        for (JsonElement record : records) {
            String refusal = refusal(record.getAsJsonObject(), text(record.getAsJsonObject(), "promoter_id"), type.equals("new"));
            if (refusal != null) {
                return Backend.failure(refusal);
            }
        }
        Set<String> touched = new LinkedHashSet<String>();
        Submission current = null;
        String currentKey = "";
        Set<String> currentLines = new LinkedHashSet<String>();
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            String userId = text(record, "promoter_id");
            touched.add(userId);
            if (type.equals("edit")) {
                Line line = line(userId, text(record, "sales_id"));
                line.sales = Integer.parseInt(text(record, "sales"));
                takeInfo(submissionOf(line), record);
                continue;
            }
            String lineKey = text(record, "product_id") + "/" + text(record, "category_id") + "/" + text(record, "sub_category_id");
            if (current == null || !infoKey(record).equals(currentKey) || currentLines.contains(lineKey)) {
                current = new Submission();
                current.serial = nextSerial++;
                current.userId = userId;
                takeInfo(current, record);
                submissions.add(current);
                currentKey = infoKey(record);
                currentLines.clear();
            }
            currentLines.add(lineKey);
            Line line = new Line();
            line.salesId = "" + nextSalesId++;
            line.productId = text(record, "product_id");
            line.productName = text(record, "product_name");
            line.menuName = text(record, "menu_name");
            line.categoryId = text(record, "category_id");
            line.categoryName = text(record, "category_name");
            line.subCategoryId = text(record, "sub_category_id");
            line.subCategoryName = text(record, "sub_category_name");
            line.sales = Integer.parseInt(text(record, "sales"));
            current.lines.add(line);
        }
        for (String userId : touched) {
            stamp(salesChanged, userId);
        }
        return Backend.success();
    }

    /** Removes the lines named by sales_id; a submission left with no line goes too. */
    private synchronized JsonObject delete(Backend.Call call) {
        String userId = call.param("promoter_id");
        if (!known(userId)) {
            return Backend.failure("Unknown user " + userId);
        }
        JsonArray items = call.body.has("sales_entry_delete") ? call.body.getAsJsonArray("sales_entry_delete") : new JsonArray();
        if (items.size() == 0) {
            return Backend.failure("Nothing to delete");
        }
        for (JsonElement item : items) {
            if (line(userId, text(item.getAsJsonObject(), "sales_id")) == null) {
                return Backend.failure("Unknown sales id " + text(item.getAsJsonObject(), "sales_id"));
            }
        }
        for (JsonElement item : items) {
            Line line = line(userId, text(item.getAsJsonObject(), "sales_id"));
            Submission submission = submissionOf(line);
            submission.lines.remove(line);
            if (submission.lines.isEmpty()) {
                submissions.remove(submission);
            }
        }
        stamp(salesChanged, userId);
        return Backend.success();
    }

    /** Sync 1 when the user's data changed after the time the app last read it (or it never read it). */
    private synchronized JsonObject sync(Backend.Call call, Map<String, String> changed) {
        String userId = call.param("user_id");
        if (!known(userId)) {
            return Backend.failure("Unknown user " + userId);
        }
        String since = call.param("server_time");
        JsonObject output = new JsonObject();
        output.addProperty("Sync", since.isEmpty() || since.compareTo(changedAt(changed, userId)) < 0 ? 1 : 0);
        return reply("Output", output);
    }

    /** The last 30 days, one item a day, oldest first, each with that day's products and submissions. */
    private synchronized JsonObject salesDays(Backend.Call call) {
        String userId = call.param("promoter_id");
        if (!known(userId)) {
            return Backend.failure("Unknown user " + userId);
        }
        JsonArray days = new JsonArray();
        LocalDate today = LocalDate.now();
        for (LocalDate date = today.minusDays(DAYS - 1); !date.isAfter(today); date = date.plusDays(1)) {
            String name = date.format(DAY);
            Map<String, JsonObject> byProduct = new LinkedHashMap<String, JsonObject>();
            JsonArray entered = new JsonArray();
            for (Submission submission : submissionsOf(userId)) {
                if (!submission.date.equals(name)) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("sales_searial_id", submission.serial);
                item.addProperty("sales_date_and_time", submission.salesDateTime);
                item.addProperty("sales_date", submission.salesDateTime.length() >= 10 ? submission.salesDateTime.substring(0, 10) : submission.salesDateTime);
                item.addProperty("sales_time", submission.salesDateTime.length() > 11 ? submission.salesDateTime.substring(11) : "");
                item.addProperty("store_name", submission.storeName);
                item.addProperty("notes_1", submission.notes1);
                item.addProperty("notes_2", submission.notes2);
                item.addProperty("attach_1", submission.attach1);
                item.addProperty("attach_2", submission.attach2);
                item.addProperty("remark_1", submission.remark1);
                item.addProperty("remark_2", submission.remark2);
                item.addProperty("store_id", submission.storeId);
                item.addProperty("partner_id", submission.partnerId);
                item.addProperty("partner_name", submission.partnerName);
                JsonArray list = new JsonArray();
                JsonArray details = new JsonArray();
                for (Line line : submission.lines) {
                    JsonObject shown = new JsonObject();
                    shown.addProperty("product_name", line.subCategoryName);
                    shown.addProperty("product_count", line.sales);
                    list.add(shown);
                    JsonObject detail = new JsonObject();
                    detail.addProperty("sales_id", line.salesId);
                    detail.addProperty("product_id", line.productId);
                    detail.addProperty("product_name", line.productName);
                    detail.addProperty("menu_name", line.menuName);
                    detail.addProperty("category_id", line.categoryId);
                    detail.addProperty("category_name", line.categoryName);
                    detail.addProperty("sub_category_id", line.subCategoryId);
                    detail.addProperty("sub_category_name", line.subCategoryName);
                    detail.addProperty("sales_count", line.sales);
                    details.add(detail);
                    JsonObject product = byProduct.get(line.productId);
                    if (product == null) {
                        product = new JsonObject();
                        product.addProperty("product_id", Integer.parseInt(line.productId));
                        product.addProperty("product_name", line.productName);
                        product.addProperty("sales_count", 0);
                        byProduct.put(line.productId, product);
                    }
                    product.addProperty("sales_count", product.get("sales_count").getAsInt() + line.sales);
                }
                item.add("product_sub_category_list", list);
                item.add("product_sub_category_details", details);
                entered.add(item);
            }
            JsonObject day = new JsonObject();
            day.addProperty("sales_type", entered.size() > 0 ? 1 : 0);
            day.addProperty("date_nam", name);
            JsonArray productList = new JsonArray();
            for (JsonObject product : byProduct.values()) {
                productList.add(product);
            }
            day.add("product_category", productList);
            day.add("product_sub_category", entered);
            days.add(day);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("last_updated_time", changedAt(salesChanged, userId));
        reply.add("product_info", days);
        return reply;
    }

    /** Records the mail of the user's sales from start_date to end_date that the server would send. */
    private synchronized JsonObject mail(Backend.Call call) {
        String userId = call.param("user_id");
        if (!known(userId)) {
            return Backend.failure("Unknown user " + userId);
        }
        JsonObject details = call.body.has("product_details") ? call.body.getAsJsonObject("product_details") : new JsonObject();
        LocalDate start = day(text(details, "start_date"));
        LocalDate end = day(text(details, "end_date"));
        if (start == null || end == null) {
            return Backend.failure("Bad dates");
        }
        if (end.isBefore(start)) {
            return Backend.failure("The end date " + end + " is before the start date " + start);
        }
        StringBuilder body = new StringBuilder();
        for (Submission submission : submissionsOf(userId)) {
            LocalDate date = day(submission.date);
            if (date.isBefore(start) || date.isAfter(end)) {
                continue;
            }
            for (Line line : submission.lines) {
                body.append(submission.date).append(' ').append(submission.storeName).append(' ')
                        .append(line.subCategoryName).append(": ").append(line.sales).append('\n');
            }
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("to", backend.core.users.get(userId).get("email").getAsString());
        mail.addProperty("type", call.param("type"));
        mail.addProperty("start_date", start.format(DAY));
        mail.addProperty("end_date", end.format(DAY));
        mail.addProperty("body", body.toString());
        mails.add(mail);
        return Backend.success();
    }

    /** Keeps the file of a multipart upload (field "uploaded_file") under its file name. */
    private synchronized JsonObject upload(Backend.Call call, Map<String, byte[]> images) {
        String raw = new String(call.raw, StandardCharsets.ISO_8859_1);
        int nameAt = raw.indexOf("filename=\"");
        int headersEnd = raw.indexOf("\r\n\r\n", Math.max(nameAt, 0));
        if (nameAt < 0 || headersEnd < 0) {
            throw new IllegalArgumentException("No file in the upload");
        }
        String name = raw.substring(nameAt + "filename=\"".length(), raw.indexOf('"', nameAt + "filename=\"".length()));
        String boundary = raw.substring(0, raw.indexOf("\r\n"));
        int end = raw.indexOf("\r\n" + boundary, headersEnd + 4);
        if (name.isEmpty() || end <= headersEnd + 4) {
            throw new IllegalArgumentException("Empty upload");
        }
        images.put(name, raw.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        JsonObject reply = Backend.success();
        reply.getAsJsonObject("Output").addProperty("file", name);
        return reply;
    }

    // ---- leave

    private JsonArray choices(String seedKey, String country) {
        JsonObject byCountry = leaveSeed.getAsJsonObject(seedKey);
        return byCountry.has(country) ? byCountry.getAsJsonArray(country) : null;
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement item : list) {
            if (item.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private synchronized JsonObject leaveChoices(Backend.Call call, String seedKey, String listKey, String itemKey) {
        if (!known(call.param("promoter_id"))) {
            return Backend.failure("Unknown user " + call.param("promoter_id"));
        }
        JsonArray names = choices(seedKey, call.param("country_code"));
        if (names == null) {
            return Backend.failure("No leave for country " + call.param("country_code"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement name : names) {
            JsonObject item = new JsonObject();
            item.add(itemKey, name);
            list.add(item);
        }
        return reply(listKey, list);
    }

    private String countryOf(String userId) {
        return backend.core.users.get(userId).get("country").getAsString();
    }

    /** Why the type, status and remarks can't be taken, or null. */
    private String leaveRefusal(String userId, String type, String status, String remarks) {
        if (!contains(choices("leave_types", countryOf(userId)), type)) {
            return "Unknown leave type " + type;
        }
        if (!contains(choices("leave_status", countryOf(userId)), status)) {
            return "Unknown leave status " + status;
        }
        if (type.equals("Others") && remarks.isEmpty()) {
            return "Leave of type Others needs a remark";
        }
        return null;
    }

    private static JsonObject leaveReply(String success) {
        JsonObject leave = new JsonObject();
        leave.addProperty("Success", success);
        return reply("Leave", leave);
    }

    /**
     * One leave record a day from from_date to to_date. "1" accepted; "0" refused: leave already
     * taken on one of the days, or bad input.
     */
    private synchronized JsonObject applyLeave(Backend.Call call) {
        JsonObject form = call.body.has("Leave_Apply") ? call.body.getAsJsonObject("Leave_Apply") : new JsonObject();
        String userId = text(form, "promoter_id");
        if (!known(userId)) {
            return Backend.failure("Unknown user " + userId);
        }
        LocalDate from = day(text(form, "from_date"));
        LocalDate to = day(text(form, "to_date"));
        if (from == null || to == null || to.isBefore(from)
                || leaveRefusal(userId, text(form, "leave_type"), text(form, "leave_status"), text(form, "leave_remarks")) != null) {
            return leaveReply("0");
        }
        Map<String, Leave> taken = leaveOf(userId);
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            if (taken.containsKey(date.format(DAY))) {
                return leaveReply("0");
            }
        }
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            if (TimeSheetEndpoints.of(backend).recorded(userId, date.format(DAY))) {
                return leaveReply("2");
            }
        }
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            Leave leave = new Leave();
            leave.leaveId = "" + nextLeaveId++;
            leave.userId = userId;
            leave.date = date.format(DAY);
            leave.type = text(form, "leave_type");
            leave.status = text(form, "leave_status");
            leave.remarks = leave.type.equals("Others") ? text(form, "leave_remarks") : "";
            leaves.add(leave);
        }
        stamp(leaveChanged, userId);
        return leaveReply("1");
    }

    /** The last 30 days and any later day with leave, one item a day, oldest first. */
    private synchronized JsonObject leaveDays(Backend.Call call) {
        String userId = call.param("promoter_id");
        if (!known(userId)) {
            return Backend.failure("Unknown user " + userId);
        }
        Map<String, Leave> taken = leaveOf(userId);
        LocalDate last = LocalDate.now();
        for (String date : taken.keySet()) {
            if (day(date).isAfter(last)) {
                last = day(date);
            }
        }
        JsonArray days = new JsonArray();
        for (LocalDate date = LocalDate.now().minusDays(DAYS - 1); !date.isAfter(last); date = date.plusDays(1)) {
            Leave leave = taken.get(date.format(DAY));
            JsonObject details = new JsonObject();
            details.addProperty("leave_id", leave == null ? "" : leave.leaveId);
            details.addProperty("leave_type", leave == null ? "" : leave.type);
            details.addProperty("leave_status", leave == null ? "" : leave.status);
            details.addProperty("leave_remarks", leave == null ? "" : leave.remarks);
            JsonObject item = new JsonObject();
            item.addProperty("date_nam", date.format(DAY));
            item.addProperty("sales_type", leave == null ? "0" : "1");
            item.add("Leave_details", details);
            days.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("last_updated_time", changedAt(leaveChanged, userId));
        reply.add("Sales_Entry_Leave", days);
        return reply;
    }

    /** type=edit changes the type, status and remarks of each day named by leave_id; type=delete removes it. */
    private synchronized JsonObject editLeave(Backend.Call call) {
        String userId = call.param("promoter_id");
        String type = call.param("type");
        if (!known(userId)) {
            return Backend.failure("Unknown user " + userId);
        }
        if (!type.equals("edit") && !type.equals("delete")) {
            return Backend.failure("Unknown type " + type);
        }
        JsonArray items = call.body.has("edit_leave") ? call.body.getAsJsonArray("edit_leave") : new JsonArray();
        if (items.size() == 0) {
            return Backend.failure("No leave given");
        }
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            Leave leave = leaveById(userId, text(item, "leave_id"));
            if (leave == null) {
                return Backend.failure("Unknown leave " + text(item, "leave_id"));
            }
            String refusal = leaveRefusal(userId, text(item, "leave_type"), text(item, "leave_status"), text(item, "leave_remarks"));
            if (type.equals("edit") && refusal != null) {
                return Backend.failure(refusal);
            }
        }
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            Leave leave = leaveById(userId, text(item, "leave_id"));
            if (type.equals("delete")) {
                leaves.remove(leave);
            } else {
                leave.type = text(item, "leave_type");
                leave.status = text(item, "leave_status");
                leave.remarks = leave.type.equals("Others") ? text(item, "leave_remarks") : "";
            }
        }
        stamp(leaveChanged, userId);
        return Backend.success();
    }

    private Leave leaveById(String userId, String leaveId) {
        for (Leave leave : leaves) {
            if (leave.userId.equals(userId) && leave.leaveId.equals(leaveId)) {
                return leave;
            }
        }
        return null;
    }
}
