/*
 * Holds the decoded reply to a posts request: a status flag, a message, a request id and the list
 * of posts, each a GetPostsData. Gson fills the fields by their JSON keys, and a key the reply
 * leaves out keeps its empty default, so data is never null in that case.
 */
package com.norvenia.framework.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetPostsResponse {

    @SerializedName("flag")
    @Expose
    private String flag = "";

    @SerializedName("msg")
    @Expose
    private String msg = "";

    @SerializedName("request_id")
    @Expose
    private String request_id = "";

    @SerializedName("data")
    @Expose
    private List<GetPostsData> data = new ArrayList<>();

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequest_id() {
        return request_id;
    }

    public List<GetPostsData> getData() {
        return data;
    }
}
