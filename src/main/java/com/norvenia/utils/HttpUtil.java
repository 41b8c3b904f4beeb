/*
 * Both methods hand the request to WebAPIClient and return at once. The callback runs later and
 * writes only to the log, so a failed like or follow is neither retried nor shown to the user.
 * Neither method returns anything the caller could use to learn the result.
 */
package com.norvenia.utils;

import android.content.Context;
import android.util.Log;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.framework.page.follow.FollowRequest;
import com.norvenia.framework.page.follow.FollowResponse;
import com.norvenia.framework.post.like.LikeRequest;
import com.norvenia.framework.post.like.LikeResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fire-and-forget like and follow calls. Callers update their own state at once, so the answer is
 * only logged.
 */
public class HttpUtil {

    private static final String TAG = HttpUtil.class.getSimpleName();

    public static void like(Context context, LikeRequest likeRequest) {
        WebAPIClient.getInstance(context).like(likeRequest, new Callback<LikeResponse>() {
            @Override
            public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                // Retrofit sends every HTTP status here, so an error code such as 500 is only
                // logged and is not treated as a failure.
                Log.d(TAG, "like_post answered " + response.code());
            }

            @Override
            public void onFailure(Call<LikeResponse> call, Throwable t) {
                // Retrofit calls onFailure for network errors, or for exceptions while building
                // the request or reading the response.
                Log.e(TAG, "like_post failed", t);
            }
        });
    }

    public static void follow(Context context, FollowRequest followRequest) {
        WebAPIClient.getInstance(context).follow(followRequest, new Callback<FollowResponse>() {
            @Override
            public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                Log.d(TAG, "follow_page answered " + response.code());
            }

            @Override
            public void onFailure(Call<FollowResponse> call, Throwable t) {
                Log.e(TAG, "follow_page failed", t);
            }
        });
    }
}
