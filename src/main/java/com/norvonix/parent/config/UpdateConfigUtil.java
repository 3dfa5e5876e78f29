/*
 * Keeps per-account maximum ids in a single serialized map stored under the ShareUtil key "maxid".
 * Each call appends the current account number to the key, so "PUB_MSG" for account "123" becomes
 * "PUB_MSG123".
 */
package com.norvonix.parent.config;

import com.norvonix.parent.common.util.ShareUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpdateConfigUtil {

	/**
	 * Reads the whole map, overwrites the entry whatever it held, and saves the map back; an
	 * IOException from the save is ignored.
	 */
	public static void updateMaxId(String key,long maxid){
		key += ShareUtil.getInstance().getString(ShareConfig.ACCOUNTNO);
		Map<String, Long> parameterMap = (Map<String, Long>) ShareUtil.getInstance().getObject("maxid");
		if(parameterMap == null){
			parameterMap = new HashMap<String, Long>();
			parameterMap.put(key, maxid);
		}else{
			Long savedMaxid = parameterMap.get(key);
			if(savedMaxid == null){
				parameterMap.put(key,maxid);
			}
			else{
				parameterMap.put(key, maxid);
			}
		}
		try{
			ShareUtil.getInstance().saveObject("maxid", parameterMap);
		}catch (IOException e) {
		}
	}
	
	/**
	 * Returns 0 for an unknown key, and stores an empty map when none exists yet.
	 */
	public static Long getMaxId(String key){
		key += ShareUtil.getInstance().getString(ShareConfig.ACCOUNTNO);
		Map<String, Long> parameterMap =  (Map<String, Long>) ShareUtil.getInstance().getObject("maxid");
		if(parameterMap == null){
			parameterMap = new HashMap<String, Long>();
			try {
				ShareUtil.getInstance().saveObject("maxid", parameterMap);
			} catch (IOException e) {
			}
			return 0l;
		}else{
			Long value = parameterMap.get(key);
			return value == null ? 0l:value;
		}
	}

}
