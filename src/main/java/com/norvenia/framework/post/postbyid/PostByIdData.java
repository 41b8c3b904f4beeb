/*
 * Holds one post record, along with its page's title, logo, colour and publish state, as Gson
 * fills it from JSON; @SerializedName binds each snake_case key. Every mapped field starts as an
 * empty string or an empty list, so a key absent from the JSON leaves that default rather than
 * null. An explicit JSON null does overwrite the default with null. Ids, dates, flags and the like
 * count all arrive as strings, so any numeric or boolean use needs the caller to parse them. The
 * accessors are plain reads and writes with no checks.
 */
package com.norvenia.framework.post.postbyid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PostByIdData {

    /**
     * These initializers still apply after deserialization because Gson builds the object through
     * the implicit no-argument constructor before copying in the JSON values.
     */
    @SerializedName("user_id")
    @Expose
    private String userId="";
    @SerializedName("page_id")
    @Expose
    private String pageId="";
    @SerializedName("post_id")
    @Expose
    private String postId="";
    @SerializedName("post_image")
    @Expose
    private String postImage="";
    /**
     * Keeps image entries in JSON order; an absent "posts_detail_images" key leaves this list
     * empty, while a JSON null makes it null.
     */
    @SerializedName("posts_detail_images")
    @Expose
    private List<String> postsDetailImages = new ArrayList<>();
    @SerializedName("post_description")
    @Expose
    private String postDescription="";
    @SerializedName("offer_value")
    @Expose
    private String offerValue="";
    @SerializedName("offer_start_date")
    @Expose
    private String offerStartDate="";
    @SerializedName("offer_expired_date")
    @Expose
    private String offerExpiredDate="";
    @SerializedName("offer_type")
    @Expose
    private String offerType="";
    @SerializedName("discount_type")
    @Expose
    private String discountType="";
    @SerializedName("custom_offer")
    @Expose
    private String customOffer="";
    @SerializedName("post_status")
    @Expose
    private String postStatus="";
    /**
     * Flag values like this stay raw strings; nothing here checks which values are accepted.
     */
    @SerializedName("is_drafted")
    @Expose
    private String isDrafted="";
    @SerializedName("publish")
    @Expose
    private String publish="";
    @SerializedName("created_at")
    @Expose
    private String createdAt="";
    @SerializedName("updated_at")
    @Expose
    private String updatedAt="";
    @SerializedName("page_title")
    @Expose
    private String pageTitle="";
    @SerializedName("page_logo")
    @Expose
    private String pageLogo="";
    @SerializedName("logo_color")
    @Expose
    private String logoColor="";
    @SerializedName("page_publish")
    @Expose
    private String pagePublish="";
    @SerializedName("edit_flag")
    @Expose
    private String editFlag="";
    private Boolean isLiked= false;
    /**
     * The field name keeps the JSON key's underscore, which is why its accessors are getLike_count
     * and setLike_count; a count of 5 arrives as the string "5".
     */
    @SerializedName("like_count")
    @Expose
    private String like_count="";
    @SerializedName("is_expired")
    @Expose
    private String isExpired="";

    public String getPagePublish() {
        return pagePublish;
    }

    public void setPagePublish(String pagePublish) {
        this.pagePublish = pagePublish;
    }

    public String getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(String editFlag) {
        this.editFlag = editFlag;
    }

    public String getLogoColor() {
        return logoColor;
    }

    public void setLogoColor(String logoColor) {
        this.logoColor = logoColor;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's images.
     */
    public List<String> getPostsDetailImages() {
        return postsDetailImages;
    }

    /**
     * Stores the given reference without copying; passing null makes later getPostsDetailImages
     * calls return null.
     */
    public void setPostsDetailImages(List<String> postsDetailImages) {
        this.postsDetailImages = postsDetailImages;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public String getOfferValue() {
        return offerValue;
    }

    public void setOfferValue(String offerValue) {
        this.offerValue = offerValue;
    }

    public String getOfferStartDate() {
        return offerStartDate;
    }

    public void setOfferStartDate(String offerStartDate) {
        this.offerStartDate = offerStartDate;
    }

    public String getOfferExpiredDate() {
        return offerExpiredDate;
    }

    public void setOfferExpiredDate(String offerExpiredDate) {
        this.offerExpiredDate = offerExpiredDate;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getCustomOffer() {
        return customOffer;
    }

    public void setCustomOffer(String customOffer) {
        this.customOffer = customOffer;
    }

    public String getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(String postStatus) {
        this.postStatus = postStatus;
    }

    public String getIsDrafted() {
        return isDrafted;
    }

    public void setIsDrafted(String isDrafted) {
        this.isDrafted = isDrafted;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    /**
     * Returns the boxed field, which holds false until setLiked changes it; after setLiked(null)
     * this returns null, and unboxing it into a boolean then throws NullPointerException.
     */
    public Boolean getLiked() {
        return isLiked;
    }

    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    /**
     * Returns the raw string; an empty string means the key was absent, and Integer.parseInt on it
     * throws NumberFormatException.
     */
    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }
}
