/*
 * Body of the problem report: the user, a contact email, the description text and how many photos
 * go with it. Every value is a string and defaults to empty when its setter is not called.
 */
package com.norvenia.framework.reportproblem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of report_problem. The images travel as multipart parts "photo1".."photoN".
 */
public class ReportProblemRequest {

    @SerializedName("user_id")
    @Expose
    private String userId = "";

    @SerializedName("email_id")
    @Expose
    private String emailId = "";

    @SerializedName("problem_description")
    @Expose
    private String problemDescription = "";

    /**
     * photo_count is plain text, and nothing in this class checks it against the photo parts
     * actually attached to the request, so the caller must set it from the same count it uses to
     * build those parts.
     */
    @SerializedName("photo_count")
    @Expose
    private String photoCount = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }
}
