package com.norvenia.Webapi;

import com.norvenia.framework.Count.GetCountResponse;
import com.norvenia.framework.album.GetAlbumResponse;
import com.norvenia.framework.changepassword.ChangePasswordResponse;
import com.norvenia.framework.deletepost.DeletePostResponse;
import com.norvenia.framework.draftedposts.GetDraftedPostResponse;
import com.norvenia.framework.editpostfromdraft.EditDraftPostResponse;
import com.norvenia.framework.forgotpassword.ForgotPasswordResponse;
import com.norvenia.framework.getnotificationfromphone.GetNotificationFromPhoneResponse;
import com.norvenia.framework.getuserdatafromphone.GetUserDatafromPhoneResponse;
import com.norvenia.framework.insights.InsightsPostResponse;
import com.norvenia.framework.insights.pageinsights.InsightsPageResponse;
import com.norvenia.framework.likedposts.GetLikedPostResponse;
import com.norvenia.framework.login.LoginResponse;
import com.norvenia.framework.login.ResendMailResponse;
import com.norvenia.framework.login.UpdatePhoneNoResponse;
import com.norvenia.framework.logout.LogoutResponse;
import com.norvenia.framework.notification.UpdateNotificationModeResponse;
import com.norvenia.framework.pagclickaction.PageClickResponse;
import com.norvenia.framework.page.AddPageResponse;
import com.norvenia.framework.page.GetIndustryResponse;
import com.norvenia.framework.page.deletepage.DeletePageResponse;
import com.norvenia.framework.page.follow.FollowResponse;
import com.norvenia.framework.page.follow.GetPagesFollowResponse;
import com.norvenia.framework.page.getpages.GetPagesResponse;
import com.norvenia.framework.page.pagebyid.PageByIdResponse;
import com.norvenia.framework.page.updatepages.UpdatePageResponse;
import com.norvenia.framework.pageview.ViewResponse;
import com.norvenia.framework.pendingpost.GetPendingPostResponse;
import com.norvenia.framework.post.AddPostResponse;
import com.norvenia.framework.post.GetPostsResponse;
import com.norvenia.framework.post.like.LikeResponse;
import com.norvenia.framework.post.nearbypost.GetNearByPostResponse;
import com.norvenia.framework.post.postbyid.PostByIdResponse;
import com.norvenia.framework.publishedpost.GetPublishedPostResponse;
import com.norvenia.framework.registerforpush.RegisterForPushResponse;
import com.norvenia.framework.reportproblem.ReportProblemResponse;
import com.norvenia.framework.signup.SignUpResponse;
import com.norvenia.framework.signupwithphone.SignUpWithPhoneResponse;
import com.norvenia.framework.sociallogin.SocialLoginResponse;
import com.norvenia.framework.termnconditon.GetTermAndConditionResonse;
import com.norvenia.framework.updatepost.UpdatePostResponse;
import com.norvenia.framework.updateprofile.UpdateUserProfileResponse;
import com.norvenia.framework.user.UpdateLatLongResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit interface of the server API. Every call is a POST to the one endpoint "request" under
 * base_url; the server picks the action from api_request (named in the comment over each method)
 * and reads the request object as JSON from data. Calls that upload files are multipart, with the
 * same four fields as text parts and the file parts named by the caller; a null part is left out.
 */
public interface WebAPIInterface {

