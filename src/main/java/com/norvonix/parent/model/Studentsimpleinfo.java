/*
 * Minimal student record holding an id, name, VIP flag and picture URL as public fields, with no
 * behavior.
 */
package com.norvonix.parent.model;

public class Studentsimpleinfo{
    public  long student_id;
    public String student_name;

    public boolean is_vip;
    public String picture_url;
}
