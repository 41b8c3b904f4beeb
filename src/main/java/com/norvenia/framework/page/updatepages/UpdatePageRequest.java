/*
 * Carries the edited state of an existing page as the update_page JSON body produced by Gson. It
 * mirrors AddPageRequest field for field except latitude, longitude and logo_color, and adds
 * page_id to say which page changes. With setters only, every form value must be set before the
 * object is serialized.
 */
package com.norvenia.framework.page.updatepages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvenia.framework.page.Hour;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of update_page: the add_page fields without location and logo colour, plus page_id and
 * deleted_logo_image ("1" when the old logo is removed, else "0").
 */
public class UpdatePageRequest {

    /**
     * Identifies the page being changed; left at "" the body names no page at all.
     */
    @SerializedName("page_id")
    @Expose
    private String pageId = "";

    /**
     * Every String starts as "", so an unset field still goes out as an empty string; a null
     * passed to a setter removes the key under Gson's default null handling.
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

    @SerializedName("has_no_street_address")
    @Expose
    private String hasNoStreetAddress = "";

    /**
     * Same key and codes as open_hours_type in GetPageByIdData, so a value read from a loaded page
     * can be passed straight back here.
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
     * Starts empty; setHours stores the caller's list reference, so the list must be complete
     * before serialization, and later edits to it still show up in the body.
     */
    @SerializedName("hours")
    @Expose
    private List<Hour> hours = new ArrayList<>();

    /**
     * Sent as the text "1" or "0"; while it stays "" the body carries neither value.
     */
    @SerializedName("deleted_logo_image")
    @Expose
    private String deletedLogoImage = "";

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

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

    public void setHours(List<Hour> hours) {
        this.hours = hours;
    }

    public void setDeletedLogoImage(String deletedLogoImage) {
        this.deletedLogoImage = deletedLogoImage;
    }
}
