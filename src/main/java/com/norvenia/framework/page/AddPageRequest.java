/*
 * Holds everything a new page is created with, as the JSON body Gson builds for add_page. The
 * class has setters and no getters, so its only output is the serialized JSON. Nearly every value
 * is text, numeric and yes/no ones included, and opening hours go as a nested array of Hour
 * objects.
 */
package com.norvenia.framework.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of add_page. The logo itself travels as the multipart part "page_logo"; page_logo here is
 * sent as "".
 */
public class AddPageRequest {

    /**
     * Each String starts as "", so fields the form never touches still appear in the JSON as empty
     * strings; passing null to a setter would make Gson drop that key under its default settings.
     */
    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("page_title")
    @Expose
    private String pageTitle = "";

    @SerializedName("page_logo")
    @Expose
    private String pageLogo = "";

    @SerializedName("address")
    @Expose
    private String address = "";

    @SerializedName("industry_id")
    @Expose
    private String industryId = "";

    @SerializedName("zipcode")
    @Expose
    private String zipcode = "";

    @SerializedName("city")
    @Expose
    private String city = "";

    @SerializedName("description")
    @Expose
    private String description = "";

    @SerializedName("email")
    @Expose
    private String email = "";

    @SerializedName("website")
    @Expose
    private String website = "";

    @SerializedName("facebook")
    @Expose
    private String facebook = "";

    @SerializedName("google")
    @Expose
    private String google = "";

    @SerializedName("twitter")
    @Expose
    private String twitter = "";

    @SerializedName("linkedin")
    @Expose
    private String linkedin = "";

    /**
     * A String like the others, so whatever flag value is set here goes out quoted and not as a
     * JSON boolean.
     */
    @SerializedName("has_no_street_address")
    @Expose
    private String hasNoStreetAddress = "";

    /**
     * Uses the same key that GetPageByIdData reads back, whose comment lists the codes this value
     * takes.
     */
    @SerializedName("open_hours_type")
    @Expose
    private String openHoursType = "";

    @SerializedName("services")
    @Expose
    private String services = "";

    @SerializedName("phone_no")
    @Expose
    private String phoneNo = "";

    /**
     * Starts as an empty list, so a page without hours sends an empty "hours" array and the key is
     * not omitted.
     */
    @SerializedName("hours")
    @Expose
    private List<Hour> hours = new ArrayList<>();

    /**
     * Coordinates travel as strings in whatever form the caller passes; nothing here parses or
     * checks them.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude = "";

    @SerializedName("longitude")
    @Expose
    private String longitude = "";

    /**
     * Sent beside the logo part; GetPagesData and GetPageByIdData read the same logo_color key
     * back.
     */
    @SerializedName("logo_color")
    @Expose
    private String logoColor = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageLogo(String pageLogo) {
        this.pageLogo = pageLogo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public void setHasNoStreetAddress(String hasNoStreetAddress) {
        this.hasNoStreetAddress = hasNoStreetAddress;
    }

    public void setOpenHoursType(String openHoursType) {
        this.openHoursType = openHoursType;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /**
     * Stores the caller's list itself and does not copy it, so later changes to that list show up
     * in the JSON; a null argument means no hours key under Gson's default null handling.
     */
    public void setHours(List<Hour> hours) {
        this.hours = hours;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLogoColor(String logoColor) {
        this.logoColor = logoColor;
    }
}
