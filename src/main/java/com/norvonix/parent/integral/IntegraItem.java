/*
 * Holds one points task parsed from JSON, adding an id, points, ceiling and remaining count to
 * what IntegralBaiseItem keeps, and orders tasks by taskType.
 */
package com.norvonix.parent.integral;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class IntegraItem extends IntegralBaiseItem implements Comparable<IntegraItem>{

    private String taskId;
    private double taskPoint;
    private double taskCeiling;
    private int restTime;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public double getTaskPoint() {
        return taskPoint;
    }

    public void setTaskPoint(double taskPoint) {
        this.taskPoint = taskPoint;
    }

    public double getTaskCeiling() {
        return taskCeiling;
    }

    public void setTaskCeiling(double taskCeiling) {
        this.taskCeiling = taskCeiling;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public IntegraItem(){

    }

    public IntegraItem(JSONObject object){
        taskId = object.optString("taskId");
        // The identity string is handed to the inherited initTask rather than stored in this
        // class.
        initTask(object.optString("taskIdentify"));
        // optDouble yields NaN and optInt yields 0 when the key is missing.
        taskPoint = object.optDouble("taskPoint");
        taskCeiling = object.optDouble("taskCeiling");
        restTime = object.optInt("restTime");
    }



    @Override
    public int compareTo(@NonNull IntegraItem another) {
        // Ascending by taskType, the same field the adapter compares between neighbouring tasks
        // when it builds its groups.
        return taskType - another.taskType;
    }
}
