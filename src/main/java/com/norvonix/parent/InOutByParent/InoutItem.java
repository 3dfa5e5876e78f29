/*
 * Holds one attendance record built from a JSON object. It is Serializable so it can travel in an
 * Intent bundle. Records are equal when their message_id values are equal, and ordering compares
 * sign_time strings in reverse so that sorting puts the greatest sign_time first.
 */
package com.norvonix.parent.InOutByParent;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 出入园item
 */
public class InoutItem implements Serializable, Comparable<InoutItem> {

  private static final long serialVersionUID = -8003417151171632416L;
  /**
   * Filled from the "business_id" key. It is the id used for equality and for paging.
   */
  public Long message_id;
  private String createDate;
  public String teacher_name;
  public String student_name;
  public String sign_time;
  public String parent_name;
  /**
   * The adapter treats 1, 2 and 3 as entering, leaving and leave.
   */
  public int type;
  /**
   * Filled from "picture_url". The adapter treats "null" and "" as no picture.
   */
  public String attendPic;
  public String description;

  /**
   * @return the message_id
   */
  public Long getMessage_id() {
    return message_id;
  }

  /**
   * @param message_id the message_id to set
   */
  public void setMessage_id(Long message_id) {
    this.message_id = message_id;
  }

  public String getTeacher_name() {
    return teacher_name;
  }

  public void setTeacher_name(String teacher_name) {
    this.teacher_name = teacher_name;
  }

  public String getStudent_name() {
    return student_name;
  }

  public void setStudent_name(String student_name) {
    this.student_name = student_name;
  }

  public String getSign_time() {
    return sign_time;
  }

  public void setSign_time(String sign_time) {
    this.sign_time = sign_time;
  }

  public String getParent_name() {
    return parent_name;
  }

  public void setParent_name(String parent_name) {
    this.parent_name = parent_name;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }


  /**
   * @return the createDate
   */
  public String getCreateDate() {
    return createDate;
  }

  /**
   * @param createDate the createDate to set
   */
  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }

  @Override
  public boolean equals(Object o) {
    // Only message_id is compared, so two records with different contents but the same id are
    // equal. Any other kind of object falls back to identity.
    if (o instanceof InoutItem) {
      InoutItem other = (InoutItem) o;
      return this.message_id == null ? other.message_id == null : this.message_id.equals(other.message_id);
    } else {
      return super.equals(o);
    }
  }

  @Override
  public int compareTo(InoutItem another) {
    return another.sign_time.compareTo(sign_time);
  }

  /**
   * optString gives "" and optInt and optLong give 0 for missing keys, so no field built here is
   * null. The parent name is read from the key "Parent_name" exactly as written.
   */
  public InoutItem(JSONObject temp) {

    this.message_id = temp.optLong("business_id");
    this.teacher_name = temp.optString("teacher_name");
    this.student_name = temp.optString("student_name");
    this.sign_time = temp.optString("sign_time");
    this.parent_name = temp.optString("Parent_name");
    this.type = temp.optInt("type");
    this.attendPic=temp.optString("picture_url");
    this.description=temp.optString("description");
  }

}
