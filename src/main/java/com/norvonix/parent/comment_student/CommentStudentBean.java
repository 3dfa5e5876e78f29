/*
 * Holds one student comment as shown in the list: author, student, text, picture, like and reply
 * counts, the names of likers and whether the current user liked it. CommentStudentData fills the
 * fields straight from the server JSON, while parseReply rebuilds the like and reply fields from a
 * fresh replies array. Equality, hash and ordering rest on commentid alone, so two beans with the
 * same id count as the same comment and lists sort with the largest id first.
 */
package com.norvonix.parent.comment_student;

import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.KeyValue;
import com.norvonix.parent.model.ReplyData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentStudentBean implements Serializable,Comparable<CommentStudentBean>{

    private static final long serialVersionUID = 4064209561561035048L;
    public String title;
    public String accountName;
    public String accountUrl;
    public String student_name;
    public String createDate;
    public String content;
    public String pic_url;
    /**
     * Identity of the comment; equals, hashCode and compareTo all use it, and parseReply copies it
     * into each reply as the business id.
     */
    public Long commentid;
    public Long studentid;
    /**
     * Comma-joined sender names of the like entries in array order, for example "A,B" for two
     * likers; empty when a parse finds no likes.
     */
    public String name_of_like;
    /**
     * True when a like entry's sender matches the current user's account id.
     */
    public boolean islike;
    public boolean iscollete;
    public int num_of_like;
    public int num_of_reply;

    /**
     * Holds only non-like entries; likes are counted in num_of_like and named in name_of_like
     * instead.
     */
    public ArrayList<ReplyData> replies = new ArrayList<ReplyData>();
    public ArrayList<KeyValue> subitems = new ArrayList<KeyValue>();

    public int getNum_of_like() {
        return num_of_like;
    }

    public void setNum_of_like(int num_of_like) {
        this.num_of_like = num_of_like;
    }

    public int getNum_of_reply() {
        return num_of_reply;
    }

    public void setNum_of_reply(int num_of_reply) {
        this.num_of_reply = num_of_reply;
    }

    public String getName_of_like() {
        return name_of_like;
    }

    public void setName_of_like(String name_of_like) {
        this.name_of_like = name_of_like;
    }

    public boolean isIslike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public boolean isIscollete() {
        return iscollete;
    }

    public void setIscollete(boolean iscollete) {
        this.iscollete = iscollete;
    }

    public Long getCommentid() {
        return commentid;
    }

    public void setCommentid(Long commentid) {
        this.commentid = commentid;
    }

    public Long getStudentid() {
        return studentid;
    }

    public void setStudentid(Long studentid) {
        this.studentid = studentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public ArrayList<ReplyData> getReplies() {
        return replies;
    }

    public ArrayList<KeyValue> getSubitems() {
        return subitems;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setReplies(ArrayList<ReplyData> replies) {
        this.replies = replies;
    }

    public void setSubitems(ArrayList<KeyValue> subitems) {
        this.subitems = subitems;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }
    /**
     * Rebuilds likes and replies from a replies array. Entries with reply_type 1 count as likes;
     * every other entry becomes a reply. A null array changes nothing. An empty array clears the
     * replies, the counts and the like names.
     * Entries that are not JSON objects are skipped without notice.
     */
    public void parseReply(JSONArray replayjarray){
        if (replayjarray!=null) {
            ArrayList<ReplyData> mReply = new ArrayList<ReplyData>();
            int numberlike = 0;
            int numberreply = 0;
            islike = false;
            String goodusername="";
            for (int j = 0; j < replayjarray.length(); j++) {
                try {
                    JSONObject obj = replayjarray.getJSONObject(j);
                    ReplyData reply = new ReplyData();

                    // commentid must already be set before parsing, since each reply records it as
                    // its business id.
                    reply.setBusiness_id(commentid);
                    reply.setBusiness_type(10003);
                    // parseReplyData fills the rest from the entry, including the reply_type and
                    // sender that the checks below read.
                    reply.parseReplyData(obj);

                    if (reply.getReply_type() == 1) {
                        numberlike++;
                        // islike is cleared before the loop and set to true here when the
                        // current user is among the likers.
                        if (reply.getSender_id().compareTo(UserDataManager.getInstance().getUser().account_id)==0){
                            islike=true;
                        }
                        // The first liker starts the string and later ones follow a comma, which
                        // avoids a leading comma.
                        if (goodusername.equals("")){
                            goodusername = reply.getSender_name();
                        }
                        else {
                            goodusername = goodusername+ "," + reply.getSender_name();
                        }
                    }
                    else {
                        numberreply++;
                        mReply.add(reply);
                    }
                } catch (JSONException e) {
                }
            }
            this.name_of_like = goodusername;
            this.num_of_like = numberlike;
            this.num_of_reply = numberreply;
            // Replies are put in the order given by ReplyData's own compareTo.
            Collections.sort(mReply);
            this.setReplies(mReply);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CommentStudentBean) {
            CommentStudentBean d = (CommentStudentBean) o;
            // Two beans are equal when their ids are equal or both ids are null.
            return this.commentid != null ? this.commentid.equals(d.commentid) : d.commentid == null;
        }

        // Any object that is not a CommentStudentBean falls back to identity, so it is never equal
        // to this one.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals, where two null ids are equal.
        return commentid != null ? commentid.hashCode() : 0;
    }

    @Override
    public int compareTo(CommentStudentBean another) {
        // Order is by commentid descending: for ids 5 and 9, 9.compareTo(5) is positive, so 5
        // sorts after 9. A null id sorts ahead of every non-null id.
        if(this.commentid == null){
            return another.commentid == null ? 0 : -1;
        }
        if(another.commentid == null){
            return 1;
        }
        return another.commentid.compareTo(this.commentid);
    }
}
