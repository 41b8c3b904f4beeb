/*
 * Builds the body for a post update, which Gson writes out under snake_case keys. It covers the
 * post text, offer terms, draft and publish flags, up to two photos with a count, and the images
 * to delete. Every field except deletedFeaturedImage starts as an empty string or empty list, so
 * an unset value is still sent as "" or []. deletedFeaturedImage starts null, and Gson by default
 * leaves null fields out of its output, so that key appears only once it is set. Setters may run
 * in any order, and none checks or links values.
 */
package com.norvenia.framework.updatepost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdatePostRequest {

    @SerializedName("user_id")
    @Expose
    private String userId="";
    @SerializedName("post_id")
    @Expose
    private String postId="";
    @SerializedName("post_image")
    @Expose
    private String postImage="";
    @SerializedName("post_description")
    @Expose
    private String postDescription="";
    /**
     * Offer values and dates are plain strings with no format check here, so whatever text is set
     * is sent as is.
     */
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
    @SerializedName("is_drafted")
    @Expose
    private String isDrafted="";
    @SerializedName("publish")
    @Expose
    private String publish="";

    /**
     * No code here derives photoCount from photo1 and photo2; it is a separate string, so each
     * value has to be set to agree with the others.
     */
    @SerializedName("photo_count")
    @Expose
    private String photoCount="";

    @SerializedName("photo1")
    @Expose
    private String photo1="";

    @SerializedName("photo2")
    @Expose
    private String photo2="";

    @SerializedName("page_id")
    @Expose
    private String pageId="";

    /**
     * Holds the entries to delete in the order added; getDeletedImages returns this list itself,
     * so callers can add to it directly instead of replacing it.
     */
    @SerializedName("deleted_images")
    @Expose
    private List<String> deletedImages =new ArrayList<>();



    @SerializedName("custom_offer")
    @Expose
    private String customOffer="";

    @SerializedName("deleted_featured_image")
    @Expose
    private String deletedFeaturedImage;

    public String getDeletedFeaturedImage() {
        return deletedFeaturedImage;
    }

    public void setDeletedFeaturedImage(String deletedFeaturedImage) {
        this.deletedFeaturedImage = deletedFeaturedImage;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Returns the raw string; an unset count is "", not "0".
     */
    public String getPhotoCount() {
        return photoCount;
    }

    public List<String> getDeletedImages() {
        return deletedImages;
    }

    public String getCustomOffer() {
        return customOffer;
    }

    public void setCustomOffer(String customOffer) {
        this.customOffer = customOffer;
    }

    /**
     * Replaces the list reference without copying. A null here is written as "deleted_images":
     * null only by a Gson set to serialize nulls; otherwise the key is dropped.
     */
    public void setDeletedImages(List<String> deletedImages) {
        this.deletedImages = deletedImages;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
