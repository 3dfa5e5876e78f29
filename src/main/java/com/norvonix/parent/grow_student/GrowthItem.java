/*
 * Holds one growth measurement read from a JSON object. Two items are equal when their growth_id
 * matches, and a sort orders them newest first by their time string.
 */
package com.norvonix.parent.grow_student;

import java.io.Serializable;

import org.json.JSONObject;

public class GrowthItem implements Serializable, Comparable<GrowthItem> {

    private static final long serialVersionUID = 3968676435787268222L;

    public Long growth_id;

    public Double stature;

    public Double weight;

    public String operator_name;

    public String operator_type;

    public String growth_time;
    
    public Long getGrowth_id() {
        return growth_id;
    }
    
    public void setGrowth_id(Long growth_id) {
        this.growth_id = growth_id;
    }
    
    /**
     * Unboxes the stored Double; a stature that was missing in the JSON arrives here as NaN.
     */
    public double getStature() {
        return stature;
    }
    
    public void setStature(double stature) {
        this.stature = stature;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getOperator_type() {
        return operator_type;
    }

    public void setOperator_type(String operator_type) {
        this.operator_type = operator_type;
    }
    public String getGrowth_time(){
    	return growth_time;
    }
    public void setGrowth_time( String growth_time ){
    	this.growth_time=growth_time;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof GrowthItem) {
            GrowthItem s = (GrowthItem) o;
            // Two items that both have a null id count as equal; an argument that is not a
            // GrowthItem falls back to identity comparison.
            return (this.growth_id == null ? s.growth_id == null : this.growth_id.equals(s.growth_id));
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int compareTo(GrowthItem another) {
        // The arguments are reversed so Collections.sort puts later times first. The order is
        // plain string order, which matches time order only when every growth_time string uses one
        // fixed-width format.
        return another.growth_time.compareTo(this.growth_time);
    }
    
    /**
     * Missing keys give 0 for growth_id, NaN for stature and weight, and optString's default for
     * the text fields.
     */
    public GrowthItem(JSONObject jo) {
        this.growth_id = jo.optLong("growth_id");
        this.stature = jo.optDouble("stature");
        this.weight = jo.optDouble("weight");
        this.operator_name = jo.optString("operator_name");
        this.operator_type = jo.optString("operator_type");
        this.growth_time = jo.optString("growth_time");
    }

}
