/*
 * Stores one comment as three Strings with plain getters and setters; nothing is checked, so each
 * may be null until it is set.
 */
package com.draralor.vitaphone.bean;

public class PatientCommentDoctorBean {

    /**
     * 评论人
     */
    private String commentAcouunt;
    /**
     * 评分
     */
    private String commentRank;

    /**
     * 评论内容
     */
    private String commentConext;

    public String getCommentAcouunt() {
        return commentAcouunt;
    }

    public void setCommentAcouunt(String commentAcouunt) {
        this.commentAcouunt = commentAcouunt;
    }

    /**
     * The rating is kept as a String, so a caller that sorts or averages ratings has to parse it
     * first.
     */
    public String getCommentRank() {
        return commentRank;
    }

    public void setCommentRank(String commentRank) {
        this.commentRank = commentRank;
    }

    public String getCommentConext() {
        return commentConext;
    }

    public void setCommentConext(String commentConext) {
        this.commentConext = commentConext;
    }
}
