/*
 * Builds one report row from a JSON object: its number, business id and name, total, and a list of
 * name/value detail pairs. Two rows are equal when their business_id values are equal.
 */
package com.norvonix.parent.report.analysereport;

import com.norvonix.parent.model.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportAnalyseItem {
	public int number;
	public Long business_id;
	public String business_name;
	public int total;
	public ArrayList<KeyValue> details = new ArrayList<KeyValue>();	
	public ReportAnalyseItem(JSONObject temp) {
		// Missing fields fall back to the opt* defaults: 0 for number, total and business_id, and
		// an empty string for the name.
		number=temp.optInt("number");
		business_id=temp.optLong("business_id");
		business_name=temp.optString("business_name");
		total=temp.optInt("total");
		JSONArray detail = temp.optJSONArray("detail");
		ArrayList<KeyValue> detailItems = this.details;
		if (detail != null && detail.length() > 0) {
			for (int i = 0; i < detail.length(); i++) {
				try {
					// An entry that is not a JSON object throws here and is skipped, so details
					// keeps only the pairs that could be read.
					JSONObject keyvalue = detail.getJSONObject(i);
					KeyValue temp1=new KeyValue();
					temp1.setKey(keyvalue.optString("name"));
					temp1.setValue(keyvalue.optString("value"));
					detailItems.add(temp1);
				} catch (JSONException e) {
				} 
			}
		}
		
	}
	@Override
	public boolean equals(Object o) {
		if (o instanceof ReportAnalyseItem) {
			ReportAnalyseItem temp = (ReportAnalyseItem) o;
			return this.business_id == null ? temp.business_id == null : this.business_id.equals(temp.business_id);

		} else {
			return super.equals(o);  
		}
	}



	
}
