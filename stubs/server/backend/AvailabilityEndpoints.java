/*
 * Part of the stand-in backend (see Backend): product availability: stock and display counts per store and day.
 * Keeps every row the app submits (one SKU of one submission: a user, a store, a day), answers the sync check and the
 * 30-day list from them, and records the mails the server would send.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AvailabilityEndpoints {

    /** Every row kept, in the order submitted; each has the fields the app sends plus sales_id and sales_searial_id. */
    public final List<JsonObject> rows = new ArrayList<JsonObject>();
    /** The mails the server would have sent: {user_id, to, type, start_date, end_date, lines}. */
    public final List<JsonObject> mails = new ArrayList<JsonObject>();
    private static final Map<Backend, AvailabilityEndpoints> BY_BACKEND = java.util.Collections.synchronizedMap(new WeakHashMap<Backend, AvailabilityEndpoints>());
    private final Map<String, Long> updated = new LinkedHashMap<String, Long>();
    private final Backend backend;
    private final long started = System.currentTimeMillis();
    private int nextSalesId = 5001;
    private int nextSerial = 701;

    AvailabilityEndpoints(Backend backend) throws Exception {
        this.backend = backend;
        BY_BACKEND.put(backend, this);
        backend.register("product_availability_submit_api", this::submit);
        backend.register("product_available_sync_api", this::sync);
        backend.register("product_available_30days_api_V5.9", this::days30);
        backend.register("product_avail_mail", this::mail);

    }

    /** The product availability part of a running backend (Backend.start makes one per backend). */
    public static AvailabilityEndpoints of(Backend backend) {
        return BY_BACKEND.get(backend);
    }

    /** The rows a user has now, in the order submitted. */
    public List<JsonObject> rowsOf(String userId) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            if (row.get("user_id").getAsString().equals(userId)) {
                mine.add(row);
            }
        }
        return mine;
    }

    /** The time of the user's last change, as the sync check compares it. */
    public String lastUpdated(String userId) {
        Long time = updated.get(userId);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time == null ? started : time));
    }

    private void touch(String userId) {
        Long last = updated.get(userId);
        updated.put(userId, Math.max(System.currentTimeMillis(), (last == null ? started : last) + 1));
    }

    private JsonObject submit(Backend.Call call) {
        String type = call.param("type");
        if (!call.body.has("product_availablity") || !call.body.get("product_availablity").isJsonArray()) {
            return Backend.failure("No product_availablity list");
        }
        JsonArray list = call.body.getAsJsonArray("product_availablity");
        // The whole batch is checked first: a refused row refuses the batch, nothing is kept.
        for (JsonElement element : list) {
            String refusal = check(type, element);
            if (refusal != null) {
                return Backend.failure(refusal);
            }
        }
        Map<String, String> serials = new LinkedHashMap<String, String>();
        for (JsonElement element : list) {
            JsonObject row = element.getAsJsonObject();
            String user = row.get("user_id").getAsString();
            JsonObject kept = find(text(row, "sales_id"));
            if (type.equals("new")) {
                // One submission per user, store and sending time: an offline batch may hold several.
                String key = user + "|" + text(row, "store_id") + "|" + text(row, "store_name") + "|" + text(row, "sales_date");
                if (!serials.containsKey(key)) {
                    serials.put(key, "" + nextSerial++);
                }
                kept = new JsonObject();
                kept.addProperty("sales_id", "" + nextSalesId++);
                kept.addProperty("sales_searial_id", serials.get(key));
                kept.addProperty("user_id", user);
                rows.add(kept);
            } else if (kept == null) {
                // Already deleted (an offline queue may carry a row twice): nothing to change, as an UPDATE of no row.
                continue;
            }
            if (type.equals("delete")) {
                rows.remove(kept);
            } else {
                for (String key : new String[] {"country_code", "store_name", "store_id", "partner_id", "partner_name", "product_id", "product_name",
                        "menu_name", "category_id", "category_name", "sub_category_id", "sub_category_name", "display", "sales_date",
                        "submission_date", "offline_sales_date"}) {
                    kept.addProperty(key, text(row, key));
                }
                kept.addProperty("stock", Integer.parseInt(text(row, "stock").trim()));
            }
            touch(user);
        }
        return Backend.success();
    }

    /** Why a row of a submit call is refused, or null when it is fine. */
    private String check(String type, JsonElement element) {
        if (!type.equals("new") && !type.equals("edit") && !type.equals("delete")) {
            return "Unknown type " + type;
        }
        if (!element.isJsonObject()) {
            return "A row is not an object";
        }
        JsonObject row = element.getAsJsonObject();
        String user = text(row, "user_id");
        if (!backend.core.users.containsKey(user)) {
            return "Unknown user " + user;
        }
        if (!type.equals("new")) {
            JsonObject kept = find(text(row, "sales_id"));
            if (kept != null && !kept.get("user_id").getAsString().equals(user)) {
                return "Entry " + text(row, "sales_id") + " is not yours";
            }
            if (type.equals("delete")) {
                return null;
            }
        }
        if (text(row, "sub_category_id").isEmpty()) {
            return "No SKU given";
        }
        try {
            if (Integer.parseInt(text(row, "stock").trim()) < 0) {
                return "Stock can't be negative";
            }
        } catch (NumberFormatException e) {
            return "Stock is not a number: " + text(row, "stock");
        }
        if (!text(row, "display").equals("YES") && !text(row, "display").equals("NO")) {
            return "Display must be YES or NO";
        }
        if (day(text(row, "submission_date")) == null) {
            return "Bad submission date " + text(row, "submission_date");
        }
        return null;
    }

    private JsonObject sync(Backend.Call call) {
        String user = call.param("user_id");
        if (!backend.core.users.containsKey(user)) {
            return Backend.failure("Unknown user " + user);
        }
        JsonObject output = new JsonObject();
        output.addProperty("Sync", call.param("server_time").equals(lastUpdated(user)) ? 0 : 1);
        JsonObject reply = new JsonObject();
        reply.add("Output", output);
        return reply;
    }

    /** One entry a day for today and the 30 days before, oldest first, each with that day's submissions. */
    private JsonObject days30(Backend.Call call) {
        String user = call.param("user_id");
        if (!backend.core.users.containsKey(user)) {
            return Backend.failure("Unknown user " + user);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -30);
        JsonArray list = new JsonArray();
        for (int i = 0; i <= 30; i++, day.add(Calendar.DATE, 1)) {
            String date = format.format(day.getTime());
            Map<String, JsonObject> totals = new LinkedHashMap<String, JsonObject>();
            Map<String, JsonObject> submissions = new LinkedHashMap<String, JsonObject>();
            for (JsonObject row : rowsOf(user)) {
                if (!row.get("submission_date").getAsString().equals(date)) {
                    continue;
                }
                String sku = row.get("sub_category_id").getAsString();
                if (!totals.containsKey(sku)) {
                    JsonObject total = new JsonObject();
                    total.addProperty("product_id", sku);
                    total.addProperty("product_name", row.get("sub_category_name").getAsString());
                    total.addProperty("stock_count", "0");
                    totals.put(sku, total);
                }
                JsonObject total = totals.get(sku);
                total.addProperty("stock_count", "" + (total.get("stock_count").getAsInt() + row.get("stock").getAsInt()));
                String serial = row.get("sales_searial_id").getAsString();
                if (!submissions.containsKey(serial)) {
                    JsonObject submission = new JsonObject();
                    String time = row.get("sales_date").getAsString();
                    submission.addProperty("sales_searial_id", serial);
                    submission.addProperty("sales_date_and_time", time);
                    submission.addProperty("sales_date", date);
                    submission.addProperty("sales_time", time.length() > 11 ? time.substring(11) : "");
                    for (String key : new String[] {"store_id", "store_name", "partner_id", "partner_name"}) {
                        submission.add(key, row.get(key));
                    }
                    submission.add("product_sub_category_list", new JsonArray());
                    submission.add("product_sub_category_details", new JsonArray());
                    submissions.put(serial, submission);
                }
                JsonObject line = new JsonObject();
                line.add("product_name", row.get("sub_category_name"));
                line.addProperty("stock_count", "" + row.get("stock").getAsInt());
                submissions.get(serial).getAsJsonArray("product_sub_category_list").add(line);
                JsonObject details = new JsonObject();
                for (String key : new String[] {"sales_id", "product_id", "product_name", "menu_name", "category_id", "category_name",
                        "sub_category_id", "sub_category_name", "stock", "display"}) {
                    details.add(key, row.get(key));
                }
                submissions.get(serial).getAsJsonArray("product_sub_category_details").add(details);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("sales_type", submissions.isEmpty() ? "0" : "1");
            entry.addProperty("date_nam", date);
            JsonArray summary = new JsonArray();
            totals.values().forEach(summary::add);
            entry.add("product_category", summary);
            JsonArray subs = new JsonArray();
            submissions.values().forEach(subs::add);
            entry.add("product_sub_category", subs);
            list.add(entry);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("last_updated_time", lastUpdated(user));
        reply.add("product_avail_30", list);
        return reply;
    }

    /** Records the mail of a day or a range of the user's submissions, as the server would send it to the user. */
    private JsonObject mail(Backend.Call call) {
        String user = call.param("user_id");
        if (!backend.core.users.containsKey(user)) {
            return Backend.failure("Unknown user " + user);
        }
        String type = call.param("type");
        if (!type.equals("single") && !type.equals("multiple")) {
            return Backend.failure("Unknown type " + type);
        }
        JsonObject details = call.body.has("product_details") ? call.body.getAsJsonObject("product_details") : new JsonObject();
        String start = text(details, "start_date");
        String end = text(details, "end_date");
        if (day(start) == null || day(end) == null) {
            return Backend.failure("Bad dates " + start + " / " + end);
        }
        if (start.compareTo(end) > 0) {
            return Backend.failure("The start date " + start + " is after the end date " + end);
        }
        JsonArray lines = new JsonArray();
        for (JsonObject row : rowsOf(user)) {
            String date = row.get("submission_date").getAsString();
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                lines.add(date + " " + row.get("store_name").getAsString() + " " + row.get("sub_category_name").getAsString()
                        + ": stock " + row.get("stock").getAsInt() + ", display " + row.get("display").getAsString());
            }
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("user_id", user);
        mail.add("to", backend.core.users.get(user).get("email"));
        mail.addProperty("type", type);
        mail.addProperty("start_date", start);
        mail.addProperty("end_date", end);
        mail.add("lines", lines);
        mails.add(mail);
        return Backend.success();
    }

    private JsonObject find(String salesId) {
        for (JsonObject row : rows) {
            if (row.get("sales_id").getAsString().equals(salesId)) {
                return row;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Date day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return text.length() == 10 ? format.parse(text) : null;
        } catch (ParseException e) {
            return null;
        }
    }
}
