/*
 * Wraps a Retrofit service so the app can call one remote API where every request carries the same
 * four values: an app id, an app secret, an action name, and the request object serialized to JSON
 * with Gson. getInstance builds one shared client from string resources on first use and stores it
 * in a static field. That client has long OkHttp timeouts, header-only logging and a TLS socket
 * factory backed by the platform trust store. Each public method picks its action name, serializes
 * its request, gets a service proxy through json() and enqueues the call, so results reach the
 * caller's Callback asynchronously. Upload methods send the same four values as text/plain
 * multipart parts alongside file parts.
 */
package com.norvenia.Webapi;

import android.content.Context;
import android.util.Log;

import app.com.payrewards.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvenia.framework.Count.GetCountRequest;
import com.norvenia.framework.Count.GetCountResponse;
import com.norvenia.framework.album.GetAlbumRequest;
import com.norvenia.framework.album.GetAlbumResponse;
import com.norvenia.framework.changepassword.ChangePasswordRequest;
import com.norvenia.framework.changepassword.ChangePasswordResponse;
import com.norvenia.framework.deletepost.DeletePostRequest;
import com.norvenia.framework.deletepost.DeletePostResponse;
import com.norvenia.framework.draftedposts.GetDraftedPostRequest;
import com.norvenia.framework.draftedposts.GetDraftedPostResponse;
import com.norvenia.framework.editpostfromdraft.EditDraftPostRequest;
import com.norvenia.framework.editpostfromdraft.EditDraftPostResponse;
import com.norvenia.framework.forgotpassword.ForgotPasswordRequest;
import com.norvenia.framework.forgotpassword.ForgotPasswordResponse;
import com.norvenia.framework.getnotificationfromphone.GetNotificationFromPhoneRequest;
import com.norvenia.framework.getnotificationfromphone.GetNotificationFromPhoneResponse;
import com.norvenia.framework.getuserdatafromphone.GetUserDataFromPhoneRequest;
import com.norvenia.framework.getuserdatafromphone.GetUserDatafromPhoneResponse;
import com.norvenia.framework.insights.InsightsPostRequest;
import com.norvenia.framework.insights.InsightsPostResponse;
import com.norvenia.framework.insights.pageinsights.InsightsPageRequest;
import com.norvenia.framework.insights.pageinsights.InsightsPageResponse;
import com.norvenia.framework.likedposts.GetLikedPostRequest;
import com.norvenia.framework.likedposts.GetLikedPostResponse;
import com.norvenia.framework.login.LoginRequest;
import com.norvenia.framework.login.LoginResponse;
import com.norvenia.framework.login.ResendMailRequest;
import com.norvenia.framework.login.ResendMailResponse;
import com.norvenia.framework.login.UpdatePhoneNoRequest;
import com.norvenia.framework.login.UpdatePhoneNoResponse;
import com.norvenia.framework.logout.LogoutRequest;
import com.norvenia.framework.logout.LogoutResponse;
import com.norvenia.framework.notification.UpdateNotificationModeRequest;
import com.norvenia.framework.notification.UpdateNotificationModeResponse;
import com.norvenia.framework.pagclickaction.PageClickRequest;
import com.norvenia.framework.pagclickaction.PageClickResponse;
import com.norvenia.framework.page.AddPageRequest;
import com.norvenia.framework.page.AddPageResponse;
import com.norvenia.framework.page.GetIndustryRequest;
import com.norvenia.framework.page.GetIndustryResponse;
import com.norvenia.framework.page.deletepage.DeletePageRequest;
import com.norvenia.framework.page.deletepage.DeletePageResponse;
import com.norvenia.framework.page.follow.FollowRequest;
import com.norvenia.framework.page.follow.FollowResponse;
import com.norvenia.framework.page.follow.GetPagesFollowRequest;
import com.norvenia.framework.page.follow.GetPagesFollowResponse;
import com.norvenia.framework.page.getpages.GetPagesRequest;
import com.norvenia.framework.page.getpages.GetPagesResponse;
import com.norvenia.framework.page.pagebyid.PageByIdRequest;
import com.norvenia.framework.page.pagebyid.PageByIdResponse;
import com.norvenia.framework.page.updatepages.UpdatePageRequest;
import com.norvenia.framework.page.updatepages.UpdatePageResponse;
import com.norvenia.framework.pageview.PageViewRequest;
import com.norvenia.framework.pageview.ViewResponse;
import com.norvenia.framework.pendingpost.GetPendingPostRequest;
import com.norvenia.framework.pendingpost.GetPendingPostResponse;
import com.norvenia.framework.post.AddPostRequest;
import com.norvenia.framework.post.AddPostResponse;
import com.norvenia.framework.post.GetPostsRequest;
import com.norvenia.framework.post.GetPostsResponse;
import com.norvenia.framework.post.like.LikeRequest;
import com.norvenia.framework.post.like.LikeResponse;
import com.norvenia.framework.post.nearbypost.GetNearByPostRequest;
import com.norvenia.framework.post.nearbypost.GetNearByPostResponse;
import com.norvenia.framework.post.postbyid.PostByIdRequest;
import com.norvenia.framework.post.postbyid.PostByIdResponse;
import com.norvenia.framework.postclick.PostClickOrViewRequest;
import com.norvenia.framework.publishedpost.GetPublishedPostRequest;
import com.norvenia.framework.publishedpost.GetPublishedPostResponse;
import com.norvenia.framework.registerforpush.RegisterForPushRequest;
import com.norvenia.framework.registerforpush.RegisterForPushResponse;
import com.norvenia.framework.reportproblem.ReportProblemRequest;
import com.norvenia.framework.reportproblem.ReportProblemResponse;
import com.norvenia.framework.signup.SignUpRequest;
import com.norvenia.framework.signup.SignUpResponse;
import com.norvenia.framework.signupwithphone.SignUpWithPhoneRequest;
import com.norvenia.framework.signupwithphone.SignUpWithPhoneResponse;
import com.norvenia.framework.sociallogin.SocialLoginRequest;
import com.norvenia.framework.sociallogin.SocialLoginResponse;
import com.norvenia.framework.termnconditon.GetTermAndConditionResonse;
import com.norvenia.framework.updatepost.UpdatePostRequest;
import com.norvenia.framework.updatepost.UpdatePostResponse;
import com.norvenia.framework.updateprofile.UpdateUserProfileRequest;
import com.norvenia.framework.updateprofile.UpdateUserProfileResponse;
import com.norvenia.framework.user.UpdateLatLongRequest;
import com.norvenia.framework.user.UpdateLatLongResponse;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebAPIClient {
    private static final String TAG = WebAPIClient.class.getSimpleName();
    /**
     * Holds the shared client once getInstance has run; because it is public and assignable, any
     * code that sets it changes the object that every later getInstance call returns.
     */
    public static WebAPIClient webAPIClient;
    /**
     * Set only inside getInstance and read by every request method. A client made directly through
     * the public constructor before getInstance has run sends null for both values.
     */
    private static String api_id, api_secret;
    /**
     * Set once, on the first getInstance call, from the base_url string resource; later calls
     * leave it unchanged.
     */
    public static String baseUrl;

    /**
     * The configured Retrofit instance from which each request method builds its service proxy.
     */
    private Retrofit jsonClient;

    public WebAPIClient(Retrofit jsonClient) {
        this.jsonClient = jsonClient;
    }


    /**
     * Builds the client on the first call and returns that same instance afterwards. The context
     * is read only on that first call, so the resources of whatever context is passed later are
     * never consulted.
     */
    public static WebAPIClient getInstance(Context context) {
        if (webAPIClient == null) {
            baseUrl = context.getString(R.string.base_url);
            api_secret = context.getString(R.string.api_secret);
            api_id = context.getString(R.string.api_id);

            OkHttpClient httpClient;
            OkHttpClient.Builder newBuilder = new OkHttpClient().newBuilder();
            // Read and connect timeouts are each 60 minutes, so a stalled upload or an unreachable
            // host keeps a call pending for up to an hour before the callback's onFailure runs.
            newBuilder.readTimeout(60, TimeUnit.MINUTES);
            newBuilder.connectTimeout(60, TimeUnit.MINUTES);

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Request bodies carry the api secret and user credentials, so they are not logged
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            newBuilder.addInterceptor(loggingInterceptor);
            // Must run on the builder before build(): the built client takes its TLS settings from
            // the builder at that moment, and later builder changes would not reach httpClient.
            fixSSL(newBuilder);

            httpClient = newBuilder.build();

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();

            // Retrofit's builder rejects a base URL whose path does not end in '/', so the
            // base_url resource must keep its trailing slash or this line throws on first use.
            // Responses are parsed by a converter with Gson's default settings.
            Retrofit json = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build();

            // Every request method then shares this one Retrofit instance and, through it, one
            // OkHttp client and its connection pool.
            webAPIClient = new WebAPIClient(json);
        }
        return webAPIClient;
    }

    /**
     * Installs a TLS socket factory on the given builder, using the platform's default X.509 trust
     * manager. Any failure is printed and swallowed, leaving the builder with OkHttp's own TLS
     * setup, whether it is an unknown algorithm, a first trust manager of another type, or an init
     * error.
     */
    public static void fixSSL(OkHttpClient.Builder clientBuilder)
    {
        final SSLContext sslContext;
        try {
            // Use the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the certificate authorities installed on the
            // device.
            trustManagerFactory.init((KeyStore) null);
            // Only the first trust manager is taken. The cast throws ClassCastException if it is
            // not an X509TrustManager, and the catch below absorbs that.
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // OkHttp's two-argument sslSocketFactory needs the trust manager that matches the
            // factory, so the same one given to the context is passed again here.
            clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates a new service proxy on each request. All proxies share jsonClient and its OkHttp
     * client, so connections are reused across calls.
     */
    private WebAPIInterface json() {
        return jsonClient.create(WebAPIInterface.class);
    }


    //Follow Page
    public void follow(FollowRequest requestObject, Callback<FollowResponse> callback) {

        // Every action-style method follows this pattern. The action string selects the server
        // operation, the request is turned into a JSON string, and the four values go to the
        // matching WebAPIInterface method. enqueue returns at once, and the callback runs later
        // with the parsed response or a failure.
        String api_request = "follow_page";
        // A fresh Gson with default settings is used for each request, so request fields that are
        // null are left out of the JSON.
        String data = new Gson().toJson(requestObject);
        json().follow(api_id, api_secret, api_request, data).enqueue(callback);
    }

    //like post
    public void like(LikeRequest requestObject, Callback<LikeResponse> callback) {
        // Same four-value shape as follow; only the action name and the request and response types
        // differ.
        String api_request = "like_post";
        String data = new Gson().toJson(requestObject);
        json().like(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // Login
    public void login(LoginRequest requestObject, Callback<LoginResponse> callback) {
        // Whatever the LoginRequest holds is sent inside the data string under action "login"; the
        // response arrives through the callback.
        String api_request = "login";
        String data = new Gson().toJson(requestObject);
        json().login(api_id, api_secret, api_request, data).enqueue(callback);
    }

    //signUp
    public void signup(SignUpRequest requestObject, Callback<SignUpResponse> callback) {
        // Sign-up uses action "sign_up" with the whole SignUpRequest serialized into data.
        String api_request = "sign_up";
        String data = new Gson().toJson(requestObject);

        json().signup(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // Industry List
    public void getIndustry(GetIndustryRequest requestObject, Callback<GetIndustryResponse> callback) {
        // Even this lookup takes a request object. Under Gson's defaults, an object with no fields
        // set serializes to an empty JSON object.
        String api_request = "get_industry";
        String data = new Gson().toJson(requestObject);
        json().getIndustry(api_id, api_secret, api_request, data).enqueue(callback);
    }


    //Social Login
    public void socialLogin(SocialLoginRequest requestObject, Callback<SocialLoginResponse> callback) {

        // Same flow as login, under action "social_login".
        String api_request = "social_login";
        String data = new Gson().toJson(requestObject);
        json().socialLogin(api_id, api_secret, api_request, data).enqueue(callback);

    }

    //add page
    public void addPage(AddPageRequest requestObject, MultipartBody.Part profile_pic, Callback<AddPageResponse> callback) {

        // Multipart variant: the four values become text/plain parts in the same order as the
        // plain calls, and the picture part is attached last to match the parameter order of
        // WebAPIInterface.addPage.
        String api_request = "add_page";
        String data = new Gson().toJson(requestObject);

        // Each RequestBody carries the raw string, so the data part holds exactly the JSON text
        // the non-multipart methods send as an ordinary field.
        Call<AddPageResponse> postData = json().addPage(
                RequestBody.create(MediaType.parse("text/plain"), api_id),
                RequestBody.create(MediaType.parse("text/plain"), api_secret),
                RequestBody.create(MediaType.parse("text/plain"), api_request),
                RequestBody.create(MediaType.parse("text/plain"), data),
                profile_pic);
        postData.enqueue(callback);

        // Runs right after enqueue, which does not wait, so this debug line is written before any
        // response arrives.
        Log.d("uploadUserProfile", data);
    }


    //log out
    public void logOutUser(LogoutRequest requestObject, Callback<LogoutResponse> callback) {

        // Logout follows the same pattern under action "logout_user".
        String api_request = "logout_user";
        String data = new Gson().toJson(requestObject);
        json().logOutUser(api_id, api_secret, api_request, data).enqueue(callback);

    }

    //forget password
    public void forgotPassword(ForgotPasswordRequest forgotRequest, Callback<ForgotPasswordResponse> forgotPasswordResponseCallback) {
        // Only the parameter names differ here; the request is serialized and sent under
        // "forgot_password" like the others.
        String api_request = "forgot_password";
        String data = new Gson().toJson(forgotRequest);
        json().forgotPassword(api_id, api_secret, api_request, data).enqueue(forgotPasswordResponseCallback);
    }

    //get pages
    public void getPages(GetPagesRequest requestObject, Callback<GetPagesResponse> callback) {

        // Page list request, sent under "get_pages".
        String api_request = "get_pages";
        String data = new Gson().toJson(requestObject);
        json().getPages(api_id, api_secret, api_request, data).enqueue(callback);

    }

    //update page
    public void updatePages(UpdatePageRequest requestObject, MultipartBody.Part profile_pic, Callback<UpdatePageResponse> callback) {

        // Same layout as addPage, with action "update_page" and an UpdatePageRequest.
        String api_request = "update_page";
        String data = new Gson().toJson(requestObject);

        Call<UpdatePageResponse> postData = json().updatePages(
                RequestBody.create(MediaType.parse("text/plain"), api_id),
                RequestBody.create(MediaType.parse("text/plain"), api_secret),
                RequestBody.create(MediaType.parse("text/plain"), api_request),
                RequestBody.create(MediaType.parse("text/plain"), data),
                profile_pic);
        postData.enqueue(callback);

        // Shares the "uploadUserProfile" log tag with addPage and addPost, so filtering by that
        // tag shows all three uploads.
        Log.d("uploadUserProfile", data);
    }

    //add post
    public void addPost(AddPostRequest requestObject, MultipartBody.Part post_pic,MultipartBody.Part multiPart[], Callback<AddPostResponse> callback) {

        // Sends one main picture part followed by an array of further parts. The array is handed
        // to the interface method as it is.
        String api_request = "add_post";
        String data = new Gson().toJson(requestObject);

        Call<AddPostResponse> postData = json().addPost(
                RequestBody.create(MediaType.parse("text/plain"), api_id),
                RequestBody.create(MediaType.parse("text/plain"), api_secret),
                RequestBody.create(MediaType.parse("text/plain"), api_request),
                RequestBody.create(MediaType.parse("text/plain"), data),
                post_pic,
                multiPart);
        postData.enqueue(callback);

        Log.d("uploadUserProfile", data);
    }


    // Get all posts
    public void getAllPosts(GetPostsRequest requestObject, Callback<GetPostsResponse> callback) {
        // Posts listing under action "get_posts".
        String api_request = "get_posts";
        String data = new Gson().toJson(requestObject);
        json().getAllPosts(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // Drafted posts
    public void getDraftedPosts(GetDraftedPostRequest requestObject, Callback<GetDraftedPostResponse> callback) {
        // The drafted, pending, published and liked lists below differ only in their action name
        // and their request and response types.
        String api_request = "get_drafted_posts";
        String data = new Gson().toJson(requestObject);
        json().getDraftedPosts(api_id, api_secret, api_request, data).enqueue(callback);
    }

    //Pending Post
    public void getPendingPost(GetPendingPostRequest requestObject, Callback<GetPendingPostResponse> callback) {
        // Action "get_pending_posts".
        String api_request = "get_pending_posts";
        String data = new Gson().toJson(requestObject);
        json().getPendingPost(api_id, api_secret, api_request, data).enqueue(callback);
    }

    //Published Posts
    public void getPublishedPosts(GetPublishedPostRequest requestObject, Callback<GetPublishedPostResponse> callback) {
        // Action "get_published_posts".
        String api_request = "get_published_posts";
        String data = new Gson().toJson(requestObject);
        json().getPublishedPosts(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // Liked Posts
    public void getLikedPosts(GetLikedPostRequest requestObject, Callback<GetLikedPostResponse> callback) {
        // Action "get_liked_posts".
        String api_request = "get_liked_posts";
        String data = new Gson().toJson(requestObject);
        json().getLikedPosts(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // get Pages Following
    public void getPagesFollowing(GetPagesFollowRequest requestObject, Callback<GetPagesFollowResponse> callback) {
        // Lists followed pages under action "get_pages_following".
        String api_request = "get_pages_following";
        String data = new Gson().toJson(requestObject);
        json().getPagesFollowing(api_id, api_secret, api_request, data).enqueue(callback);
    }

    /**
     * The only call without a request object: it sends id, secret and action but no data value,
     * through a three-argument interface method.
     */
    public void getTermAndCondition( Callback<GetTermAndConditionResonse> callback) {
        String api_request = "term_condition";
        json().getTermAndCondition(api_id, api_secret, api_request).enqueue(callback);
    }

    //Update post
    public void updatePost(UpdatePostRequest requestObject, MultipartBody.Part post_pic,MultipartBody.Part[] multiPart, Callback<UpdatePostResponse> callback) {

        // Same layout as addPost, but under action "update_post" and with log tag "uploadPost".
        String api_request = "update_post";
        String data = new Gson().toJson(requestObject);

        Call<UpdatePostResponse> postData = json().updatePost(
                RequestBody.create(MediaType.parse("text/plain"), api_id),
                RequestBody.create(MediaType.parse("text/plain"), api_secret),
                RequestBody.create(MediaType.parse("text/plain"), api_request),
                RequestBody.create(MediaType.parse("text/plain"), data),
                post_pic,
                multiPart);
        postData.enqueue(callback);

        Log.d("uploadPost", data);
    }

    //Delete Post
    public void deletePost(DeletePostRequest requestObject, Callback<DeletePostResponse> callback) {

        // Deletion is requested with the same four-value call under "delete_post".
        String api_request = "delete_post";
        String data = new Gson().toJson(requestObject);
        json().deletePost(api_id, api_secret, api_request, data).enqueue(callback);

    }

    // Album
    public void getAlbum(GetAlbumRequest requestObject, Callback<GetAlbumResponse> callback) {
        // Album fetch under action "get_album".
        String api_request = "get_album";
        String data = new Gson().toJson(requestObject);
        json().getAlbum(api_id, api_secret, api_request, data).enqueue(callback);
    }

    //Update User Profile
    public void updateUserProfile(UpdateUserProfileRequest requestObject, MultipartBody.Part profile_pic, Callback<UpdateUserProfileResponse> callback) {

        // Same multipart layout as updatePages, but under "update_user_profile" and without a
        // debug log line.
        String api_request = "update_user_profile";
        String data = new Gson().toJson(requestObject);

        Call<UpdateUserProfileResponse> postData = json().updateUserProfile(
                RequestBody.create(MediaType.parse("text/plain"), api_id),
                RequestBody.create(MediaType.parse("text/plain"), api_secret),
                RequestBody.create(MediaType.parse("text/plain"), api_request),
                RequestBody.create(MediaType.parse("text/plain"), data),
                profile_pic);
        postData.enqueue(callback);

    }

    //Change Password
    public void changePassword(ChangePasswordRequest requestObject, Callback<ChangePasswordResponse> callback) {

        // Password change under "change_password"; the request's contents travel in data.
        String api_request = "change_password";
        String data = new Gson().toJson(requestObject);
        json().changePassword(api_id, api_secret, api_request, data).enqueue(callback);
    }

    //Delete page
    public void deletePage(DeletePageRequest requestObject, Callback<DeletePageResponse> callback) {

        // Page deletion under "delete_page".
        String api_request = "delete_page";
        String data = new Gson().toJson(requestObject);
        json().deletePage(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // Near by posts
    public void getNearbyPosts(GetNearByPostRequest requestObject, Callback<GetNearByPostResponse> callback) {

        // After enqueueing, the serialized request is logged with the action name as the tag.
        String api_request = "get_near_by_posts";
        String data = new Gson().toJson(requestObject);
        json().getNearbyPosts(api_id, api_secret, api_request, data).enqueue(callback);
        Log.d("get_near_by_posts", data);

    }

    // Register for push
    public void registerForPush(RegisterForPushRequest requestObject, Callback<RegisterForPushResponse> callback) {

        // Push registration under "register_for_push".
        String api_request = "register_for_push";
        String data = new Gson().toJson(requestObject);
        json().registerForPush(api_id, api_secret, api_request, data).enqueue(callback);

    }



    // Update Notification Mode
    public void updateNotificationMode(UpdateNotificationModeRequest requestObject, Callback<UpdateNotificationModeResponse> callback) {

        // Action "update_notification_mode".
        String api_request = "update_notification_mode";
        String data = new Gson().toJson(requestObject);
        json().updateNotificationMode(api_id, api_secret, api_request, data).enqueue(callback);

    }


    //Update Phone Number
    public void updatePhoneNumber(UpdatePhoneNoRequest requestObject, Callback<UpdatePhoneNoResponse> callback) {
        // The action string "update_user_phone_no" differs from the method name; the server
        // matches on this string, not on the Java name.
        String api_request = "update_user_phone_no";
        String data = new Gson().toJson(requestObject);
        json().updatePhoneNumber(api_id, api_secret, api_request, data).enqueue(callback);

    }

    // Page Show
    public void getPageDetails(PageByIdRequest pageByIdRequest, Callback<PageByIdResponse> callback) {
        // Page details fetched under "get_page_by_id".
        String api_request = "get_page_by_id";
        String data = new Gson().toJson(pageByIdRequest);
        json().getPageDetails(api_id, api_secret, api_request, data).enqueue(callback);
    }

    //Insights Post
    public void getInsigthsPostdata(InsightsPostRequest requestObject, Callback<InsightsPostResponse> callback) {
        // Post insights are requested under "insight_data"; page insights use a separate action
        // below.
        String api_request = "insight_data";
        String data = new Gson().toJson(requestObject);
        json().getInsigthsPostdata(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // Page Insight
    public void getInsigthsPagedata(InsightsPageRequest requestObject, Callback<InsightsPageResponse> callback) {
        // Action "insight_page_data".
        String api_request = "insight_page_data";
        String data = new Gson().toJson(requestObject);
        json().getInsigthsPagedata(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // Post Show
    public void getPostDetails(PostByIdRequest postByIdRequest, Callback<PostByIdResponse> callback) {
        // Post details fetched under "get_post_by_id".
        String api_request = "get_post_by_id";
        String data = new Gson().toJson(postByIdRequest);
        json().getPostDetails(api_id, api_secret, api_request, data).enqueue(callback);
    }

    //Get Count
    public void getCount(GetCountRequest getCountRequest, Callback<GetCountResponse> callback) {
        // Action "get_count".
        String api_request = "get_count";
        String data = new Gson().toJson(getCountRequest);
        json().getCount(api_id, api_secret, api_request, data).enqueue(callback);
    }

    //Report Problem
    public void reportProblem(ReportProblemRequest requestObject,MultipartBody.Part multiPart[], Callback<ReportProblemResponse> callback) {

        // Unlike addPost, there is no single picture part here; only the attachment array follows
        // the four text parts.
        String api_request = "report_problem";
        String data = new Gson().toJson(requestObject);

        Call<ReportProblemResponse> postData = json().reportProblem(
                RequestBody.create(MediaType.parse("text/plain"), api_id),
                RequestBody.create(MediaType.parse("text/plain"), api_secret),
                RequestBody.create(MediaType.parse("text/plain"), api_request),
                RequestBody.create(MediaType.parse("text/plain"), data),
                multiPart);

        postData.enqueue(callback);

        Log.d("report_problem", data);
    }

    // Sign Up With Phone
    public void signUpWithPhone(SignUpWithPhoneRequest requestObject, Callback<SignUpWithPhoneResponse> callback) {
        // Phone sign-up under "sign_up_with_phone".
        String api_request = "sign_up_with_phone";
        String data = new Gson().toJson(requestObject);
        json().signUpWithPhone(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // Get Posts From Drafted
    public void editFromDraft(EditDraftPostRequest requestObject, Callback<EditDraftPostResponse> callback){
        // Sends action "get_edited_posts"; the reply is parsed as EditDraftPostResponse.
        String api_request = "get_edited_posts";
        String data = new Gson().toJson(requestObject);
        json().editFromDraft(api_id, api_secret, api_request, data).enqueue(callback);
    }


    // Get User data From Phone
   public void getDataFromPhoneNumber(GetUserDataFromPhoneRequest requestObject, Callback<GetUserDatafromPhoneResponse> callback){
        // Action "get_data_from_phone".
        String api_request = "get_data_from_phone";
        String data= new Gson().toJson(requestObject);
        json().getDataFromPhoneNumber(api_id,api_secret,api_request,data).enqueue(callback);
    }

    public void updateUserLatLong(UpdateLatLongRequest reqObj, Callback<UpdateLatLongResponse> callback) {

        // Location update under "update_lat_long".
        String api_request = "update_lat_long";
        String data = new Gson().toJson(reqObj);
        json().updateUserLatLong(api_id, api_secret, api_request, data).enqueue(callback);

    }

    public void resendMail(ResendMailRequest reqObj, Callback<ResendMailResponse> callback) {

        // Action "resend_mail".
        String api_request = "resend_mail";
        String data = new Gson().toJson(reqObj);
        json().resendMail( api_id, api_secret,api_request, data).enqueue(callback);

    }

    //Get notification from phone

    public void getNotificationFromPhone(GetNotificationFromPhoneRequest requestObject, Callback<GetNotificationFromPhoneResponse> callback){
        // Action "get_notification_from_phone".
        String api_request = "get_notification_from_phone";
        String data = new Gson().toJson(requestObject);
        json().getNotificationFromPhone(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // Page View Count
    public void getPageViewAction(PageViewRequest requestObject, Callback<ViewResponse> callback){
        // Sends the page view under "page_view_action" and parses the reply as ViewResponse, the
        // type the post click and post view calls also use.
        String api_request = "page_view_action";
        String data = new Gson().toJson(requestObject);
        json().getPageViewAction(api_id, api_secret, api_request, data).enqueue(callback);
    }

   // Page Click Count
   public void getPageClickAction(PageClickRequest requestObject, Callback<PageClickResponse> callback){
       // Page click under "page_click_action"; unlike page view, its reply has its own response
       // type.
       String api_request = "page_click_action";
       String data = new Gson().toJson(requestObject);
       json().getPageClickAction(api_id, api_secret, api_request, data).enqueue(callback);
   }

    // Post Click Count
    public void getPostClickAction(PostClickOrViewRequest requestObject, Callback<ViewResponse> callback){
        // Post click and post view take the same request type and reply type, so only the action
        // string tells the server which one is meant.
        String api_request = "post_click_action";
        String data = new Gson().toJson(requestObject);
        json().getPostClickAction(api_id, api_secret, api_request, data).enqueue(callback);
    }

    // Post View Count
    public void getPostViewAction(PostClickOrViewRequest requestObject, Callback<ViewResponse> callback){
        // Action "post_view_action".
        String api_request = "post_view_action";
        String data = new Gson().toJson(requestObject);
        json().getPostViewAction(api_id, api_secret, api_request, data).enqueue(callback);
    }


}
