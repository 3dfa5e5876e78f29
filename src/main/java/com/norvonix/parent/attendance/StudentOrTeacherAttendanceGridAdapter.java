/*
 * Backs an attendance grid of students or teachers that shows one presence state at a time.
 * setData turns the raw data into ImageItems and sorts them into three lists by state. getCount,
 * getItem and getView then read only the list chosen by mState, so setState switches lists without
 * parsing again. Each cell shows a photo, a name and, when checkAble is set, a selection icon
 * whose clicks all go to one shared listener. updateItem flips an item's selection and repaints
 * only that cell's icon.
 */
package com.norvonix.parent.attendance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.student_attendance.ImageItem;
import com.norvonix.parent.teacher_attendance.TeacherAttendanceData;
import com.norvonix.parent.teacher_attendance.TeacherAttendanceItem;
import com.norvonix.parent.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class StudentOrTeacherAttendanceGridAdapter extends BaseAdapter{

    private Context mContext ;
    public static final int TYPE_STUDENT = 1 ;
    public static final int TYPE_TEACHER = 2 ;
    /**
     * Chooses how setData casts and reads its data: TYPE_STUDENT expects StudentListData, and any
     * other value expects TeacherAttendanceData.
     */
    private int mType ;
    public static final int STATE_AT_SCHOOL = 1 ;
    public static final int STATE_LEAVE_SCHOOL = 2 ;
    public static final int STATE_NOT_AT_SCHOOL = 0 ;
    /**
     * Selects which of the three lists is shown; a value outside the three STATE constants makes
     * the grid empty.
     */
    private int mState ;
    private ArrayList<ImageItem> notAtSchool ;
    private ArrayList<ImageItem> atSchool ;
    private ArrayList<ImageItem> leaveSchool ;
    /**
     * When false, getView leaves the selection icon alone and sets neither its image nor its
     * listener.
     */
    private boolean checkAble = true ;
    /**
     * Used only by updateItem to reach a cell's view; when null, updateItem does nothing.
     */
    private GridView mGridView ;
    private View.OnClickListener mOnClickListener = null ;
    public StudentOrTeacherAttendanceGridAdapter(@NonNull Context context, @NonNull int type, @NonNull int state, @NonNull Object data, GridView gridView) {
        this.mContext = context;
        this.mType = type ;
        this.mState = state ;
        this.mGridView = gridView ;
        this.setData(data);
    }
    /**
     * Rebuilds all three lists from scratch, so earlier selections are lost. Each entry keeps its
     * source object via setObject, and an entry whose state is not 0, 1 or 2 goes into no list.
     */
    public void setData(Object data) {
        this.notAtSchool = new ArrayList<ImageItem>() ;
        this.atSchool = new ArrayList<ImageItem>() ;
        this.leaveSchool = new ArrayList<ImageItem>() ;
        if (this.mType == TYPE_STUDENT) {
            List<StudentItem> studentlist = ((StudentListData)data).getDataList() ;
            ImageItem imageitem ;
            for (StudentItem item : studentlist) {
                imageitem = new ImageItem(item.picture_url, item.student_name) ;
                imageitem.setObject(item);
                switch (item.state) {
                    case STATE_AT_SCHOOL:
                        this.atSchool.add(imageitem) ;
                        break;
                    case STATE_LEAVE_SCHOOL:
                        this.leaveSchool.add(imageitem) ;
                        break;
                    case STATE_NOT_AT_SCHOOL:
                        this.notAtSchool.add(imageitem) ;
                        break;
                }
            }
        } else {
            // Any type other than TYPE_STUDENT reaches here, so data must then be
            // TeacherAttendanceData or the cast fails.
            List<TeacherAttendanceItem> teacherlist = ((TeacherAttendanceData)data).getList() ;
            ImageItem imageitem ;
            for (TeacherAttendanceItem item : teacherlist) {
                imageitem = new ImageItem(item.picUrl, item.teacherName) ;
                imageitem.setObject(item);
                switch (item.inOutState) {
                    case STATE_AT_SCHOOL:
                        this.atSchool.add(imageitem) ;
                        break;
                    case STATE_LEAVE_SCHOOL:
                        this.leaveSchool.add(imageitem) ;
                        break;
                    case STATE_NOT_AT_SCHOOL:
                        this.notAtSchool.add(imageitem) ;
                        break;
                }
            }

        }
    }
    public void setSelectClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener ;
    }
    public void setCheckAble (boolean checkAble) {
        this.checkAble = checkAble ;
    }
    /**
     * Only affects the next setData call; lists already built are not parsed again.
     */
    public void setType(int type) {
        this.mType = type ;
    }
    /**
     * Changes which list the grid reads; the grid itself reads again only after
     * notifyDataSetChanged.
     */
    public void setState(int state) {
        this.mState = state ;
    }
    public int getType() {
        return this.mType ;
    }
    public int getState() {
        return this.mState ;
    }
    @Override
    public int getCount() {
        int count = 0 ;
        switch (this.mState) {
            case STATE_AT_SCHOOL:
                count = this.atSchool.size();
                break;
            case STATE_LEAVE_SCHOOL:
                count = this.leaveSchool.size() ;
                break;
            case STATE_NOT_AT_SCHOOL:
                count = this.notAtSchool.size() ;
                break;
        }
        return count;
    }

    @Override
    public ImageItem getItem(int position) {
        ImageItem item = null ;
        switch (this.mState) {
            case STATE_AT_SCHOOL:
                item = this.atSchool.get(position) ;
                break;
            case STATE_LEAVE_SCHOOL:
                item = this.leaveSchool.get(position) ;
                break;
            case STATE_NOT_AT_SCHOOL:
                item = this.notAtSchool.get(position) ;
                break;
        }
        return item ;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = getItem(position);
        if (item != null) {
            // Every "/s/" in the path becomes "/b/" before loading, so "x/s/1.jpg" is loaded as
            // "x/b/1.jpg".
            if (item.getPath() != null) {
                GlideUtil.showImage(mContext,item.getPath().replaceAll("/s/", "/b/"), R.drawable.default_head,holder.itemPhotoImageview);
            } else {
                holder.itemPhotoImageview.setImageResource(R.drawable.default_head);
            }
            if (item.getDisplayName() != null) {
                holder.studentName.setText(item.getDisplayName());
            }else {
                holder.studentName.setText("");
            }
            if (checkAble) {
                holder.itemPhotoCheckbox.setImageResource(item.isSelect() ? R.drawable.icon_checked : R.drawable.icon_unchecked);
                // The position travels on the icon as its tag, so the one shared listener can tell
                // which cell was clicked.
                holder.itemPhotoCheckbox.setTag(position);
                holder.itemPhotoCheckbox.setOnClickListener(mOnClickListener);
            }
        } else {
            holder.itemPhotoImageview.setImageResource(R.drawable.default_head);
            holder.studentName.setText("");
            if (checkAble) {
                holder.itemPhotoCheckbox.setImageResource(R.drawable.icon_unchecked);
                holder.itemPhotoCheckbox.setOnClickListener(null);
            }
        }
        return convertView;
    }

    public void updateItem(int position) {
        if (mGridView != null) {
            // getChildAt counts only the views on screen, so the adapter position is shifted by
            // the first visible one: with first visible 6, position 8 maps to child 2.
            int visiblePosition = mGridView.getFirstVisiblePosition();
            View view = mGridView.getChildAt(position - visiblePosition);
            ImageView itemPhotoCheckbox = (ImageView)view.findViewById(R.id.item_photo_checkbox);

            ImageItem item = getItem(position);
            // The selection flag lives on the ImageItem itself, so the lists returned by the
            // getters reflect it, and getView draws it again when the cell is rebound.
            item.setSelect(!item.isSelect());
            itemPhotoCheckbox.setImageResource(item.isSelect() ? R.drawable.icon_checked : R.drawable.icon_unchecked);
        }
    }

    /**
     * Holds the cell's views; ButterKnife.inject in the constructor fills its fields through the
     * ViewInjector's inject method.
     */
    static class ViewHolder {
        @InjectView(R.id.item_photo_imageview)
        SquareImageView itemPhotoImageview;
        @InjectView(R.id.item_photo_checkbox)
        ImageView itemPhotoCheckbox;
        @InjectView(R.id.student_name)
        TextView studentName;
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * The getters hand out the live lists, so callers see, and can change, the items the grid
     * displays.
     */
    public ArrayList<ImageItem> getNotAtSchool () {
        return notAtSchool ;
    }

    public ArrayList<ImageItem> getAtSchool () {
        return atSchool ;
    }

    public ArrayList<ImageItem> getLeaveSchool () {
        return this.leaveSchool ;
    }
}
