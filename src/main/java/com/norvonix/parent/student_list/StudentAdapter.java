/*
 * Supplies one row per student to a list view. getView inflates a row or reuses a recycled one,
 * finds its views through the ViewHolder kept in the row's tag, and fills them from a StudentItem:
 * photo, name, album, point, health and temperature counts with their update times, plus a VIP
 * badge. Taps on the photo and on each section call the StudentDetailListener with the row
 * position, and the listener resolves the student through getItem. The data is a StudentListData,
 * taken from UserDataManager by the two-argument constructor or replaced through setListData.
 */
package com.norvonix.parent.student_list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.StudentDetailListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;

public class StudentAdapter extends BaseAdapter {
    /**
     * getCount and getItem delegate to this object. With the one-argument constructor it stays
     * null until setListData is called, and getCount dereferences it, so setListData has to come
     * before the adapter is attached.
     */
    private StudentListData list;
    private Context context;
    int color = -1;
/**
 * Only the two-argument constructor sets this. Every tap handler created in getView calls it.
 */
private StudentDetailListener mListener;
    public StudentAdapter(Context c) {
        context = c;
    }

    public StudentAdapter(Context context, StudentDetailListener listener) {
        this.context = context;
        // The constructor keeps a reference to the object UserDataManager returns at this moment.
        // If the manager later holds a different object, the adapter does not see it unless
        // setListData is called.
        list = UserDataManager.getInstance().getStudentListData();
        mListener = listener;
    }

    public void setTxtColor(int color) {
        this.color = color;
    }

    public void setListData(StudentListData list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.getCount();
    }

    @Override
    public Object getItem(int position) {
        return list.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a row slot rather than to a
        // student when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StudentItem item = (StudentItem) getItem(position);
        ViewHolder mViewHolder;
        // A null convertView means no row is available for reuse. A new row is inflated and its
        // ViewHolder is stored as the tag, which lets the else branch skip the view lookups on
        // later binds.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_student_whole_layout, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows the previous student's values. For a null item, the texts are
        // cleared and the badge is reset so those values do not linger.
        if (null == item) {
            mViewHolder.studentItemName.setText("");
            mViewHolder.studentItemAlbumn.setText("");
            mViewHolder.albumnUpdateTime.setText("");
            mViewHolder.stuPointNumber.setText("");
            mViewHolder.stuPointUpdatetime.setText("");
            mViewHolder.stuHealthNumber.setText("");
            mViewHolder.stuHealthUpdatetime.setText("");
            mViewHolder.stuTemperatureNum.setText("");
            mViewHolder.stuUPTemperatureTime.setText("");
            mViewHolder.titleText.setText("");
            mViewHolder.isvip.setImageResource(R.drawable.no_vip);
        } else {
            // GlideUtil loads the picture URL into the photo view.
            GlideUtil.showImage(context, item.picture_url, mViewHolder.studentItemImage);
            // Listeners are installed again on every bind. Because each one captures the final
            // position, a recycled row reports its current position rather than the one it was
            // first created for.
            mViewHolder.studentItemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onStuDetailClik(position);
                }
            });
            // The string concatenation turns a null field into the literal text "null" rather than
            // throwing.
            mViewHolder.studentItemName.setText("" + item.student_name);
            mViewHolder.studentItemAlbumn.setText("" + item.albumn_number);
            mViewHolder.albumnUpdateTime.setText("" + item.albumn_time);
            // A time that is null, empty, or the literal text "null" is replaced by a fixed
            // placeholder. For example, with albumn_time null, the line above sets "null";
            // TextUtils.isEmpty(null) is then true, so the placeholder overwrites it.
            if (TextUtils.isEmpty(item.albumn_time) || "null".equals(item.albumn_time)) {
                mViewHolder.albumnUpdateTime.setText("无更新");
            }
            mViewHolder.stuPointNumber.setText("" + item.point_number);
            mViewHolder.stuPointUpdatetime.setText("" + item.point_time);
            if (TextUtils.isEmpty(item.point_time) || "null".equals(item.point_time)) {
                mViewHolder.stuPointUpdatetime.setText("无更新");
            }
            mViewHolder.stuHealthNumber.setText("" + item.health_number);
            mViewHolder.stuHealthUpdatetime.setText("" + item.health_time);
            if (TextUtils.isEmpty(item.health_time) || "null".equals(item.health_time)) {
                mViewHolder.stuHealthUpdatetime.setText("无更新");
            }
            mViewHolder.llAlbumn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onStuAlbumnClick(position);
                        }
                    }
            );
            mViewHolder.llHealth.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onStuHealthClick(position);
                        }
                    }
            );
            mViewHolder.llPoint.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onStuPointClick(position);
                        }
                    }
            );
            mViewHolder.stuTemperatureNum.setText("" + item.temperature_num);
            mViewHolder.stuUPTemperatureTime.setText("" + item.temperature_time);
            if (TextUtils.isEmpty(item.temperature_time) || "null".equals(item.temperature_time)) {
                mViewHolder.stuUPTemperatureTime.setText("无更新");
            }
            mViewHolder.llTemp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onTemperatureClick(position);
                }
            });
            // The title text is cleared for every student, both in this branch and in the null
            // branch.
            mViewHolder.titleText.setText("");
            // The badge is set in both branches, so a recycled row never keeps another student's
            // VIP state.
            if (item.is_vip) {
                mViewHolder.isvip.setImageResource(R.drawable.vip);
            } else {
                mViewHolder.isvip.setImageResource(R.drawable.no_vip);
            }
        }

        return convertView;
    }

    /**
     * Holds one row's views so that a recycled row skips the lookups. Its fields are
     * package-visible so the injector class can assign them.
     */
    static class ViewHolder {
        @InjectView(R.id.title_text)
        TextView titleText;
        @InjectView(R.id.student_item_image)
        ImageView studentItemImage;
        @InjectView(R.id.student_item_name)
        TextView studentItemName;
        @InjectView(R.id.isvip)
        ImageView isvip;
        @InjectView(R.id.student_item_albumn)
        TextView studentItemAlbumn;
        @InjectView(R.id.albumn_update_time)
        TextView albumnUpdateTime;
        @InjectView(R.id.ll_albumn)
        LinearLayout llAlbumn;
        @InjectView(R.id.stu_point_number)
        TextView stuPointNumber;
        @InjectView(R.id.stu_point_updatetime)
        TextView stuPointUpdatetime;
        @InjectView(R.id.ll_point)
        LinearLayout llPoint;
        @InjectView(R.id.stu_health_number)
        TextView stuHealthNumber;
        @InjectView(R.id.stu_health_updatetime)
        TextView stuHealthUpdatetime;
        @InjectView(R.id.ll_health)
        LinearLayout llHealth;
        @InjectView(R.id.stu_temperature_num)
        TextView stuTemperatureNum;
        @InjectView(R.id.stu_temperature_time)
        TextView stuUPTemperatureTime;
        @InjectView(R.id.ll_tem)
        LinearLayout llTemp;

        /**
         * ButterKnife.inject fills every annotated field from the views under the row. A missing
         * id makes it throw, so the row layout and these annotations must match.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
