/*
 * Each time the alarm fires, the receiver asks for a single location fix. When the fix arrives, it
 * is written to Prefs and posted to the server. Both steps are asynchronous: onReceive returns
 * right after starting the request, the fix arrives later in the listener, and the server's answer
 * only reaches the log. The Prefs values and the request carry the same string form of each
 * coordinate.
 */
package com.norvenia.helper;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.framework.user.UpdateLatLongRequest;
import com.norvenia.framework.user.UpdateLatLongResponse;
import com.pixplicity.easyprefs.library.Prefs;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the "com.norvenia.helper.locationupdater" alarm set by ActMain: takes one location fix,
 * stores it as ActMain does and sends it to the server with update_lat_long.
 */
public class LocationUpdater extends BroadcastReceiver {

    private static final String TAG = LocationUpdater.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver's own context may not bind services, which the location provider needs.
        final Context appContext = context.getApplicationContext();
        // Without the permission the location request would throw; the next alarm tries again.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // This is reached only when fine and coarse location are both refused; either one
            // alone is enough to request the fix.
            Log.e(TAG, "no location permission");
            return;
        }
        SmartLocation.with(appContext).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                // Concatenation uses Double.toString, so a value such as 12.97 is stored and sent
                // as "12.97". Both keys are overwritten on every fix.
                String latitude = "" + location.getLatitude();
                String longitude = "" + location.getLongitude();
                Prefs.putString("latitude", latitude);
                Prefs.putString("longitude", longitude);
                sendLatLong(appContext, latitude, longitude);
            }
        });
    }

    private void sendLatLong(Context context, String latitude, String longitude) {
        UpdateLatLongRequest updateLatLongRequest = new UpdateLatLongRequest();
        // When no user is signed in, these reads fall back to empty strings, and the request is
        // still sent with them.
        updateLatLongRequest.setUserId(Prefs.getString("USER_ID", ""));
        updateLatLongRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
        updateLatLongRequest.setUserLat(latitude);
        updateLatLongRequest.setUserLong(longitude);
        WebAPIClient.getInstance(context).updateUserLatLong(updateLatLongRequest, new Callback<UpdateLatLongResponse>() {
            @Override
            public void onResponse(Call<UpdateLatLongResponse> call, Response<UpdateLatLongResponse> response) {
                UpdateLatLongResponse body = response.body();
                // A non-2xx answer has no parsed body, so only its HTTP code is logged. Nothing is
                // retried and Prefs stay as written.
                Log.d(TAG, "update_lat_long: " + (body != null ? body.getFlag() + " " + body.getMsg() : "HTTP " + response.code()));
            }

            @Override
            public void onFailure(Call<UpdateLatLongResponse> call, Throwable t) {
                // Retrofit calls this for network errors or for exceptions while building or
                // reading the call. The fix already saved in Prefs stays.
                Log.e(TAG, "update_lat_long failed", t);
            }
        });
    }
}
