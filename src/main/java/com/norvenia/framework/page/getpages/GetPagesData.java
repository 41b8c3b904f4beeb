/*
 * Every value arrives as a string, counts included. Only following and follow_count have setters,
 * so those two are the values a caller can change in place on an entry it already holds; the rest
 * stay as parsed.
 */
package com.norvenia.framework.page.getpages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page as listed by get_pages and get_pages_following. following is "true"/"false";
 * follow_count, offers and images are counts as text; page_publish is "1" once published.
 */
public class GetPagesData {

    @SerializedName("page_id")
    @Expose
    private String pageId = "";

    @SerializedName("page_title")
    @Expose
    private String pageTitle = "";

    @SerializedName("page_logo")
    @Expose
    private String pageLogo = "";

    @SerializedName("logo_color")
    @Expose
    private String logoColor = "";

    @SerializedName("industry_name")
    @Expose
    private String industryName = "";

    @SerializedName("address")
    @Expose
    private String address = "";

    @SerializedName("city")
    @Expose
    private String city = "";

    @SerializedName("following")
    @Expose
    private String following = "";

    /**
     * Text and not a number: to change it, parse with Integer.parseInt, add or subtract one and
     * store the result through setFollow_count, so "12" after one follow becomes "13". An empty
     * string here makes parseInt throw NumberFormatException.
     */
    @SerializedName("follow_count")
    @Expose
    private String follow_count = "";

    @SerializedName("offers")
    @Expose
    private String offers = "";

    @SerializedName("images")
    @Expose
    private String images = "";

    /**
     * Compared as text, so a check uses equals("1") and not a numeric test; "" is what a missing
     * key leaves here.
     */
    @SerializedName("page_publish")
    @Expose
    private String pagePublish = "";

    public String getPageId() {
        return pageId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageLogo() {
        return pageLogo;
    }

    public String getLogoColor() {
        return logoColor;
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

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getOffers() {
        return offers;
    }

    public String getImages() {
        return images;
    }

    public String getPagePublish() {
        return pagePublish;
    }
}
