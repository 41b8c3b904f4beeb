/*
 * Stand-in for the app's backend, which can't be had: the records the stub server keeps in memory
 * (users, devices, pages, posts, ...) and small helpers for dates and request JSON.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Model {

    private Model() {
    }

    /** "yyyy-MM-dd HH:mm:ss", the form the app's "x ago" helper parses. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** An offer date as the app sends it ("dd/MM/yyyy"), or null when empty or unreadable. */
    static Date day(String ddMMyyyy) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        f.setLenient(false);
        try {
            return ddMMyyyy == null || ddMMyyyy.isEmpty() ? null : f.parse(ddMMyyyy);
        } catch (ParseException e) {
            return null;
        }
    }

    static Date today() {
        return day(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
    }

    /** A string field of a request; "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Null when the text is not a number (the app sends "" when it has no location fix). */
    static Double coord(String v) {
        try {
            return Double.valueOf(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Push and e-mail notification settings: mode "1" silent, "2" vibrate, "3" default. */
    static final class Notif {
        String mode = "3", push = "1", email = "1", created = now(), updated = created;
    }

    static final class User {
        String id, name = "", email = "", password = "", phone = "", countryCode = "", dob = "",
                gender = "", pic = "", socialId = "", socialType = "", lat = "", lng = "";
        boolean verified;
        /** Token of the latest verification link; only that link verifies. */
        String verifyToken = "";
        final Notif notif = new Notif();
    }

    /** A phone registered by sign_up_with_phone (a guest device), keyed by device id. */
    static final class Device {
        String deviceId, phone = "", countryCode = "", token = "", type = "", cert = "", lat = "",
                lng = "", status = "1", created = now(), updated = created;
        final Notif notif = new Notif();
    }

    static final class PushReg {
        String deviceId, userId, token, type, cert;
    }

    static final class Page {
        String id, owner, logo = "", created = now(), updated = created;
        /** The add_page/update_page request fields as sent (title, address, hours, ...). */
        JsonObject f = new JsonObject();
        final Set<String> followers = new LinkedHashSet<>();
        int views, clicks;
        final Map<String, Integer> itemClicks = new LinkedHashMap<>();
    }

    /**
     * A post is a draft, or posted; a posted post whose offer starts after today is pending and
     * becomes published on that day. editOf names the published post this one is an edited copy of.
     */
    static final class Post {
        String id, pageId, owner, editOf, image = "", created = now(), updated = created;
        /** Description and offer fields as sent. */
        JsonObject f = new JsonObject();
        List<String> photos = new ArrayList<>();
        boolean draft;
        Double lat, lng;
        final Set<String> likes = new LinkedHashSet<>();
        int views, clicks;

        boolean startsLater() {
            Date start = day(s(f, "offer_start_date"));
            return start != null && start.after(today());
        }

        boolean pending() {
            return !draft && startsLater();
        }

        boolean published() {
            return !draft && !startsLater();
        }

        boolean expired() {
            Date end = day(s(f, "offer_expired_date"));
            return end != null && end.before(today());
        }

        /** "1" draft, "2" pending, "3" published: the post types the settings screen uses. */
        String status() {
            return draft ? "1" : pending() ? "2" : "3";
        }
    }

    static final class Report {
        String userId, email, description, created = now();
        List<String> photos = new ArrayList<>();
    }
}
