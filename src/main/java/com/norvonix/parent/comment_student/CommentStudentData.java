/*
 * Keeps the list of student comments and turns server responses into CommentStudentBean entries.
 * parsePointJsonObject appends each object in the response's target array, re-sorts the list so
 * the largest commentid comes first, then stores that largest id under "BABY_POINT" through
 * UpdateConfigUtil. getMaxPoint reads that stored id back, while getMinPoint and getLatestPoint
 * read the two ends of the list. ClasscommentAdapter reads the same list by position, so any
 * reordering here changes which comment each row shows.
 */
package com.norvonix.parent.comment_student;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.KeyValue;
import com.norvonix.parent.model.ReplyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentStudentData {

    private List<CommentStudentBean> pointsdata;
    public CommentStudentData(){
        pointsdata = new ArrayList<CommentStudentBean>();
    }
    /**
     * Returns the live list, not a copy; changes made through it are what the adapter shows.
     */
    public List<CommentStudentBean> getlist(){
        return pointsdata;
    }
    public void sortPointData() {
        Collections.sort(pointsdata);
    }

    public int getpointCount(){
        return pointsdata.size();
    }

    /**
     * Sorts in place before returning, so this also reorders the list the adapter reads.
     */
    public List<CommentStudentBean> getAllPoints(){
        Collections.sort(pointsdata);
        return pointsdata;
    }

    public CommentStudentBean getpointData(int position){
        return pointsdata.get(position);
    }
    /**
     * Removes only the first bean whose id equals businessid and then breaks, so iteration never
     * continues over the changed list; an id not in the list leaves it unchanged.
     */
    public void deletepointData(Long businessid){
        for(CommentStudentBean bean:pointsdata){
            if (bean.getCommentid().compareTo(businessid)==0){
                pointsdata.remove(bean);
                break;
            }
        }
    }
    public int getpointTotalCount(){
        return pointsdata.size();
    }
    /**
     * Reads the id stored under "BABY_POINT" by parsePointJsonObject rather than looking at the
     * list.
     */
    public Long getMaxPoint() {
        return UpdateConfigUtil.getMaxId("BABY_POINT");
    }

    /**
     * With the list sorted largest id first, the last entry holds the smallest id; an empty list
     * gives 0.
     */
    public Long getMinPoint() {
        return getlist().size() > 0 ?  getlist().get(getlist().size() - 1).commentid: Long.valueOf(0L);

    }

    /**
     * The first entry, which holds the largest id once sorted; null on an empty list.
     */
    public CommentStudentBean getLatestPoint() {
        return !pointsdata.isEmpty() ? pointsdata.get(0) : null;
    }
    public void parsePointJsonObject(JSONObject json){

        if (json != null) {
            // A missing code reads as 0 through optInt, and any code other than success leaves the
            // list untouched.
            int code = json.optInt("code");
            if (code == Constants.JSON_CODE_SUCCESS) {
                JSONArray array = json.optJSONArray("target");
                if (array != null) {
                    int len = array.length();

                    for (int i = 0; i < len; i++) {
                        JSONObject temp = array.optJSONObject(i);
                        // Entries of target that are not JSON objects are skipped.
                        if (temp != null) {

                            CommentStudentBean item = new CommentStudentBean();
                            item.title = temp.optString("title");
                            item.accountName = temp.optString("account_name");
                            // A missing business_id becomes 0 through optLong.
                            item.commentid = temp.optLong("business_id");
                            item.createDate = temp.optString("publish_time");
                            item.content = temp.optString("content");
                            item.accountUrl = temp.optString("account_url");
                            item.student_name=temp.optString("student_name");
                            item.pic_url=temp.optString("pic_url");

                            JSONArray subitems = temp.optJSONArray("subitems");
                            ArrayList<KeyValue> mSubitem = new ArrayList<KeyValue>();
                            // Each subitem maps name to key and value to value; an entry that is
                            // not an object is dropped and the rest are kept.
                            if (subitems!=null && subitems.length()>0){
                                for (int j=0;j<subitems.length();j++){
                                    try {
                                        JSONObject obj = subitems.getJSONObject(j);
                                        KeyValue subitem = new KeyValue();
                                        subitem.key = obj.optString("name");
                                        subitem.value = obj.optString("value");
                                        mSubitem.add(subitem);
                                    }catch (JSONException e) {
                                    }
                                }
                            }
                            item.setSubitems(mSubitem);

                            JSONArray replayjarray=temp.optJSONArray("replies");
                            ArrayList<ReplyData> mReply = new ArrayList<ReplyData>();
                            // When replies is missing or empty, the counts stay 0, name_of_like
                            // stays null, islike stays false and the bean gets an empty reply
                            // list.
                            if (replayjarray!=null && replayjarray.length()>0){
                                int numberlike = 0;
                                int numberreply = 0;
                                String goodusername="";
                                for (int j=0;j<replayjarray.length();j++){
                                    try {
                                        JSONObject obj = replayjarray.getJSONObject(j);
                                        ReplyData reply = new ReplyData();
                                        reply.setReceiver_id(obj.optLong("receiver_id"));
                                        reply.setReceiver_name(obj.optString("receiver_name"));
                                        reply.setReceiver_picture_url(obj.optString("receiver_picture_url"));
                                        reply.setSender_id(obj.optLong("sender_id"));
                                        reply.setSender_name(obj.optString("sender_name"));
                                        reply.setSender_picture_url(obj.optString("sender_picture_url"));
                                        reply.setReply_type(obj.optInt("reply_type"));
                                        reply.setContent(obj.optString("content"));
                                        reply.setReply_time(obj.optString("reply_time"));
                                        // business_id and business_type come from the
                                        // enclosing comment object, not from the reply entry.
                                        reply.setReply_id(obj.optLong("reply_id"));
                                        reply.setBusiness_id(temp.optLong("business_id"));
                                        reply.setBusiness_type(temp.optInt("business_type"));

                                        // Same split as CommentStudentBean.parseReply: reply_type
                                        // 1 counts as a like and stays out of the reply list,
                                        // anything else is stored as a reply. Here the replies
                                        // keep their array order and are not sorted.
                                        if (reply.getReply_type()==1){
                                            numberlike++;
                                            if (reply.getSender_id().compareTo(UserDataManager.getInstance().getUser().account_id)==0){
                                                item.islike=true;
                                            }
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
                                    }catch (JSONException e) {
                                    }
                                }
                                item.name_of_like = goodusername;
                                item.num_of_like = numberlike;
                                item.num_of_reply = numberreply;
                            }
                            item.setReplies(mReply);
                            // There is no check for an existing commentid, so parsing the same
                            // response twice adds each comment again; the list is re-sorted after
                            // every add, keeping the largest id at index 0.
                            getlist().add(item);
                            this.sortPointData();
                        }
                    }
                    // Index 0 now holds the largest id, which is saved as the new maximum; the
                    // update is skipped only while the list is still empty.
                    if (getlist().size() > 0) {
                        UpdateConfigUtil.updateMaxId("BABY_POINT",getlist().get(0).commentid);
                    }
                }
            }
        }
    }
}
