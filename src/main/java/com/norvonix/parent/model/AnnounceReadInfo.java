/*
 * Describes one reader entry of an announcement, with head image url, class and relation names and
 * ids, and turns a JSON array into a list of such entries.
 */
package com.norvonix.parent.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnounceReadInfo implements Serializable {
    public String headUrl;
    public String className;
    public String relationName;
    public int relationType;
    public int classId;
    public int relationId;
    public int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Builds a fresh object for each array element, so the instance it is called on only serves as
     * an entry point. Absent keys become empty strings or 0. itemType is not set, so every result
     * has itemType 0. A null or empty array yields an empty list.
     */
    public List<AnnounceReadInfo> parconfirmJson(JSONArray array){
        List<AnnounceReadInfo> confirm = new ArrayList<AnnounceReadInfo>();
        if(array!=null && array.length()>0){
            for(int i=0; i<array.length(); i++){
                JSONObject temp = array.optJSONObject(i);
                AnnounceReadInfo announceReadInfo = new AnnounceReadInfo();
                announceReadInfo.className = temp.optString("className");
                announceReadInfo.relationName = temp.optString("relationName");
                announceReadInfo.headUrl = temp.optString("headUrl");
                announceReadInfo.relationType = temp.optInt("relationType");
                announceReadInfo.classId = temp.optInt("classId");
                announceReadInfo.relationId = temp.optInt("relationId");
                confirm.add(announceReadInfo);
            }
        }
        return confirm;
    }
}
