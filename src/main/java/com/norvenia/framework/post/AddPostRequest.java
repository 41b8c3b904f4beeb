/*
 * Collects a new post, optionally carrying an offer, into the add_post JSON body that Gson writes.
 * All values are strings, dates, counts and switches included, and the class has setters only.
 */
package com.norvenia.framework.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of add_post. The images travel as multipart parts "post_image" and "photo1".."photoN";
 * photo_count tells how many photo parts there are.
 */
public class AddPostRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("page_id")
    @Expose
    private String pageId = "";

    @SerializedName("post_description")
    @Expose
    private String postDescription = "";

    /**
     * The offer keys, from offer_value through custom_offer, stay "" unless set, and "" still goes
     * out as a key in the body.
     */
    @SerializedName("offer_value")
    @Expose
    private String offerValue = "";

    /**
     * Dates go as plain strings; this class imposes no format, so the text set here is exactly
     * what is sent.
     */
    @SerializedName("offer_start_date")
    @Expose
    private String offerStartDate = "";

    @SerializedName("offer_expired_date")
    @Expose
    private String offerExpiredDate = "";

    @SerializedName("offer_type")
    @Expose
    private String offerType = "";

    @SerializedName("discount_type")
    @Expose
    private String discountType = "";

    @SerializedName("custom_offer")
    @Expose
    private String customOffer = "";

    /**
     * is_drafted and publish are two separate text switches; setting one leaves the other
     * unchanged.
     */
    @SerializedName("is_drafted")
    @Expose
    private String isDrafted = "";

    @SerializedName("publish")
    @Expose
    private String publish = "";

    /**
     * Text count of the photo parts sent with this body: with photo1 to photo3 attached it is "3",
     * which String.valueOf(3) produces.
     */
    @SerializedName("photo_count")
    @Expose
    private String photoCount = "";

    /**
     * Coordinates as text; nothing here checks their format or range.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude = "";

    @SerializedName("longitude")
    @Expose
    private String longitude = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public void setOfferValue(String offerValue) {
        this.offerValue = offerValue;
    }

    public void setOfferStartDate(String offerStartDate) {
        this.offerStartDate = offerStartDate;
    }

    public void setOfferExpiredDate(String offerExpiredDate) {
        this.offerExpiredDate = offerExpiredDate;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setCustomOffer(String customOffer) {
        this.customOffer = customOffer;
    }

    public void setIsDrafted(String isDrafted) {
        this.isDrafted = isDrafted;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
