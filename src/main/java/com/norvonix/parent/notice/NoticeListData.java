/*
 * Holds notice items in descending message_id order, plus a Page for paging counts. Items arrive
 * through parseNoticeJsonObject or addNoticeItem, and both sort afterwards. Index 0 therefore
 * holds the largest id and the last index the smallest, which getMaxId and getMinId rely on.
 * delNoticeItem, updateItem and clearData change the list without sorting. The Tongzhi methods
 * delegate to the general ones.
 */
package com.norvonix.parent.notice;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.model.Page;
import com.norvonix.parent.redpoint.RedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListData{

    public Page page = new Page();
    public ArrayList<NoticeItem> list;

    public int getCount() {
        return list.size();
    }
    public void addNoticeItem(NoticeItem item) {
        if(null != item){
            // Null items and items whose message_id is already in the list are ignored. Each
            // accepted item triggers a full sort.
            if(!list.contains(item)){
                list.add(item);
                sort();
            }
        }
    }

    /**
     * Removes only the first item with that id. An unknown id leaves the list unchanged.
     */
    public void delNoticeItem(long msgId) {
        NoticeItem item = null;
        for (int i=0;i<list.size();i++){
            NoticeItem temp = list.get(i);
            if(msgId == temp.message_id){
                item = temp;
                break;
            }
        }
        if( item != null){
            list.remove(item);
        }
    }
    public NoticeItem getItem(int position){
        NoticeItem item;
        // An out-of-range position returns null instead of throwing. With 3 items, position 3
        // gives null.
        if(position >=0 && position <= list.size()-1){
            item = list.get(position);
            return item;
        }
        return null;
    }

    public boolean updateItem(int position, NoticeItem item){
        // Replaces in place without sorting. ArrayList.set throws for an out-of-range position;
        // otherwise this always returns true.
        list.set(position,item);
        return true;
    }

    public List<NoticeItem> getListData() {
        return list != null ? list : new ArrayList<NoticeItem>();
    }
    public Long getMinId(){
        // With ids [9, 5, 2], getMinId gives 2 and getMaxId gives 9. Both give 0 for an empty
        // list.
        return list.size() != 0  ?list.get(list.size() - 1).getMessage_id() : Long.valueOf(0);
    }
    public Long getMaxId(){
        Long maxid = Long.valueOf(0);
        if(list.size()>0){
            maxid = list.get(0).getMessage_id();
        }
        return maxid;
    }
    public int minid;
    public int maxid;

    public void clearData() {
        list.clear();
    }

    public void sort(){
        Collections.sort(list);
    }

    public NoticeListData() {
        list = new ArrayList<>();
    }

    public void sortNoticeData() {
        sort();
    }


    public int getTongzhiDataCount() {
        return getCount();
    }

    public NoticeItem getTongzhiData(int mPosition) {
        return getItem(mPosition);
    }

    public int getTongzhiDataCurrentPage() {
        return page.currentPage;
    }

    public int getTongzhiDataTotalCount() {
        return page.total;
    }

    public Object updateNoticeItem(int position, NoticeItem item) {
        return updateItem(position, item);
    }
    /**
     * Parses only when "code" equals the success constant. It appends every element of "target"
     * without the contains check used by addNoticeItem, sorts, and records the head item's id, the
     * largest in the whole list, as the max id for RedName.NOTICE.
     */
    public void parseNoticeJsonObject(JSONObject json) {
        if(json !=null){
            int code = json.optInt("code");
            if(code == Constants.JSON_CODE_SUCCESS){
                JSONArray array = json.optJSONArray("target");
                if(array != null){
                    int len = array.length();
                    if(len > 0){
                        for(int i=0;i<len;i++){
                            JSONObject temp = array.optJSONObject(i);
                            NoticeItem item = new NoticeItem(temp);
                            list.add(item);
                        }
                        Collections.sort(list);
                        UpdateConfigUtil.updateMaxId(RedName.NOTICE,list.get(0).getMessage_id());
                    }
                }
            }
        }

    }
}
