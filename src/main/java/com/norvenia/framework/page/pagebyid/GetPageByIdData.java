/*
 * Full detail of one page, filled by Gson from the data object of a get_page_by_id reply. Most
 * fields have getters only; pageId, pageTitle, pageLogo, following and followerCount also have
 * setters, so a caller can adjust those on the object it holds. Its keys mirror most of those sent
 * by AddPageRequest and UpdatePageRequest, and hours reuses Hour.
 */
package com.norvenia.framework.page.pagebyid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvenia.framework.page.Hour;

import java.util.ArrayList;
import java.util.List;

/**
 * One page as get_page_by_id returns it. user_id is the owner. open_hours_type is "0" (not set),
 * "1" (the hours list), "2" (always open), "3" (no hours) or "4" (permanently closed).
 */
public class GetPageByIdData {

    @SerializedName("page_id")
    @Expose
    private String pageId = "";

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("page_title")
    @Expose
    private String pageTitle = "";

    @SerializedName("page_logo")
    @Expose
    private String pageLogo = "";

    @SerializedName("logo_color")
    @Expose
    private String logoColor = "";

    @SerializedName("description")
    @Expose
    private String description = "";

    @SerializedName("industry_id")
    @Expose
    private String industryId = "";

    @SerializedName("industry_name")
    @Expose
    private String industryName = "";

    @SerializedName("address")
    @Expose
    private String address = "";

    @SerializedName("city")
    @Expose
    private String city = "";

    @SerializedName("zipcode")
    @Expose
    private String zipcode = "";

    @SerializedName("has_no_street_address")
    @Expose
    private String hasNoStreetAddress = "";

    @SerializedName("facebook")
    @Expose
    private String facebook = "";

    @SerializedName("twitter")
    @Expose
    private String twitter = "";

    @SerializedName("linkedin")
    @Expose
    private String linkedin = "";

    @SerializedName("google")
    @Expose
    private String google = "";

    @SerializedName("email")
    @Expose
    private String email = "";

    @SerializedName("website")
    @Expose
    private String website = "";

    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";

    /**
     * following and followerCount are the two counters that can be changed here after a follow
     * action; note the key is follower_count, unlike follow_count in GetPagesData, so the two
     * classes hold the count under different names.
     */
    @SerializedName("following")
    @Expose
    private String following = "";

    @SerializedName("follower_count")
    @Expose
    private String followerCount = "";

    /**
     * Compared as a string against the codes in the class comment; the "" left by a missing key is
     * none of them, so callers need a default branch.
     */
    @SerializedName("open_hours_type")
    @Expose
    private String openHoursType = "";

    /**
     * Gson replaces this initial list with whatever the reply holds, including null for a JSON
     * null, which is why getHours checks for it.
     */
    @SerializedName("hours")
    @Expose
    private List<Hour> hours = new ArrayList<>();

    /**
     * The same publish text as in GetPagesData, compared as a string with "1".
     */
    @SerializedName("page_publish")
    @Expose
    private String pagePublish = "";

    public String getPageId() {
        return pageId;
    }

    /**
     * These setters overwrite the loaded values only in this object; nothing in the class sends
     * them anywhere.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageLogo() {
        return pageLogo;
    }

    public void setPageLogo(String pageLogo) {
        this.pageLogo = pageLogo;
    }

    public String getLogoColor() {
        return logoColor;
    }

    public String getDescription() {
        return description;
    }

    public String getIndustryId() {
        return industryId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getHasNoStreetAddress() {
        return hasNoStreetAddress;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public String getGoogle() {
        return google;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    public String getOpenHoursType() {
        return openHoursType;
    }

    /**
     * Never null: a JSON null in "hours" is replaced by an empty list that is kept, so callers may
     * size and iterate the result directly.
     */
    public List<Hour> getHours() {
        // The new list is assigned back to the field, so every later call returns that same object
        // and items a caller adds stay attached to this page.
        if (hours == null) {
            hours = new ArrayList<>();
        }
        return hours;
    }

    public String getPagePublish() {
        return pagePublish;
    }
}
