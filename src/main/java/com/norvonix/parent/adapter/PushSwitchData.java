/*
 * Holds the ordered push-switch items shown by PushSettingAdapter and updates their open flags
 * from a JSON reply. Callers first add one item per type with addItem, because parseNoticeData
 * only replaces items already present, matched by type through PushSwitchItem.equals, and never
 * adds new ones. An empty or missing target array switches every existing item on instead.
 * PushSettingType supplies the type keys and their labels, and the PushSwitchItem constructor maps
 * each key to its label.
 */
package com.norvonix.parent.adapter;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSwitchData implements Serializable{
    /**
     * The list order is the row order; parsing matches entries by type, not by index.
     */
    private ArrayList<PushSwitchItem> mSwitchItems = new ArrayList<>();

    /**
     * Expects an object whose "target" array holds entries with "push_key" and "push". A null json
     * leaves the items unchanged. Example: with items added for parent_student_homework and
     * master_mailbox, the entry {"push_key":"master_mailbox","push":false} replaces the mailbox
     * item with a closed one. The homework item keeps its state, and an entry with a key not in
     * the list is ignored because indexOf returns -1.
     */
    public void parseNoticeData(JSONObject json) {
        if (json != null) {
            JSONArray target = json.optJSONArray("target");
            if (target != null && target.length() != 0) {
                for (int i = 0; i < target.length(); i++) {
                    JSONObject temp;
                    try {
                        temp = target.getJSONObject(i);
                        String type = temp.optString("push_key");
                        // optBoolean yields false when "push" is absent, so such an entry marks
                        // its type closed.
                        boolean isOpen = temp.optBoolean("push");
                        // Entries for push_msg are skipped, so that switch is never updated from
                        // this reply.
                        if (!type.equals(PushSettingType.TYPE_PUSH_MSG)) {
                            PushSwitchItem item = new PushSwitchItem(type, isOpen);
                            // indexOf relies on PushSwitchItem.equals, which compares only type.
                            // The new item therefore replaces the old one with the same type in
                            // place and keeps its position.
                            int j = mSwitchItems.indexOf(item);
                            if (j != -1) {
                                mSwitchItems.set(j, item);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed entry is logged and skipped; the remaining entries are still
                        // processed.
                        e.printStackTrace();
                    }
                }
            } else {
                // A reply with no entries switches every existing item on.
                for (PushSwitchItem item : mSwitchItems) {
                    item.setOpen(true);
                }
            }
        }
    }

    public int getCount() {
        return mSwitchItems.size();
    }

    public void addItem(PushSwitchItem item) {
        mSwitchItems.add(item);
    }

    /**
     * Returns null rather than throwing for a position at or past the end; a negative position
     * still throws from get.
     */
    public PushSwitchItem getNoticeSwitchItem(int position) {
        return position < mSwitchItems.size() ? mSwitchItems.get(position) : null;
    }

    public static class PushSettingType {
        public static final String TYPE_PUSH_MSG = "push_msg";
        public static final String NAME_PUSH_MSG = "是否推送消息";
        public static final String TYPE_PARENT_STUDENT_HOMEWORK = "parent_student_homework";
        public static final String NAME_PARENT_STUDENT_HOMEWORK = "是否推送作业信息";
        public static final String TYPE_TEACHER_STUDENT_ABSENCE = "teacher_student_absence";
        public static final String NAME_TEACHER_STUDENT_ABSENCE = "是否推送请假信息";
        public static final String TYPE_MASTER_MAILBOX = "master_mailbox";
        public static final String NAME_MASTER_MAILBOX = "是否推送校长信箱";
        public static final String TYPE_PARENT_STUDENT_ATTENDANCE = "parent_student_attendance";
        public static final String NAME_PARENT_STUDENT_ATTENDANCE = "是否推送考勤信息";
        public static final String TYPE_PARENT_STUDENT_TEMPERATURE = "parent_student_temperature";
        public static final String NAME_PARENT_STUDENT_TEMPERATURE_MSG = "是否推送体温信息";
        public static final String TYPE_SELF_ANNOUNCE = "self_announce";
        public static final String NAME_SELF_ANNOUNCE = "是否推送通知信息";
        public static final String TYPE_MASTER_TEACHER_COMMENT = "master_teacher_comment";
        public static final String NAME_MASTER_TEACHER_COMMENT = "是否推送教师点评";
        public static final String TYPE_PARENT_ABSENCE_CONFIRM = "parent_absence_confirm";
        public static final String NAME_PARENT_ABSENCE_CONFIRM = "是否推送确认请假信息";
        public static final String TYPE_SELF_ATTENDANCE = "self_attendance";
        public static final String NAME_SELF_ATTENDANCE = "是否推送自己的考勤信息";
    }

    /**
     * One push type with its display name and on/off state; two items are equal when their types
     * match.
     */
    public static class PushSwitchItem implements Serializable {
        private String name;
        private String type;
        private boolean open;

        /**
         * The name is derived from the type by the switch below. A type not listed there leaves
         * the name null, and a null type makes the String switch throw NullPointerException.
         */
        public PushSwitchItem(String type, boolean open) {
            this.type = type;
            this.open = open;
            switch (type) {
                case PushSettingType.TYPE_PUSH_MSG:
                    name = PushSettingType.NAME_PUSH_MSG;
                    break;
                case PushSettingType.TYPE_PARENT_STUDENT_HOMEWORK:
                    name = PushSettingType.NAME_PARENT_STUDENT_HOMEWORK;
                    break;
                case PushSettingType.TYPE_TEACHER_STUDENT_ABSENCE:
                    name = PushSettingType.NAME_TEACHER_STUDENT_ABSENCE;
                    break;
                case PushSettingType.TYPE_MASTER_MAILBOX:
                    name = PushSettingType.NAME_MASTER_MAILBOX;
                    break;
                case PushSettingType.TYPE_PARENT_STUDENT_ATTENDANCE:
                    name = PushSettingType.NAME_PARENT_STUDENT_ATTENDANCE;
                    break;
                case PushSettingType.TYPE_SELF_ANNOUNCE:
                    name = PushSettingType.NAME_SELF_ANNOUNCE;
                    break;
                case PushSettingType.TYPE_PARENT_ABSENCE_CONFIRM:
                    name = PushSettingType.NAME_PARENT_ABSENCE_CONFIRM;
                    break;
                case PushSettingType.TYPE_MASTER_TEACHER_COMMENT:
                    name = PushSettingType.NAME_MASTER_TEACHER_COMMENT;
                    break;
                case PushSettingType.TYPE_SELF_ATTENDANCE:
                    name = PushSettingType.NAME_SELF_ATTENDANCE;
                    break;
                case PushSettingType.TYPE_PARENT_STUDENT_TEMPERATURE:
                    name = PushSettingType.NAME_PARENT_STUDENT_TEMPERATURE_MSG;
                    break;
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        @Override
        public boolean equals(Object obj) {
            // Ignores name and open state, which is what lets parseNoticeData replace an entry by
            // type. If this item's type is null, the call throws.
            return obj instanceof PushSwitchItem && this.getType().equals(((PushSwitchItem) obj).getType());
        }
    }
}
