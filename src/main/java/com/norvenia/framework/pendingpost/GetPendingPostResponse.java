/*
 * Answer listing pending posts; its entries reuse GetPostsData from the post package, so they
 * parse exactly like ordinary posts.
 */
package com.norvenia.framework.pendingpost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvenia.framework.post.GetPostsData;

import java.util.ArrayList;
import java.util.List;

public class GetPendingPostResponse {

    @SerializedName("flag")
    @Expose
    private String flag = "";

    @SerializedName("msg")
    @Expose
    private String msg = "";

    /**
     * Empty list by default, so a reply without data gives zero entries and not null.
     */
    @SerializedName("data")
    @Expose
    private List<GetPostsData> data = new ArrayList<>();

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public List<GetPostsData> getData() {
        return data;
    }
}
