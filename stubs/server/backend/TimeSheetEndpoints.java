/*
 * Part of the stand-in backend (see Backend): time in and out, the 31-day list, edits and deletes of the time sheet.
 * Keeps each user's days (seeded from data/timesheet.json, then what the app posts) and builds the
 * landing page, the week and the last 31 days from them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.BiFunction;

public class TimeSheetEndpoints {

    private static final Map<Backend, TimeSheetEndpoints> OF = Collections.synchronizedMap(new WeakHashMap<Backend, TimeSheetEndpoints>());

    /** Each user's recorded days by date (yyyy-MM-dd): {log_id, date, in_time, out_time, in_address, out_address, logout_type, ...}. */
    public final Map<String, TreeMap<String, JsonObject>> days = new LinkedHashMap<String, TreeMap<String, JsonObject>>();
    /** The leave text a user has on a date, "" for none; the leave part of the backend sets it. */
    public BiFunction<String, String, String> leave = (userId, date) -> "";
    private final Backend backend;
    private final JsonArray landing = new JsonArray();
    private int nextLogId = 5001;

    TimeSheetEndpoints(Backend backend) throws Exception {
        this.backend = backend;
        OF.put(backend, this);
        JsonObject seed = backend.seed("timesheet").getAsJsonObject();
        for (JsonElement item : seed.getAsJsonArray("landing_page")) {
            JsonObject page = item.getAsJsonObject().deepCopy();
            page.addProperty("time_img", backend.baseUrl() + "files/" + page.get("time_img").getAsString());
            page.addProperty("time_img1", backend.baseUrl() + "files/" + page.get("time_img1").getAsString());
            landing.add(page);
        }
        for (JsonElement item : seed.getAsJsonArray("days")) {
            JsonObject day = item.getAsJsonObject().deepCopy();
            String userId = day.remove("user_id").getAsString();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -day.remove("days_ago").getAsInt());
            day.addProperty("date", ymd(c.getTime()));
            day.addProperty("log_id", "" + nextLogId++);
            day.addProperty("logout_type", "Manual");
            of(userId).put(day.get("date").getAsString(), day);
        }
        backend.register("time_sheet_31days_api", this::landing);
        backend.register("time_sheet_in_out_api", call -> inOut(call, "timesheet_in_out", call.param("type")));
        backend.register("time_sheet_in_out_offline_api", call -> inOut(call, "timesheet_in_out_offline", null));
        backend.register("time_sheet_edit_api", this::edit);
        backend.register("time_sheet_delete_api", this::delete);
    }

    /** The time sheet part of a running backend. */
    public static TimeSheetEndpoints of(Backend backend) {
        return OF.get(backend);
    }

    /** The user's days by date (made on first use). */
    public synchronized TreeMap<String, JsonObject> of(String userId) {
        return days.computeIfAbsent(userId, k -> new TreeMap<String, JsonObject>());
    }

    /** The user's record of a date, or null. */
    public synchronized JsonObject day(String userId, String date) {
        return of(userId).get(date);
    }

    /** True when the user timed in or out on the date. */
    public boolean recorded(String userId, String date) {
        return day(userId, date) != null;
    }

    private static String ymd(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private synchronized JsonObject landing(Backend.Call call) {
        String userId = call.param("promoter_id");
        if (!backend.core.users.containsKey(userId)) {
            return Backend.failure("Unknown user " + userId);
        }
        Calendar today = Calendar.getInstance();
        // The week runs Monday to Sunday; a Sunday belongs to the week that ends with it (as the app counts it).
        Calendar week = Calendar.getInstance();
        if (week.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            week.add(Calendar.DATE, -1);
        }
        int weekNumber = week.get(Calendar.WEEK_OF_YEAR);
        week.add(Calendar.DATE, Calendar.MONDAY - week.get(Calendar.DAY_OF_WEEK));
        JsonArray weekDates = new JsonArray();
        for (int i = 0; i < 7; i++) {
            weekDates.add(entry(userId, week.getTime(), today));
            week.add(Calendar.DATE, 1);
        }
        JsonObject sevenDays = new JsonObject();
        sevenDays.addProperty("week_number", "" + weekNumber);
        sevenDays.addProperty("current_date", ymd(today.getTime()));
        sevenDays.add("week_date", weekDates);
        JsonArray month = new JsonArray();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -30);
        for (int i = 0; i < 31; i++) {
            month.add(entry(userId, day.getTime(), today));
            day.add(Calendar.DATE, 1);
        }
        JsonObject reply = new JsonObject();
        reply.add("landing_page", landing.deepCopy());
        reply.add("time_sheet_7days", sevenDays);
        reply.add("time_sheet_31days", month);
        return reply;
    }

    private JsonObject entry(String userId, Date date, Calendar today) {
        String ymd = ymd(date);
        JsonObject day = of(userId).get(ymd);
        String leaveText = leave.apply(userId, ymd);
        JsonObject entry = new JsonObject();
        entry.addProperty("date", ymd);
        entry.addProperty("date_name", new SimpleDateFormat("EEE", Locale.US).format(date));
        entry.addProperty("status", ymd.equals(ymd(today.getTime())) ? 1 : 0);
        entry.addProperty("data_recorded", day != null || !leaveText.isEmpty() ? 1 : 0);
        entry.addProperty("leave_data_available", leaveText);
        for (String key : new String[] {"in_address", "out_address", "in_time", "out_time"}) {
            entry.addProperty(key, day == null ? "" : day.get(key).getAsString());
        }
        entry.addProperty("login_id", day == null ? "" : day.get("log_id").getAsString());
        return entry;
    }

    /** Time in or out records; all are checked against the user's days first, and none is kept if one is refused. */
    private synchronized JsonObject inOut(Backend.Call call, String key, String type) {
        if (!call.body.has(key) || !call.body.get(key).isJsonArray()) {
            return Backend.failure("No " + key);
        }
        Map<String, TreeMap<String, JsonObject>> changed = new LinkedHashMap<String, TreeMap<String, JsonObject>>();
        for (JsonElement item : call.body.getAsJsonArray(key)) {
            JsonObject record = item.getAsJsonObject();
            String userId = text(record, "user_id");
            if (!backend.core.users.containsKey(userId)) {
                return Backend.failure("Unknown user " + userId);
            }
            String recordType = type != null ? type : text(record, "type");
            Date time;
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                format.setLenient(false);
                time = format.parse(text(record, "mob_time"));
            } catch (ParseException e) {
                return Backend.failure("Bad time " + text(record, "mob_time"));
            }
            TreeMap<String, JsonObject> mine = changed.get(userId);
            if (mine == null) {
                mine = new TreeMap<String, JsonObject>();
                for (Map.Entry<String, JsonObject> e : of(userId).entrySet()) {
                    mine.put(e.getKey(), e.getValue().deepCopy());
                }
                changed.put(userId, mine);
            }
            String date = ymd(time);
            String hhmm = new SimpleDateFormat("HH:mm", Locale.US).format(time);
            // A day's records are taken in the order they come: the app sends its queued automatic
            // time outs before its queued times in, so a time out may come first and its time in join it.
            if (recordType.equals("login")) {
                JsonObject day = mine.get(date);
                if (day != null && !day.get("in_time").getAsString().isEmpty()) {
                    return Backend.failure("Already timed in on " + date);
                }
                if (day == null) {
                    day = newDay(date);
                    mine.put(date, day);
                }
                day.addProperty("in_time", hhmm);
                day.addProperty("in_address", address(record));
                day.addProperty("in_latitude", text(record, "latitdue"));
                day.addProperty("in_longitude", text(record, "longitude"));
                day.addProperty("in_mode", text(record, "active_mode"));
            } else if (recordType.equals("logout")) {
                JsonObject day = find(mine, text(record, "log_id"), date);
                if (day == null) {
                    day = newDay(date);
                    mine.put(date, day);
                }
                if (!day.get("out_time").getAsString().isEmpty()) {
                    return Backend.failure("Already timed out on " + day.get("date").getAsString());
                }
                day.addProperty("out_time", hhmm);
                day.addProperty("out_address", address(record));
                day.addProperty("out_latitude", text(record, "latitdue"));
                day.addProperty("out_longitude", text(record, "longitude"));
                day.addProperty("logout_type", text(record, "logout_type"));
                day.addProperty("out_mode", text(record, "active_mode"));
            } else {
                return Backend.failure("Unknown type " + recordType);
            }
        }
        days.putAll(changed);
        return Backend.success();
    }

    /** A day with no time in or out yet. */
    private JsonObject newDay(String date) {
        JsonObject day = new JsonObject();
        day.addProperty("log_id", "" + nextLogId++);
        day.addProperty("date", date);
        for (String key : new String[] {"in_time", "in_address", "out_time", "out_address"}) {
            day.addProperty(key, "");
        }
        return day;
    }

    /** The day of a log id, else the day of the date. */
    private static JsonObject find(TreeMap<String, JsonObject> mine, String logId, String date) {
        for (JsonObject day : mine.values()) {
            if (!logId.isEmpty() && day.get("log_id").getAsString().equals(logId)) {
                return day;
            }
        }
        return mine.get(date);
    }

    /** The parts of the posted address joined by ", " (a part already in it is left out); the coordinates when there is none. */
    private static String address(JsonObject record) {
        List<String> parts = new ArrayList<String>();
        String joined = "";
        for (String key : new String[] {"house_no", "street_name", "city", "country", "postal"}) {
            String part = text(record, key).trim();
            if (!part.isEmpty() && !part.equals("null") && !joined.contains(part)) {
                parts.add(part);
                joined = String.join(", ", parts);
            }
        }
        if (joined.isEmpty() && !text(record, "latitdue").isEmpty()) {
            joined = text(record, "latitdue") + ", " + text(record, "longitude");
        }
        return joined;
    }

    private static String text(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : "";
    }

    /** Past days edited by the user: {"edit_timesheet":[{log_id, date, in_time, out_time, in_address, out_address}]}. */
    private synchronized JsonObject edit(Backend.Call call) {
        String userId = call.param("promoter_id");
        if (!backend.core.users.containsKey(userId)) {
            return Backend.failure("Unknown user " + userId);
        }
        JsonArray records = call.body.has("edit_timesheet") ? call.body.getAsJsonArray("edit_timesheet") : new JsonArray();
        for (JsonElement item : records) {
            JsonObject record = item.getAsJsonObject();
            String refused = checkEdit(record);
            if (refused != null) {
                return Backend.failure(refused);
            }
        }
        for (JsonElement item : records) {
            JsonObject record = item.getAsJsonObject();
            String date = text(record, "date");
            JsonObject day = find(of(userId), text(record, "log_id"), date);
            if (day == null) {
                day = new JsonObject();
                day.addProperty("log_id", "" + nextLogId++);
                day.addProperty("date", date);
                day.addProperty("logout_type", "Manual");
                of(userId).put(date, day);
            }
            for (String key : new String[] {"in_time", "out_time", "in_address", "out_address"}) {
                day.addProperty(key, text(record, key));
            }
        }
        return Backend.success();
    }

    private static String checkEdit(JsonObject record) {
        String date = text(record, "date");
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DATE, -30);
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || date.compareTo(ymd(new Date())) > 0 || date.compareTo(ymd(first.getTime())) < 0) {
            return "Only the last 31 days can be edited, not " + date;
        }
        String in = text(record, "in_time"), out = text(record, "out_time");
        if (!in.matches("\\d{2}:\\d{2}") || !(out.isEmpty() || out.matches("\\d{2}:\\d{2}"))) {
            return "Give the time in (and the time out) as HH:mm";
        }
        if (!out.isEmpty() && out.compareTo(in) < 0) {
            return "The time out " + out + " is before the time in " + in;
        }
        return null;
    }

    /** Days the user deletes: {"delete_timesheet":[{log_id, date}]}. */
    private synchronized JsonObject delete(Backend.Call call) {
        String userId = call.param("promoter_id");
        if (!backend.core.users.containsKey(userId)) {
            return Backend.failure("Unknown user " + userId);
        }
        JsonArray records = call.body.has("delete_timesheet") ? call.body.getAsJsonArray("delete_timesheet") : new JsonArray();
        List<String> dates = new ArrayList<String>();
        for (JsonElement item : records) {
            JsonObject record = item.getAsJsonObject();
            JsonObject day = find(of(userId), text(record, "log_id"), text(record, "date"));
            if (day == null) {
                return Backend.failure("Nothing recorded on " + text(record, "date"));
            }
            dates.add(day.get("date").getAsString());
        }
        for (String date : dates) {
            of(userId).remove(date);
        }
        return Backend.success();
    }
}