    // follow_page
    @FormUrlEncoded
    @POST("request")
    Call<FollowResponse> follow(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // like_post
    @FormUrlEncoded
    @POST("request")
    Call<LikeResponse> like(@Field("api_id") String api_id, @Field("api_secret") String api_secret,
            @Field("api_request") String api_request, @Field("data") String data);

    // login
    @FormUrlEncoded
    @POST("request")
    Call<LoginResponse> login(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // sign_up
    @FormUrlEncoded
    @POST("request")
    Call<SignUpResponse> signup(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_industry
    @FormUrlEncoded
    @POST("request")
    Call<GetIndustryResponse> getIndustry(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // social_login
    @FormUrlEncoded
    @POST("request")
    Call<SocialLoginResponse> socialLogin(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // add_page
    @Multipart
    @POST("request")
    Call<AddPageResponse> addPage(@Part("api_id") RequestBody api_id,
            @Part("api_secret") RequestBody api_secret,
            @Part("api_request") RequestBody api_request, @Part("data") RequestBody data,
            @Part MultipartBody.Part file);

    // logout_user
    @FormUrlEncoded
    @POST("request")
    Call<LogoutResponse> logOutUser(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // forgot_password
    @FormUrlEncoded
    @POST("request")
    Call<ForgotPasswordResponse> forgotPassword(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_pages
    @FormUrlEncoded
    @POST("request")
    Call<GetPagesResponse> getPages(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // update_page
    @Multipart
    @POST("request")
    Call<UpdatePageResponse> updatePages(@Part("api_id") RequestBody api_id,
            @Part("api_secret") RequestBody api_secret,
            @Part("api_request") RequestBody api_request, @Part("data") RequestBody data,
            @Part MultipartBody.Part file);

    // add_post
    @Multipart
    @POST("request")
    Call<AddPostResponse> addPost(@Part("api_id") RequestBody api_id,
            @Part("api_secret") RequestBody api_secret,
            @Part("api_request") RequestBody api_request, @Part("data") RequestBody data,
            @Part MultipartBody.Part file, @Part MultipartBody.Part[] parts);

    // get_posts
    @FormUrlEncoded
    @POST("request")
    Call<GetPostsResponse> getAllPosts(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_drafted_posts
    @FormUrlEncoded
    @POST("request")
    Call<GetDraftedPostResponse> getDraftedPosts(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_pending_posts
    @FormUrlEncoded
    @POST("request")
    Call<GetPendingPostResponse> getPendingPost(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_published_posts
    @FormUrlEncoded
    @POST("request")
    Call<GetPublishedPostResponse> getPublishedPosts(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_liked_posts
    @FormUrlEncoded
    @POST("request")
    Call<GetLikedPostResponse> getLikedPosts(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_pages_following
    @FormUrlEncoded
    @POST("request")
    Call<GetPagesFollowResponse> getPagesFollowing(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // term_condition
    @FormUrlEncoded
    @POST("request")
    Call<GetTermAndConditionResonse> getTermAndCondition(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request);

    // update_post
    @Multipart
    @POST("request")
    Call<UpdatePostResponse> updatePost(@Part("api_id") RequestBody api_id,
            @Part("api_secret") RequestBody api_secret,
            @Part("api_request") RequestBody api_request, @Part("data") RequestBody data,
            @Part MultipartBody.Part file, @Part MultipartBody.Part[] parts);

    // delete_post
    @FormUrlEncoded
    @POST("request")
    Call<DeletePostResponse> deletePost(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_album
    @FormUrlEncoded
    @POST("request")
    Call<GetAlbumResponse> getAlbum(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // update_user_profile
    @Multipart
    @POST("request")
    Call<UpdateUserProfileResponse> updateUserProfile(@Part("api_id") RequestBody api_id,
            @Part("api_secret") RequestBody api_secret,
            @Part("api_request") RequestBody api_request, @Part("data") RequestBody data,
            @Part MultipartBody.Part file);

    // change_password
    @FormUrlEncoded
    @POST("request")
    Call<ChangePasswordResponse> changePassword(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // delete_page
    @FormUrlEncoded
    @POST("request")
    Call<DeletePageResponse> deletePage(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_near_by_posts
    @FormUrlEncoded
    @POST("request")
    Call<GetNearByPostResponse> getNearbyPosts(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // register_for_push
    @FormUrlEncoded
    @POST("request")
    Call<RegisterForPushResponse> registerForPush(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // update_notification_mode
    @FormUrlEncoded
    @POST("request")
    Call<UpdateNotificationModeResponse> updateNotificationMode(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // update_user_phone_no
    @FormUrlEncoded
    @POST("request")
    Call<UpdatePhoneNoResponse> updatePhoneNumber(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_page_by_id
    @FormUrlEncoded
    @POST("request")
    Call<PageByIdResponse> getPageDetails(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // insight_data
    @FormUrlEncoded
    @POST("request")
    Call<InsightsPostResponse> getInsigthsPostdata(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // insight_page_data
    @FormUrlEncoded
    @POST("request")
    Call<InsightsPageResponse> getInsigthsPagedata(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_post_by_id
    @FormUrlEncoded
    @POST("request")
    Call<PostByIdResponse> getPostDetails(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_count
    @FormUrlEncoded
    @POST("request")
    Call<GetCountResponse> getCount(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // report_problem
    @Multipart
    @POST("request")
    Call<ReportProblemResponse> reportProblem(@Part("api_id") RequestBody api_id,
            @Part("api_secret") RequestBody api_secret,
            @Part("api_request") RequestBody api_request, @Part("data") RequestBody data,
            @Part MultipartBody.Part[] parts);

    // sign_up_with_phone
    @FormUrlEncoded
    @POST("request")
    Call<SignUpWithPhoneResponse> signUpWithPhone(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_edited_posts
    @FormUrlEncoded
    @POST("request")
    Call<EditDraftPostResponse> editFromDraft(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_data_from_phone
    @FormUrlEncoded
    @POST("request")
    Call<GetUserDatafromPhoneResponse> getDataFromPhoneNumber(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // update_lat_long
    @FormUrlEncoded
    @POST("request")
    Call<UpdateLatLongResponse> updateUserLatLong(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // resend_mail
    @FormUrlEncoded
    @POST("request")
    Call<ResendMailResponse> resendMail(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // get_notification_from_phone
    @FormUrlEncoded
    @POST("request")
    Call<GetNotificationFromPhoneResponse> getNotificationFromPhone(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // page_view_action
    @FormUrlEncoded
    @POST("request")
    Call<ViewResponse> getPageViewAction(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // page_click_action
    @FormUrlEncoded
    @POST("request")
    Call<PageClickResponse> getPageClickAction(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // post_click_action
    @FormUrlEncoded
    @POST("request")
    Call<ViewResponse> getPostClickAction(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);

    // post_view_action
    @FormUrlEncoded
    @POST("request")
    Call<ViewResponse> getPostViewAction(@Field("api_id") String api_id,
            @Field("api_secret") String api_secret, @Field("api_request") String api_request,
            @Field("data") String data);
}
