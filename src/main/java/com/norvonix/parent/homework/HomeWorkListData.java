package com.norvonix.parent.homework;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.model.BaseItem;
import com.norvonix.parent.model.Page;
import com.norvonix.parent.redpoint.RedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkListData {

    public Page page = new Page();
    public ArrayList<HomeWorkItem> list = new ArrayList<HomeWorkItem>();
    public int maxid;
    public int minid;

    public int getCount() {
        return list.size();
    }

    /**
     * 添加一个动态信息到数据列表
     *
     * @param item the HomeWorkItem to be added
     */
    public void addDynamicItem(HomeWorkItem item) {
        if (item != null && !list.contains(item)) {
            list.add(item);
        }
    }

    public void delHomeWorkItem(long messageId) {
        HomeWorkItem delItem = null;
        for (int i = 0; i < list.size(); i++) {
            BaseItem tempItem = list.get(i);
            if (messageId == tempItem.message_id) {
                delItem = (HomeWorkItem) tempItem;
                break;
            }
        }
        if (delItem != null) {
            list.remove(delItem);
        }
    }

    /*
     * 返回特定项的数据信息
     * @param position
     * @return HomeWorkItem，越界时为null
     */
    public HomeWorkItem getItem(int position) {
        HomeWorkItem item = null;
        if (position >= 0 && position <= list.size() - 1) {
            item = list.get(position);
        }
        return item;
    }

    public List<HomeWorkItem> getListData() {
        return (list != null) ? list : new ArrayList<HomeWorkItem>();
    }

    public void parseHomeWorkJsonObject(JSONObject obj) {
        if (obj != null) {
            int errorCode = obj.optInt("code");
            if (errorCode == Constants.JSON_CODE_SUCCESS) {

                JSONArray jsonArray = obj.optJSONArray("target");
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    if (len > 0) {
                        JSONObject jsonObject;
                        for (int i = 0; i < len; i++) {
                            jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                HomeWorkItem item = new HomeWorkItem();
                                item.parseHomeWorkItem(jsonObject);
                                list.add(item);
                            }
                        }
                        Collections.sort(list);
                        UpdateConfigUtil.updateMaxId(RedName.CLASS_HOMEWORK, list.get(0).getMessage_id());
                    }
                }
            }
        }
    }

    /**
     * 获取当前列表的最小id
     *
     * @return 最小id，列表为空时为0
     */
    public Long getMinId() {
        Long minid = 0l;
        if (!list.isEmpty()) {
            minid = list.get(0).message_id;
        }
        for (HomeWorkItem item : list) {
            if (minid > item.message_id) {
                minid = item.message_id;
            }
        }
        return minid;
    }

    /**
     * 获取已记录的作业最大id
     *
     * @return 最大id
     */
    public Long getMaxId() {
        Long minid = 0l;
        return UpdateConfigUtil.getMaxId(RedName.CLASS_HOMEWORK);
    }

    public void clearData() {
        this.list.clear();
    }

    /**
     * 排序
     */
    public void sort() {
        Collections.sort(this.list);
    }

    public boolean updateItem(int index, HomeWorkItem homeImFactory) {
        this.list.set(index, homeImFactory);
        return true;
    }
}
