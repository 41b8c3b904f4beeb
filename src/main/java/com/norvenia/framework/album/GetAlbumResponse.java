/*
 * Read-only reply filled by Gson; getData() hands out the list itself, not a copy, so a caller's
 * changes alter this object.
 */
package com.norvenia.framework.album;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get_album: the page's post images. flag is "true" or "false" as a String; msg is the server's text for the user.
 */
public class GetAlbumResponse {
    @SerializedName("flag")
    @Expose
    private String flag = "";
    @SerializedName("msg")
    @Expose
    private String msg = "";
    /**
     * Starts empty so a reply without the key yields an empty list; an explicit JSON null still
     * makes it null.
     */
    @SerializedName("data")
    @Expose
    private List<GetAlbumData> data = new ArrayList<>();

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public List<GetAlbumData> getData() {
        return data;
    }
}
