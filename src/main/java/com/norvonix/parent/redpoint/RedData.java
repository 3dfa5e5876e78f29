package com.norvonix.parent.redpoint;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.manager.UserDataManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedData {
	private long USER_ABSENCE = 0;
	private long ABSENCE_MANAGEMENT = 0;
	private HashMap<String, Boolean> redpoint = new HashMap<String, Boolean>();

	public HashMap<String, Boolean> getRedpoint() {
		return redpoint;
	}

	public void setRedpoint(HashMap<String, Boolean> redpoint) {
		this.redpoint = redpoint;
	}

	public long getUSER_ABSENCE() {
		return USER_ABSENCE;
	}


	public void redpointHttp(Context context, int account_type, long target_id, JSONObject array, long classid, MyJsonResponse response) {
		String[] key = { "account_id", "account_type", "target_id", "businesses", "class_id" };
		Object[] val = { UserDataManager.getInstance().getUser().getAccount_id(), account_type, target_id, array.toString(), classid };
		RequestParams pames = Util.buildPostParams(key, val);
		MyAsyncHttpClient.post(context, Macro.getRedPoint, pames, response);
	}


	public void requestRedDot(String[]bkey, MyJsonResponse response) {
		HashMap<String, Long> hashmap = getHashMap(bkey);
		JSONObject jsonarray = MapToArray(hashmap);
		int account_type = 0;
		long target_id = 0;
		if (UserDataManager.getInstance().getAppType() == 2) {
			account_type = 2;
			target_id = UserDataManager.getInstance().getCurrentClassid();
		} else if (UserDataManager.getInstance().getAppType() == 1) {
			account_type = 1;
			target_id = UserDataManager.getInstance().getCurrentSchoolId();
		} else {
			account_type = 3;
			if (UserDataManager.getInstance().getStudentiterm() == null) {
				return;
			}
			target_id = UserDataManager.getInstance().getStudentiterm().student_id;
		}

		redpointHttp(BbcApplication.context, account_type, target_id, jsonarray, UserDataManager.getInstance().getCurrentClassid(), response);
	}

	/**
	 * 参数HashMap,key为business_key,value为maxid
	 */
	public JSONObject MapToArray(HashMap<String, Long> map) {
		JSONArray array = new JSONArray();
		Iterator<Map.Entry<String, Long>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Long> entry = iterator.next();
			String key = entry.getKey();
			long id = entry.getValue();
			JSONObject object = new JSONObject();
			try {
				object.put("business_key", key);
				object.put("maxid", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("businesses", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public HashMap<String, Long> getHashMap(String[] strings) {
		long id;
		HashMap<String, Long> hashMap = new HashMap<String, Long>();
		for (String string : strings) {
			if (string.equals(RedName.USER_ABSENCE)) {
				if (UserDataManager.getInstance().getAppType() == 3){
					id = UpdateConfigUtil.getMaxId(RedName.MY_STUDENT_ABSENCE);
				}else {
					id = UpdateConfigUtil.getMaxId(RedName.MY_TEACHER_ABSENCE);
				}
				
			} else if (string.equals(RedName.ABSENCE_MANAGEMENT)) {
				id = ShareUtil.getInstance().getLong("ABSENCE_MANAGEMENT");
			} else {
				id = UpdateConfigUtil.getMaxId(string);
			}

			hashMap.put(string, id);

		}

		return hashMap;
	}

	public void analysis(JSONObject response) {

		JSONArray array = response.optJSONArray("target");
		if (array != null) {
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String business_key = obj.getString("business_key");
					boolean update = obj.getBoolean("update");
					redpoint.put(business_key, update);
					if (business_key.equals(RedName.USER_ABSENCE)) {
						USER_ABSENCE = obj.getLong("max_id");
					}
					if (business_key.equals(RedName.ABSENCE_MANAGEMENT)) {
						//存储到配置文件
						ShareUtil.getInstance().saveLong("ABSENCE_MANAGEMENT",obj.getLong("max_id"));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
