/*
 * Receives the post fields returned for an update, which Gson deserializes under snake_case keys.
 * No field has an initializer, so any key missing from the JSON leaves null. Most fields are typed
 * Object, so Gson stores whatever JSON type arrives: a string stays a String, a number becomes a
 * Double, a boolean becomes a Boolean, and a nested object or array becomes a map or list. Only
 * the page logo, post image and description are fixed to String.
 */
package com.norvenia.framework.updatepost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdatePostData {

    /**
     * A JSON number such as 12 arrives here as the Double 12.0, so toString gives "12.0" rather
     * than "12"; a JSON string "12" stays "12".
     */
    @SerializedName("user_id")
    @Expose
    private Object userId;
    @SerializedName("post_id")
    @Expose
    private Object postId;

    @SerializedName("page_title")
    @Expose
    private Object pageTitle;

    /**
     * Typed String, unlike most neighbours, so a JSON object or array here makes Gson throw a
     * JsonSyntaxException instead of producing a map or list.
     */
    @SerializedName("page_logo")
    @Expose
    private String pageLogo;


    @SerializedName("post_image")
    @Expose
    private String postImage;
    @SerializedName("post_description")
    @Expose
    private String postDescription;
    @SerializedName("offer_value")
    @Expose
    private Object offerValue;
    @SerializedName("offer_start_date")
    @Expose
    private Object offerStartDate;
    @SerializedName("offer_expired_date")
    @Expose
    private Object offerExpiredDate;
    @SerializedName("offer_type")
    @Expose
    private Object offerType;

    @SerializedName("discount_type")
    @Expose
    private Object discountType;
    /**
     * This flag may come back as a String, Double or Boolean depending on the JSON, so equals("1")
     * matches only when the JSON held the string "1", not the number 1.
     */
    @SerializedName("is_drafted")
    @Expose
    private Object isDrafted;
    @SerializedName("publish")
    @Expose
    private Object publish;
    @SerializedName("post_status")
    @Expose
    private Object postStatus;
    @SerializedName("created_at")
    @Expose
    private Object createdAt;
    @SerializedName("updated_at")
    @Expose
    private Object updatedAt;

    /**
     * Returns whatever Gson stored, with no conversion; the caller casts it or calls toString.
     */
    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public Object getPostId() {
        return postId;
    }

    public void setPostId(Object postId) {
        this.postId = postId;
    }

    public Object getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(Object pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageLogo() {
        return pageLogo;
    }

    public void setPageLogo(String pageLogo) {
        this.pageLogo = pageLogo;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public Object getOfferValue() {
        return offerValue;
    }

    public void setOfferValue(Object offerValue) {
        this.offerValue = offerValue;
    }

    public Object getOfferStartDate() {
        return offerStartDate;
    }

    public void setOfferStartDate(Object offerStartDate) {
        this.offerStartDate = offerStartDate;
    }

    public Object getOfferExpiredDate() {
        return offerExpiredDate;
    }

    public void setOfferExpiredDate(Object offerExpiredDate) {
        this.offerExpiredDate = offerExpiredDate;
    }

    public Object getOfferType() {
        return offerType;
    }

    public void setOfferType(Object offerType) {
        this.offerType = offerType;
    }

    public Object getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Object discountType) {
        this.discountType = discountType;
    }

    public Object getIsDrafted() {
        return isDrafted;
    }

    public void setIsDrafted(Object isDrafted) {
        this.isDrafted = isDrafted;
    }

    public Object getPublish() {
        return publish;
    }

    public void setPublish(Object publish) {
        this.publish = publish;
    }

    public Object getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(Object postStatus) {
        this.postStatus = postStatus;
    }

    public Object getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
    }

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Object updatedAt) {
        this.updatedAt = updatedAt;
    }
}
