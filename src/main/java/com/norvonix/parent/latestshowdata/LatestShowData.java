/*
 * Holds one list of BabyShowItem, which is handed out by reference and read by index and count.
 * Each parse method reads the JSON "target" array only when "code" equals
 * Constants.JSON_CODE_SUCCESS, skips entries that are not objects, and appends one item per entry.
 * Two of the parse methods re-sort the whole list after each append. The "Latest" and "Single"
 * accessors act on the same list, but their id getters differ: one set reads the list ends, the
 * other scans every item.
 */
package com.norvonix.parent.latestshowdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

public class LatestShowData {
    /**
     * 最新秀列表数据，用于数据请求存储
     */
    private List<BabyShowItem> list = new ArrayList<BabyShowItem>();

    /**
     * @return 返回原始列表{@link LatestShowData#list}
     */
    public List<BabyShowItem> getList() {
        // The activity clears and removes items through this reference, and the adapter sees the
        // changes directly.
        return list;
    }

    public void addLatestShow(BabyShowItem bsi) {
        list.add(bsi);
    }

    /**
     * Removes only the first item with that businessId. With no match, delItem stays null, and
     * remove(null) leaves a list without null elements unchanged.
     */
    public void delLatestShow(long showId) {
        BabyShowItem delItem = null;
        for (BabyShowItem itemTemp : list) {
            if (itemTemp.businessId == showId) {
                delItem = itemTemp;
                break;
            }
        }
        if (list != null)
            list.remove(delItem);
    }

    public void clearLatestShow() {
        list.clear();
    }

    public BabyShowItem getLatestShow(int position) {
        return list.get(position);
    }

    public int getLatestShowCount() {
        return list.size();
    }

    /**
     * Takes the first item as the maximum, so the result is right only if the list is ordered that
     * way. An empty list gives 0.
     */
    public long getLatestShowMaxId() {
        if (list.size() == 0)
            return 0;
        return list.get(0).businessId;
    }

    /**
     * Takes the last item as the minimum, under the same ordering assumption; an empty list gives
     * 0.
     */
    public long getLatestShowMinId() {
        if (list.size() == 0)
            return 0;
        return list.get(list.size() - 1).businessId;
    }

    /**
     * Appends without sorting. Missing keys fall back to optInt/optLong 0 and optString "", and a
     * missing "code" reads as 0.
     */
    public void parseLatestShowJsonObject(JSONObject json) {
        if (json != null) {
            int code = json.optInt("code");
            if (code == Constants.JSON_CODE_SUCCESS) {
                JSONArray array = json.optJSONArray("target");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.optJSONObject(i);
                        if (temp != null) {
                            BabyShowItem item = new BabyShowItem();
                            item.studentId = temp.optLong("student_id");
                            item.mediaUrl = temp.optString("media_url");
                            item.picUrl = temp.optString("picture_url");
                            item.showName = temp.optString("show_name");
                            item.playNum = temp.optInt("play_count");
                            item.praiseNum = temp.optInt("praise_count");
                            item.businessId = temp.optLong("business_id");
                            item.bgUrl = temp.optString("bg_img_url");
                            item.time = temp.optString("publish_time");
                            item.showType = temp.optInt("show_type");
                            item.publisherName = temp.optString("publish_name");
                            item.type = 10016;
                            list.add(item);
                        }
                    }
                }
            }

        }
    }

    /**
     * Uses media_name and reference in place of show_name and publish_name, and never sets
     * studentId, bgUrl, time or showType. Type 10015 makes the adapter hide likes and time.
     */
    public void parseParadiseResJsonObject(JSONObject json) {
        if (json != null) {
            int code = json.optInt("code");
            if (code == Constants.JSON_CODE_SUCCESS) {
                JSONArray array = json.optJSONArray("target");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.optJSONObject(i);
                        if (temp != null) {
                            BabyShowItem item = new BabyShowItem();
                            item.mediaUrl = temp.optString("media_url");
                            item.picUrl = temp.optString("picture_url");
                            item.showName = temp.optString("media_name");
                            item.playNum = temp.optInt("play_count");
                            item.praiseNum = temp.optInt("praise_count");
                            item.businessId = temp.optLong("business_id");
                            item.publisherName = temp.optString("reference");
                            item.type = 10015;
                            list.add(item);
                            //对其进行了排序
                            sortlist();
                        }
                    }
                }

            }

        }
    }


    /**
     * Same search and removal as delLatestShow.
     */
    public void delSingleLatestShow(long showId) {
        BabyShowItem delItem = null;
        for (BabyShowItem itemTemp : list) {
            if (itemTemp.businessId == showId) {
                delItem = itemTemp;
                break;
            }
        }
        if (list != null)
            list.remove(delItem);
    }

    public void addSingleLatestShow(BabyShowItem bsi) {
        list.add(bsi);
    }

    public void clearSingleLatestShow() {
        list.clear();
    }

    public BabyShowItem getSingleLatestShow(int position) {
        return (BabyShowItem) list.get(position);
    }

    public void sortlist() {
        Collections.sort(list);

    }

    public int getSingleLatestShowCount() {
        return list.size();
    }

    /**
     * Order-independent full scan: ids 5, 9, 7 give 9; an empty list gives 0.
     */
    public long getSingleLatestShowMaxId() {
        long id = 0;
        if (!list.isEmpty()) {
            id = list.get(0).businessId;
        }

        for (BabyShowItem bsi : list) {
            if (id < bsi.businessId) {
                id = bsi.businessId;
            }
        }

        return id;
    }

    /**
     * Starts from the first id and keeps the smallest: ids 5, 9, 7 give 5; an empty list gives 0.
     */
    public long getSingleLatestShowMinId() {
        long id = 0;
        if (!list.isEmpty()) {
            id = list.get(0).businessId;
        }
        for (BabyShowItem bsi : list) {
            if (id > bsi.businessId) {
                id = bsi.businessId;
            }
        }
        return id;
    }

    /**
     * The parser the activity uses. It reads the same keys as parseLatestShowJsonObject but
     * re-sorts after each append. Type 10016 selects the adapter's like and time layout.
     */
    public void parseRealLatestShowJsonObject(JSONObject json) {
        if (json != null) {
            int code = json.optInt("code");
            if (code == Constants.JSON_CODE_SUCCESS) {
                JSONArray array = json.optJSONArray("target");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.optJSONObject(i);
                        if (temp != null) {
                            BabyShowItem item = new BabyShowItem();
                            item.mediaUrl = temp.optString("media_url");
                            item.picUrl = temp.optString("picture_url");
                            item.showName = temp.optString("show_name");
                            item.playNum = temp.optInt("play_count");
                            item.praiseNum = temp.optInt("praise_count");
                            item.studentId = temp.optLong("student_id");
                            item.businessId = temp.optLong("business_id");
                            item.bgUrl = temp.optString("bg_img_url");
                            item.time = temp.optString("publish_time");
                            item.showType = temp.optInt("show_type");
                            item.publisherName = temp.optString("publish_name");
                            item.type = 10016;
                            list.add(item);
                            sortlist();
                        }
                    }
                }
            }
        }
    }
}
