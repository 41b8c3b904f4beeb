/*
 * Models one post together with its page's title, logo and publish state, its offer details,
 * status flags, counts and like state. It is filled either by Gson from JSON or by copying a
 * PostByIdData in from. The constructor puts an empty string in every text field, an empty list in
 * the detail images and false in the like flag, so values that are absent or never set read as
 * blanks instead of null. Two fields carry no Gson annotations: a second copy of the description
 * and the liked flag. Almost every value is a string, including dates, counts and flags such as
 * is_drafted, so callers parse them themselves.
 */
package com.norvenia.framework.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvenia.framework.post.postbyid.PostByIdData;

import java.util.ArrayList;
import java.util.List;

public class GetPostsData {

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("page_id")
    @Expose
    private String pageId;
    @SerializedName("page_title")
    @Expose
    private String pageTitle;
    @SerializedName("post_id")
    @Expose
    private String postId;
    @SerializedName("page_logo")
    @Expose
    private String pageLogo;
    @SerializedName("post_image")
    @Expose
    private String postImage;
    /**
     * Detail images arrive as a JSON array of strings. The constructor's empty list means a post
     * without this key yields a list that can be iterated without a null check, until a setter or
     * from replaces it.
     */
    @SerializedName("posts_detail_images")
    @Expose
    private List<String> postsDetailImages;
    @SerializedName("post_description")
    @Expose
    private String postDescription;
    private String postDescriptionTmp;
    @SerializedName("offer_value")
    @Expose
    private String offerValue;
    @SerializedName("offer_start_date")
    @Expose
    private String offerStartDate;
    @SerializedName("offer_expired_date")
    @Expose
    private String offerExpiredDate;
    @SerializedName("offer_type")
    @Expose
    private String offerType;
    @SerializedName("discount_type")
    @Expose
    private String discountType;
    @SerializedName("is_drafted")
    @Expose
    private String isDrafted;
    @SerializedName("publish")
    @Expose
    private String publish;
    @SerializedName("post_status")
    @Expose
    private String postStatus;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    @SerializedName("custom_offer")
    @Expose
    private String customOffer;

    @SerializedName("is_expired")
    @Expose
    private String isExpired;

    @SerializedName("page_publish")
    @Expose
    private String pagePublish;

    @SerializedName("logo_color")
    @Expose
    private String logoColor;


    @SerializedName("edit_flag")
    @Expose
    private String editFlag;

    /**
     * The JSON keys for the two totals contain a space, exactly as written here. Changing them to
     * match the other snake_case keys would stop Gson from binding these values.
     */
    @SerializedName("total clicks")
    @Expose
    private String totalClicks;

    @SerializedName("total views")
    @Expose
    private String totalViews;

    /**
     * This is a boxed Boolean with no Gson annotations, set to false by the constructor. Unlike
     * the string flags, it becomes null only if setLiked or from passes null.
     */
    private Boolean isLiked;

    @SerializedName("like_count")
    @Expose
    private String like_count;

    public String getTotalClicks() {
        return totalClicks;
    }

    public void setTotalClicks(String totalClicks) {
        this.totalClicks = totalClicks;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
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

    public String getPagePublish() {
        return pagePublish;
    }
    public void setPagePublish(String pagePublish) {
        this.pagePublish = pagePublish;
    }


    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public String getCustomOffer() {
        return customOffer;
    }

    public void setCustomOffer(String customOffer) {
        this.customOffer = customOffer;
    }

    /**
     * Gson uses this no-argument constructor when it builds the object, so these defaults remain
     * for any key the JSON leaves out. from also starts from these defaults before it overwrites
     * the fields it copies.
     */
    public GetPostsData(){
        userId = "";
        pageId = "";
        pageTitle = "";
        postId = "";
        pageLogo = "";
        postImage = "";
        postsDetailImages = new ArrayList<>();
        postDescription = "";
        postDescriptionTmp = "";
        offerValue = "";
        offerStartDate = "";
        offerExpiredDate = "";
        offerType = "";
        discountType = "";
        isDrafted = "";
        publish = "";
        postStatus = "";
        createdAt = "";
        updatedAt = "";
        customOffer = "";
        isExpired = "";
        pagePublish = "";
        logoColor = "";
        editFlag = "";
        totalClicks = "";
        totalViews = "";
        isLiked = false;
        like_count="";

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

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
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

    public List<String> getPostsDetailImages() {
        return postsDetailImages;
    }

    public void setPostsDetailImages(List<String> postsDetailImages) {
        this.postsDetailImages = postsDetailImages;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    /**
     * Reads the second description copy, which setPostDescription does not change. After from,
     * both copies hold the same text until one of them is set again.
     */
    public String getPostDescriptionDummy() {
        return postDescriptionTmp;
    }

    /**
     * Writes only the second copy: the parameter is named postDescription, but the postDescription
     * field is left untouched.
     */
    public void setPostDescriptionDummy(String postDescription) {
        this.postDescriptionTmp = postDescription;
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

    public String getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(String postStatus) {
        this.postStatus = postStatus;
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

    /**
     * Returns the boxed flag, so unboxing it into a boolean throws NullPointerException if it was
     * set to null.
     */
    public Boolean getLiked() {
        return isLiked;
    }

    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    /**
     * Copies a PostByIdData field by field into a fresh object through the setters, and throws
     * NullPointerException when postData is null. Each copied value replaces the constructor's
     * default, so a null getter result becomes null here rather than an empty string. totalClicks
     * and totalViews are not copied and stay empty strings. The detail-images field stores
     * whatever list reference the getter returns.
     */
    public static GetPostsData from(PostByIdData postData) {
        GetPostsData getPostsData = new GetPostsData();
        getPostsData.setCreatedAt(postData.getCreatedAt());
        getPostsData.setCustomOffer(postData.getCustomOffer());
        getPostsData.setDiscountType(postData.getDiscountType());
        getPostsData.setEditFlag(postData.getEditFlag());
        getPostsData.setIsDrafted(postData.getIsDrafted());
        getPostsData.setIsExpired(postData.getIsExpired());
        getPostsData.setLogoColor(postData.getLogoColor());
        getPostsData.setOfferExpiredDate(postData.getOfferExpiredDate());
        getPostsData.setOfferType(postData.getOfferType());
        getPostsData.setOfferStartDate(postData.getOfferStartDate());
        getPostsData.setOfferValue(postData.getOfferValue());
        getPostsData.setPageId(postData.getPageId());
        getPostsData.setPageLogo(postData.getPageLogo());
        getPostsData.setPagePublish(postData.getPagePublish());
        getPostsData.setPageTitle(postData.getPageTitle());
        getPostsData.setPostDescription(postData.getPostDescription());
        // The description is copied twice, into postDescription and into the separate second copy,
        // so both start out equal.
        getPostsData.setPostDescriptionDummy(postData.getPostDescription());
        getPostsData.setPostId(postData.getPostId());
        getPostsData.setPostImage(postData.getPostImage());
        getPostsData.setPostsDetailImages(postData.getPostsDetailImages());
        getPostsData.setPostStatus(postData.getPostStatus());
        getPostsData.setPublish(postData.getPublish());
        getPostsData.setUpdatedAt(postData.getUpdatedAt());
        getPostsData.setUserId(postData.getUserId());
        getPostsData.setLike_count(postData.getLike_count());
        // The liked state is copied as a Boolean, so if the getter yields null, the constructor's
        // false is lost.
        getPostsData.setLiked(postData.getLiked());
        return getPostsData;
    }
}
