/*
 * Stand-in for the app's backend, which can't be had: the rules of every api_request action the
 * app sends, computed from what earlier requests stored (all in memory).
 *
 * Posts: "Save" sends is_drafted "1" and makes a draft; "Post" sends publish "2" (it wins when a
 * request carries both) and makes the post pending while its offer starts after today, published
 * from that day on (no start date: published at once). Pages are published ("1") as soon as they
 * are made: the app has no step that publishes a page. Editing a published post keeps it
 * published: "Post" with an offer starting today or earlier changes it in place, while "Save" (or
 * "Post" with a later start) makes its one edited copy, a draft (edit_flag "1") or a pending post
 * (edit_flag "2") that get_edited_posts returns; a pending copy replaces the original on its
 * start day. Empty lists answer flag "false".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Model.*;

final class Backend {

    private static final String[] INDUSTRIES = {"Restaurants & Cafes", "Grocery", "Fashion & Apparel",
            "Electronics", "Health & Beauty", "Home & Furniture", "Automotive", "Travel & Hotels",
            "Education", "Entertainment", "Sports & Fitness", "Services"};
    private static final String[] TERMS = {
            "Offers are valid only between the start and end dates shown on the post.",
            "Offers are given by the business that published the post, which alone is responsible for them.",
            "An offer cannot be exchanged for cash or combined with other offers unless the post says so."};
    private static final Pattern PHOTO = Pattern.compile("photo(\\d+)");

    private final StubServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, PushReg> pushes = new LinkedHashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    /** Latest verification link per lower-case e-mail. */
    private final Map<String, String> links = new LinkedHashMap<>();
    private int seq;

    Backend(StubServer server) {
        this.server = server;
    }

    JsonObject handle(String action, JsonObject d, Map<String, StubServer.Upload> files) {
        settle();
        switch (action) {
            case "login": return login(d);
            case "sign_up": return signUp(d);
            case "social_login": return socialLogin(d);
            // Only checks that the address belongs to a stored account. In this stub nothing is
            // mailed and no reset state is kept, so the password cannot change through this
            // action, even though the reply says instructions were sent.
            case "forgot_password": return userByEmail(s(d, "email_id")) == null
                    ? fail("No account is registered with this e-mail address.")
                    : ok("We have sent password reset instructions to " + s(d, "email_id").trim() + ".");
            case "resend_mail": return resendMail(d);
            case "update_user_phone_no": return updatePhone(d);
            case "logout_user": return logout(d);
            case "sign_up_with_phone": return signUpWithPhone(d);
            case "get_data_from_phone": return dataFromPhone(d);
            case "update_lat_long": return updateLatLong(d);
            case "register_for_push": return registerForPush(d);
            case "get_notification_from_phone": return notificationFromPhone(d);
            case "update_notification_mode": return updateNotificationMode(d);
            case "update_user_profile": return updateProfile(d, files);
            case "change_password": return changePassword(d);
            case "get_industry": return industries();
            case "add_page": return addPage(d, files);
            case "update_page": return updatePage(d, files);
            case "delete_page": return deletePage(d);
            case "get_pages": return getPages(d);
            case "get_page_by_id": return pageById(d);
            case "follow_page": return follow(d);
            case "get_pages_following": return pagesFollowing(d);
            case "page_view_action": return pageAction(d, false);
            case "page_click_action": return pageAction(d, true);
            case "add_post": return addPost(d, files);
            case "update_post": return updatePost(d, files);
            case "delete_post": return deletePost(d);
            case "get_posts": return getPosts(d);
            case "get_near_by_posts": return nearBy(d);
            case "get_post_by_id": return postById(d);
            case "get_edited_posts": return editedPosts(d);
            case "get_drafted_posts": return ownPosts(d, "1");
            case "get_pending_posts": return ownPosts(d, "2");
            case "get_published_posts": return ownPosts(d, "3");
            case "get_liked_posts": return likedPosts(d);
            case "like_post": return like(d);
            case "get_album": return album(d);
            case "get_count": return count(d);
            case "term_condition": return terms();
            case "insight_data": return insightPosts(d);
            case "insight_page_data": return insightPage(d);
            case "post_click_action": return postAction(d, true);
            case "post_view_action": return postAction(d, false);
            case "report_problem": return reportProblem(d, files);
            default: return fail("Unknown api_request \"" + action + "\".");
        }
    }

    // ---- responses ----

    static JsonObject ok(String msg) {
        return obj("flag", "true", "msg", msg);
    }

    static JsonObject fail(String msg) {
        return obj("flag", "false", "msg", msg);
    }

    /** An object from key, value pairs; values are strings, booleans or JSON. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    private static JsonObject with(JsonObject o, JsonElement data) {
        o.add("data", data);
        return o;
    }

    /** A list answer: "false" with an empty list when nothing is there. */
    private static JsonObject list(JsonArray items) {
        return with(items.size() == 0 ? fail("No data found.") : ok("Data found."), items);
    }

    private static JsonArray paged(List<JsonObject> all, JsonObject d) {
        int from = Math.max(0, num(s(d, "page_offset"), 0));
        int size = num(s(d, "page_size"), Integer.MAX_VALUE);
        JsonArray a = new JsonArray();
        for (int i = from; i < all.size() && a.size() < size; i++) a.add(all.get(i));
        return a;
    }

    private String id() {
        return String.valueOf(++seq);
    }

    // ---- accounts ----

    private User userByEmail(String email) {
        for (User u : users.values())
            if (!email.trim().isEmpty() && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private User user(JsonObject d) {
        return users.get(s(d, "user_id"));
    }

    private static JsonObject profile(User u) {
        return obj("user_id", u.id, "name", u.name, "email_id", u.email, "phone_no", u.phone,
                "date_of_birth", u.dob, "gender", u.gender, "profile_pic", u.pic);
    }

    /** LoginSubData (and SocialLoginData less social_type). */
    private static JsonObject account(User u, String isError) {
        JsonObject o = profile(u);
        o.addProperty("notification_mode", u.notif.mode);
        o.addProperty("is_on_push", u.notif.push);
        o.addProperty("is_on_email", u.notif.email);
        o.addProperty("is_error", isError);
        return o;
    }

    private void sendVerification(User u) {
        u.verifyToken = UUID.randomUUID().toString().replace("-", "");
        String link;
        try {
            link = server.baseUrl() + "/api/verify?email=" + URLEncoder.encode(u.email, "UTF-8")
                    + "&token=" + u.verifyToken;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        links.put(u.email.toLowerCase(Locale.ROOT), link);
        // The link is printed to the console and kept in links for verificationLink instead of
        // being mailed. In this stub no e-mail leaves the server, so an account is verified only
        // when this printed or looked-up link is opened and reaches verify.
        System.out.println("[stub server] verification mail to " + u.email + ": " + link);
    }

    String verificationLink(String email) {
        return links.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** GET /api/verify: the message to show, or null for an unknown or outdated link. */
    String verify(String email, String token) {
        User u = userByEmail(email);
        if (u == null || token.isEmpty() || !token.equals(u.verifyToken)) return null;
        u.verified = true;
        return "Your e-mail address " + u.email + " is verified. You can log in now.";
    }

    /** Shared by login and social_login: a stored phone that differs from the one sent is error 101. */
    private boolean otherPhone(User u, JsonObject d) {
        String phone = s(d, "phone_no");
        if (!u.phone.isEmpty() && !u.phone.equals(phone)) return true;
        if (u.phone.isEmpty()) {
            u.phone = phone;
            u.countryCode = s(d, "country_code");
        }
        return false;
    }

    private static final String OTHER_PHONE = "Your account is registered with another phone number. "
            + "Do you want to use this phone number for your account instead?";

    private JsonObject login(JsonObject d) {
        User u = userByEmail(s(d, "email_id"));
        if (u == null || u.password.isEmpty() || !u.password.equalsIgnoreCase(s(d, "password")))
            return fail("Incorrect e-mail address or password.");
        if (!u.verified)
            return with(fail("Please verify your e-mail address first with the link we sent to " + u.email + "."),
                    account(u, "102"));
        if (otherPhone(u, d)) return with(fail(OTHER_PHONE), account(u, "101"));
        return with(ok("You are logged in."), account(u, ""));
    }

    private JsonObject signUp(JsonObject d) {
        String email = s(d, "email_id").trim();
        if (email.isEmpty() || s(d, "password").isEmpty()) return fail("Please enter an e-mail address and a password.");
        if (userByEmail(email) != null) return fail("This e-mail address is already registered.");
        User u = new User();
        u.id = id();
        u.name = s(d, "name").trim();
        u.email = email;
        u.password = s(d, "password");
        u.phone = s(d, "phone_no");
        u.countryCode = s(d, "country_code");
        u.lat = s(d, "user_lat");
        u.lng = s(d, "user_long");
        users.put(u.id, u);
        sendVerification(u);
        return ok("Thank you for signing up. We have sent a verification link to " + email
                + ": please open it to verify your e-mail address, then log in.");
    }

    private JsonObject socialLogin(JsonObject d) {
        String sid = s(d, "social_id"), type = s(d, "social_type");
        User u = null;
        for (User x : users.values())
            if (!sid.isEmpty() && sid.equals(x.socialId) && type.equalsIgnoreCase(x.socialType)) u = x;
        if (u == null) u = userByEmail(s(d, "email_id"));
        boolean created = u == null;
        if (created) {
            u = new User();
            u.id = id();
            u.email = s(d, "email_id").trim();
            users.put(u.id, u);
        }
        u.socialId = sid;
        u.socialType = type;
        u.verified = true;
        if (u.name.isEmpty()) u.name = s(d, "name");
        if (u.pic.isEmpty()) u.pic = s(d, "profile_pic");
        u.lat = s(d, "user_lat");
        u.lng = s(d, "user_long");
        JsonObject data = account(u, "");
        data.addProperty("social_type", u.socialType);
        if (otherPhone(u, d)) {
            data.addProperty("is_error", "101");
            return with(fail(OTHER_PHONE), data);
        }
        data.addProperty("phone_no", u.phone);
        return with(ok(created ? "Your account has been created." : "You are logged in."), data);
    }

    private JsonObject resendMail(JsonObject d) {
        User u = userByEmail(s(d, "email_id"));
        if (u == null) return fail("No account is registered with this e-mail address.");
        if (u.verified) return fail("Your e-mail address is already verified. Please log in.");
        sendVerification(u);
        return ok("We have sent a new verification link to " + u.email + ".");
    }

    private JsonObject updatePhone(JsonObject d) {
        User u = user(d);
        if (u == null) return fail("User not found.");
        u.phone = s(d, "phone_no");
        if (d.has("country_code")) u.countryCode = s(d, "country_code");
        return with(ok("Your phone number has been updated."), account(u, ""));
    }

    private JsonObject logout(JsonObject d) {
        User u = user(d);
        if (u == null) return fail("User not found.");
        pushes.values().removeIf(p -> u.id.equals(p.userId));
        u.lat = s(d, "user_lat");
        u.lng = s(d, "user_long");
        return ok("You are logged out.");
    }

    private Device deviceByPhone(String phone) {
        Device found = null;
        for (Device dv : devices.values()) if (!phone.isEmpty() && phone.equals(dv.phone)) found = dv;
        return found;
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    private JsonObject signUpWithPhone(JsonObject d) {
        String key = s(d, "device_id").isEmpty() ? "phone:" + s(d, "phone_no") : s(d, "device_id");
        Device dv = devices.get(key);
        if (dv == null) {
            dv = new Device();
            dv.deviceId = key;
            devices.put(key, dv);
        }
        dv.phone = s(d, "phone_no");
        dv.countryCode = s(d, "country_code");
        dv.token = s(d, "device_token");
        dv.type = s(d, "device_type");
        dv.cert = s(d, "certificate_type");
        dv.lat = s(d, "user_lat");
        dv.lng = s(d, "user_long");
        dv.updated = now();
        return ok("Your phone is registered.");
    }

    private JsonObject dataFromPhone(JsonObject d) {
        User u = userByEmail(s(d, "email_id"));
        if (u == null) u = userByPhone(s(d, "phone_no"));
        if (u != null) return with(ok("Profile found."), profile(u));
        if (deviceByPhone(s(d, "phone_no")) == null) return fail("No profile was found for this phone number.");
        User guest = new User();
        guest.phone = s(d, "phone_no");
        JsonObject o = profile(guest);
        o.remove("user_id");
        return with(ok("Profile found."), o);
    }

    private JsonObject updateLatLong(JsonObject d) {
        boolean any = false;
        User u = user(d);
        if (u != null) {
            u.lat = s(d, "user_lat");
            u.lng = s(d, "user_long");
            any = true;
        }
        for (Device dv : devices.values())
            if (!dv.phone.isEmpty() && dv.phone.equals(s(d, "phone_no"))) {
                dv.lat = s(d, "user_lat");
                dv.lng = s(d, "user_long");
                any = true;
            }
        return any ? ok("Location updated.") : fail("User not found.");
    }

    private JsonObject registerForPush(JsonObject d) {
        PushReg p = new PushReg();
        p.deviceId = s(d, "device_id");
        p.userId = s(d, "user_id");
        p.token = s(d, "device_token");
        p.type = s(d, "device_type");
        p.cert = s(d, "certificate_type");
        pushes.put(p.deviceId, p);
        return ok("Registered for push notifications.");
    }

    private JsonObject notificationFromPhone(JsonObject d) {
        String phone = s(d, "phone_no");
        Device dv = deviceByPhone(phone);
        User u = dv == null ? userByPhone(phone) : null;
        if (dv == null && u == null) return fail("No notification settings were found for this phone number.");
        Notif n = dv != null ? dv.notif : u.notif;
        return with(ok("Notification settings found."), obj("phone_no", phone, "notification_mode", n.mode,
                "is_on_push", n.push, "is_on_email", n.email, "status", "1", "created_at", n.created,
                "updated_at", n.updated));
    }

    /** Settings belong to the signed-in user, or else to the device registered with the phone. */
    private JsonObject updateNotificationMode(JsonObject d) {
        User u = user(d);
        Device dv = u == null ? deviceByPhone(s(d, "phone_no")) : null;
        if (u == null && dv == null) return fail("User not found.");
        Notif n = u != null ? u.notif : dv.notif;
        n.mode = s(d, "notification_mode");
        n.push = s(d, "is_on_push");
        n.email = s(d, "is_on_email");
        n.updated = now();
        return with(ok("Your notification settings have been updated."), obj("user_id", u != null ? u.id : "",
                "notification_mode", n.mode, "created_at", n.created, "updated_at", n.updated,
                "is_on_push", n.push, "is_on_email", n.email));
    }

    private JsonObject updateProfile(JsonObject d, Map<String, StubServer.Upload> files) {
        User u = user(d);
        if (u == null) u = userByEmail(s(d, "email_id"));
        if (u == null) u = userByPhone(s(d, "phone"));
        if (u == null) return fail("User not found.");
        String email = s(d, "email_id").trim();
        User other = userByEmail(email);
        if (other != null && other != u) return fail("This e-mail address is already in use.");
        u.name = s(d, "name");
        if (!email.isEmpty()) u.email = email;
        if (!s(d, "phone").isEmpty()) u.phone = s(d, "phone");
        u.dob = s(d, "date_of_birth");
        u.gender = s(d, "gender");
        if ("1".equals(s(d, "delete_img"))) u.pic = "";
        if (files.containsKey("profile_pic")) u.pic = server.save(files.get("profile_pic"));
        return with(ok("Your profile has been updated."), profile(u));
    }

    private JsonObject changePassword(JsonObject d) {
        User u = user(d);
        if (u == null) return fail("User not found.");
        if (!u.password.equalsIgnoreCase(s(d, "old_password"))) return fail("Your current password is incorrect.");
        u.password = s(d, "new_password");
        return ok("Your password has been changed.");
    }

    // ---- pages ----

    private JsonObject industries() {
        JsonArray a = new JsonArray();
        for (int i = 0; i < INDUSTRIES.length; i++) a.add(obj("id", i + 1, "industry_name", INDUSTRIES[i]));
        return with(ok("Industries found."), a);
    }

    private static String industryName(String id) {
        int i = num(id, 0);
        return i >= 1 && i <= INDUSTRIES.length ? INDUSTRIES[i - 1] : "";
    }

    private static final String[] PAGE_KEYS = {"page_title", "logo_color", "description", "industry_id",
            "address", "city", "zipcode", "has_no_street_address", "facebook", "twitter", "linkedin",
            "google", "email", "website", "phone_no", "open_hours_type", "services", "latitude", "longitude"};

    /** Copies the page fields a request carries (update_page sends no location or logo colour). */
    private void readPage(Page p, JsonObject d, Map<String, StubServer.Upload> files) {
        for (String k : PAGE_KEYS) if (d.has(k)) p.f.addProperty(k, s(d, k));
        // The app shows hours only for open_hours_type "1": other types keep none.
        if (!"1".equals(s(p.f, "open_hours_type"))) p.f.remove("hours");
        else if (d.has("hours")) p.f.add("hours", arr(d, "hours").deepCopy());
        if ("1".equals(s(d, "deleted_logo_image"))) p.logo = "";
        if (files.containsKey("page_logo")) p.logo = server.save(files.get("page_logo"));
        p.updated = now();
    }

    private JsonObject addPage(JsonObject d, Map<String, StubServer.Upload> files) {
        User u = user(d);
        if (u == null) return fail("Please log in to create a page.");
        Page p = new Page();
        p.id = id();
        p.owner = u.id;
        readPage(p, d, files);
        pages.put(p.id, p);
        return ok("Your page has been created.");
    }

    /** The page for page_id when user_id owns it; else null. */
    private Page ownPage(JsonObject d) {
        Page p = pages.get(s(d, "page_id"));
        return p != null && p.owner.equals(s(d, "user_id")) ? p : null;
    }

    private JsonObject updatePage(JsonObject d, Map<String, StubServer.Upload> files) {
        Page p = ownPage(d);
        if (p == null) return fail("Page not found.");
        readPage(p, d, files);
        return ok("Your page has been updated.");
    }

    private JsonObject deletePage(JsonObject d) {
        Page p = ownPage(d);
        if (p == null) return fail("Page not found.");
        pages.remove(p.id);
        posts.values().removeIf(x -> x.pageId.equals(p.id));
        return ok("Your page has been deleted.");
    }

    /** GetPagesData. */
    private JsonObject pageItem(Page p, String viewer) {
        return obj("page_id", p.id, "page_title", s(p.f, "page_title"), "page_logo", p.logo,
                "logo_color", s(p.f, "logo_color"), "industry_name", industryName(s(p.f, "industry_id")),
                "address", s(p.f, "address"), "city", s(p.f, "city"),
                "following", String.valueOf(p.followers.contains(viewer)), "follow_count", p.followers.size(),
                "offers", pagePosts(p, true).size(), "images", albumOf(p).size(), "page_publish", "1");
    }

    private JsonObject getPages(JsonObject d) {
        JsonArray a = new JsonArray();
        for (Page p : pages.values()) if (p.owner.equals(s(d, "user_id"))) a.add(pageItem(p, s(d, "user_id")));
        return list(a);
    }

    private JsonObject pageById(JsonObject d) {
        Page p = pages.get(s(d, "page_id"));
        if (p == null) return fail("This page is no longer available.");
        JsonObject o = obj("page_id", p.id, "user_id", p.owner);
        for (String k : PAGE_KEYS)
            if (!k.equals("services") && !k.equals("latitude") && !k.equals("longitude")) o.addProperty(k, s(p.f, k));
        JsonArray hours = new JsonArray();
        for (JsonElement e : arr(p.f, "hours")) {
            JsonObject h = e.isJsonObject() ? e.getAsJsonObject() : null;
            hours.add(obj("day", s(h, "day"), "start_time", s(h, "start_time"), "end_time", s(h, "end_time")));
        }
        for (Map.Entry<String, JsonElement> e : obj("page_logo", p.logo, "industry_name",
                industryName(s(p.f, "industry_id")), "following", String.valueOf(p.followers.contains(s(d, "user_id"))),
                "follower_count", p.followers.size(), "hours", hours, "page_publish", "1").entrySet())
            o.add(e.getKey(), e.getValue());
        return with(ok("Page found."), o);
    }

    private JsonObject follow(JsonObject d) {
        User u = user(d);
        Page p = pages.get(s(d, "page_id"));
        if (u == null) return fail("Please log in to follow pages.");
        if (p == null) return fail("This page is no longer available.");
        if ("true".equals(s(d, "follow"))) {
            p.followers.add(u.id);
            return ok("You are following " + s(p.f, "page_title") + ".");
        }
        p.followers.remove(u.id);
        return ok("You have unfollowed " + s(p.f, "page_title") + ".");
    }

    private JsonObject pagesFollowing(JsonObject d) {
        List<JsonObject> all = new ArrayList<>();
        for (Page p : pages.values()) if (p.followers.contains(s(d, "user_id"))) all.add(pageItem(p, s(d, "user_id")));
        return list(paged(all, d));
    }

    /** page_view_action, page_click_action (item_id counted too). */
    private JsonObject pageAction(JsonObject d, boolean click) {
        Page p = pages.get(s(d, "page_id"));
        if (p == null) return fail("This page is no longer available.");
        if (click) {
            p.clicks++;
            p.itemClicks.merge(s(d, "item_id"), 1, Integer::sum);
        } else {
            p.views++;
        }
        return ok(click ? "Click recorded." : "View recorded.");
    }

    private JsonObject insightPage(JsonObject d) {
        Page p = ownPage(d);
        if (p == null) return fail("Page not found.");
        return with(ok("Page insights."), obj("page_clicks", p.clicks, "page_views", p.views,
                "page_follows", p.followers.size()));
    }

    // ---- posts ----

    private static final String[] POST_KEYS = {"post_description", "offer_value", "offer_start_date",
            "offer_expired_date", "offer_type", "discount_type", "custom_offer"};

    /** A posted copy that is no longer pending replaces the published post it was made from. */
    private void settle() {
        for (Post c : new ArrayList<>(posts.values())) {
            if (c.editOf == null || !c.published()) continue;
            Post o = posts.get(c.editOf);
            if (o == null) {
                c.editOf = null;
                continue;
            }
            o.f = c.f;
            o.image = c.image;
            o.photos = c.photos;
            o.pageId = c.pageId;
            o.updated = now();
            posts.remove(c.id);
        }
    }

    private Post copyOf(Post o) {
        for (Post x : posts.values()) if (o.id.equals(x.editOf)) return x;
        return null;
    }

    /** "1": its edited copy is a draft, "2": pending, "0": none. */
    private String editFlag(Post p) {
        Post c = copyOf(p);
        return c == null ? "0" : c.draft ? "1" : "2";
    }

    /** GetPostsData; PostByIdData when byId (no view/click totals). */
    private JsonObject postItem(Post p, String viewer, boolean byId) {
        Page pg = pages.get(p.pageId);
        JsonObject pf = pg == null ? new JsonObject() : pg.f;
        JsonArray photos = new JsonArray();
        for (String url : p.photos) photos.add(url);
        JsonObject o = obj("user_id", p.owner, "page_id", p.pageId, "page_title", s(pf, "page_title"),
                "post_id", p.id, "page_logo", pg == null ? "" : pg.logo, "post_image", p.image,
                "posts_detail_images", photos);
        for (String k : POST_KEYS) o.addProperty(k, s(p.f, k));
        for (Map.Entry<String, JsonElement> e : obj("is_drafted", p.draft ? "1" : "0", "publish", p.draft ? "0" : "1",
                "post_status", p.status(), "created_at", p.created, "updated_at", p.updated,
                "is_expired", p.expired() ? "1" : "0", "page_publish", "1", "logo_color", s(pf, "logo_color"),
                "edit_flag", editFlag(p), "total clicks", p.clicks, "total views", p.views,
                "isLiked", p.likes.contains(viewer), "like_count", p.likes.size()).entrySet())
            if (!byId || !e.getKey().startsWith("total ")) o.add(e.getKey(), e.getValue());
        return o;
    }

    private List<JsonObject> items(List<Post> list, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (Post p : list) out.add(postItem(p, viewer, false));
        return out;
    }

    /** Newest first. */
    private List<Post> newest(List<Post> list) {
        list.sort(Comparator.comparingInt((Post p) -> num(p.id, 0)).reversed());
        return list;
    }

    /** Published posts of a page, newest first; offers only: those with an offer not yet expired. */
    private List<Post> pagePosts(Page pg, boolean offers) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values())
            if (p.pageId.equals(pg.id) && p.published()
                    && (!offers || (!s(p.f, "offer_type").isEmpty() && !p.expired()))) out.add(p);
        return newest(out);
    }

    private List<JsonObject> albumOf(Page pg) {
        List<JsonObject> out = new ArrayList<>();
        for (Post p : pagePosts(pg, false)) {
            List<String> urls = new ArrayList<>();
            if (!p.image.isEmpty()) urls.add(p.image);
            urls.addAll(p.photos);
            for (String url : urls) out.add(obj("post_id", p.id, "image", url));
        }
        return out;
    }

    /** The photoN parts in number order, stored. */
    private List<String> savePhotos(Map<String, StubServer.Upload> files) {
        TreeMap<Integer, StubServer.Upload> m = new TreeMap<>();
        for (Map.Entry<String, StubServer.Upload> e : files.entrySet()) {
            Matcher x = PHOTO.matcher(e.getKey());
            if (x.matches()) m.put(Integer.valueOf(x.group(1)), e.getValue());
        }
        List<String> urls = new ArrayList<>();
        for (StubServer.Upload up : m.values()) urls.add(server.save(up));
        return urls;
    }

    private static String postedMsg(Post p) {
        if (p.draft) return "Your post has been saved to your drafts.";
        if (p.pending()) return "Your post will be published on " + s(p.f, "offer_start_date") + ".";
        return "Your post has been published.";
    }

    private JsonObject addPost(JsonObject d, Map<String, StubServer.Upload> files) {
        User u = user(d);
        if (u == null) return fail("Please log in to create a post.");
        Page pg = ownPage(d);
        if (pg == null) return fail("Please choose one of your pages.");
        Post p = new Post();
        p.id = id();
        p.pageId = pg.id;
        p.owner = u.id;
        for (String k : POST_KEYS) p.f.addProperty(k, s(d, k));
        p.draft = !"2".equals(s(d, "publish"));
        p.lat = coord(s(d, "latitude"));
        p.lng = coord(s(d, "longitude"));
        if (files.containsKey("post_image")) p.image = server.save(files.get("post_image"));
        p.photos.addAll(savePhotos(files));
        posts.put(p.id, p);
        return ok(postedMsg(p));
    }

    private JsonObject updatePost(JsonObject d, Map<String, StubServer.Upload> files) {
        Post p = posts.get(s(d, "post_id"));
        if (p == null) return fail("This post is no longer available.");
        if (!p.owner.equals(s(d, "user_id"))) return fail("You can only edit your own posts.");
        Page pg = pages.get(s(d, "page_id").isEmpty() ? p.pageId : s(d, "page_id"));
        if (pg == null || !pg.owner.equals(p.owner)) return fail("Please choose one of your pages.");
        boolean post = "2".equals(s(d, "publish"));
        Post t = p;
        if (p.editOf == null && p.published()) {
            Date start = day(s(d, "offer_start_date"));
            if (!post || (start != null && start.after(today()))) {
                Post old = copyOf(p);
                if (old != null) posts.remove(old.id);
                t = new Post();
                t.id = id();
                t.editOf = p.id;
                t.owner = p.owner;
                t.image = p.image;
                t.photos = new ArrayList<>(p.photos);
                t.lat = p.lat;
                t.lng = p.lng;
                posts.put(t.id, t);
            }
        }
        t.pageId = pg.id;
        for (String k : POST_KEYS) t.f.addProperty(k, s(d, k));
        t.photos.removeAll(toStrings(arr(d, "deleted_images")));
        if ("1".equals(s(d, "deleted_featured_image"))) t.image = "";
        if (files.containsKey("post_image")) t.image = server.save(files.get("post_image"));
        t.photos.addAll(savePhotos(files));
        t.draft = !post;
        t.updated = now();
        settle();
        return ok(postedMsg(t));
    }

    private static List<String> toStrings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonPrimitive()) out.add(e.getAsString());
        return out;
    }

    private JsonObject deletePost(JsonObject d) {
        Post p = posts.get(s(d, "post_id"));
        if (p == null) return fail("This post is no longer available.");
        if (!p.owner.equals(s(d, "user_id"))) return fail("You can only delete your own posts.");
        posts.remove(p.id);
        posts.values().removeIf(x -> p.id.equals(x.editOf));
        return ok("Your post has been deleted.");
    }

    private JsonObject getPosts(JsonObject d) {
        Page pg = pages.get(s(d, "page_id"));
        JsonObject r = pg == null ? with(fail("This page is no longer available."), new JsonArray())
                : list(paged(items(pagePosts(pg, "2".equals(s(d, "get_type"))), s(d, "user_id")), d));
        r.addProperty("request_id", s(d, "request_id"));
        return r;
    }

    /** Where a post is: where it was made, or else its page's location; null when unknown. */
    private double[] where(Post p) {
        if (p.lat != null && p.lng != null) return new double[]{p.lat, p.lng};
        Page pg = pages.get(p.pageId);
        Double lat = pg == null ? null : coord(s(pg.f, "latitude")), lng = pg == null ? null : coord(s(pg.f, "longitude"));
        return lat != null && lng != null ? new double[]{lat, lng} : null;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** Every published post, nearest first (posts with no known place last), newest first on ties. */
    private JsonObject nearBy(JsonObject d) {
        final Double lat = coord(s(d, "latitude")), lng = coord(s(d, "longitude"));
        List<Post> all = new ArrayList<>();
        for (Post p : posts.values()) if (p.published()) all.add(p);
        newest(all);
        if (lat != null && lng != null) {
            final Map<Post, Double> dist = new LinkedHashMap<>();
            for (Post p : all) {
                double[] w = where(p);
                dist.put(p, w == null ? Double.MAX_VALUE : km(lat, lng, w[0], w[1]));
            }
            Collections.sort(all, Comparator.comparingDouble(dist::get));
        }
        return list(paged(items(all, s(d, "user_id")), d));
    }

    private JsonObject postById(JsonObject d) {
        Post p = posts.get(s(d, "post_id"));
        if (p == null) return fail("This post is no longer available.");
        return with(ok("Post found."), postItem(p, s(d, "user_id"), true));
    }

    private JsonObject editedPosts(JsonObject d) {
        JsonArray a = new JsonArray();
        for (Post x : posts.values()) if (s(d, "post_id").equals(x.editOf)) a.add(postItem(x, "", false));
        return a.size() == 0 ? with(fail("No edited version of this post was found."), a) : with(ok("Edited post found."), a);
    }

    /** The user's drafts ("1"), pending ("2") or published ("3") posts, of one page if page_id is sent. */
    private JsonObject ownPosts(JsonObject d, String status) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values())
            if (p.owner.equals(s(d, "user_id")) && p.status().equals(status)
                    && (s(d, "page_id").isEmpty() || p.pageId.equals(s(d, "page_id")))) out.add(p);
        return list(paged(items(newest(out), s(d, "user_id")), d));
    }

    private JsonObject likedPosts(JsonObject d) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) if (p.published() && p.likes.contains(s(d, "user_id"))) out.add(p);
        return list(paged(items(newest(out), s(d, "user_id")), d));
    }

    private JsonObject like(JsonObject d) {
        User u = user(d);
        Post p = posts.get(s(d, "post_id"));
        if (u == null) return fail("Please log in to like posts.");
        if (p == null) return fail("This post is no longer available.");
        if ("true".equals(s(d, "like"))) {
            p.likes.add(u.id);
            return ok("You like this post.");
        }
        p.likes.remove(u.id);
        return ok("You no longer like this post.");
    }

    private JsonObject album(JsonObject d) {
        Page pg = pages.get(s(d, "page_id"));
        if (pg == null) return with(fail("This page is no longer available."), new JsonArray());
        JsonArray a = new JsonArray();
        for (JsonObject o : albumOf(pg)) a.add(o);
        return list(a);
    }

    private JsonObject count(JsonObject d) {
        User u = user(d);
        if (u == null) return fail("User not found.");
        int[] n = new int[4];
        for (Post p : posts.values()) if (p.owner.equals(u.id)) n[num(p.status(), 0)]++;
        return with(ok("Post counts."), obj("pending_count", n[2], "draft_count", n[1], "publish_count", n[3]));
    }

    private JsonObject terms() {
        JsonArray a = new JsonArray();
        for (String t : TERMS) a.add(obj("description", t));
        return with(ok("Terms and conditions."), a);
    }

    private JsonObject insightPosts(JsonObject d) {
        Page pg = ownPage(d);
        if (pg == null) return with(fail("Page not found."), new JsonArray());
        JsonArray a = new JsonArray();
        for (JsonObject o : items(pagePosts(pg, false), s(d, "user_id"))) a.add(o);
        return list(a);
    }

    /** post_click_action / post_view_action; post_id may list several ids, comma separated. */
    private JsonObject postAction(JsonObject d, boolean click) {
        int n = 0;
        for (String id : s(d, "post_id").split(",")) {
            Post p = posts.get(id.trim());
            if (p == null) continue;
            if (click) p.clicks++;
            else p.views++;
            n++;
        }
        return n == 0 ? fail("This post is no longer available.") : ok(click ? "Click recorded." : "View recorded.");
    }

    private JsonObject reportProblem(JsonObject d, Map<String, StubServer.Upload> files) {
        Report r = new Report();
        r.userId = s(d, "user_id");
        r.email = s(d, "email_id");
        r.description = s(d, "problem_description");
        r.photos.addAll(savePhotos(files));
        reports.add(r);
        return ok("Thank you for reporting the problem. We will look into it.");
    }
}
