/*
 * Drives the student center feed shown in a RecyclerView. Position 0 is a header with the current
 * student's profile from UserDataManager and a grid of buttons, and each later position n shows
 * item n-1 of StudentCentersData. getItemViewType returns the item's business type, which
 * onCreateViewHolder maps to one of four card holders and onBindViewHolder uses to fill
 * type-specific fields. Fields shared through BaseViewHolder (date header, creator name, time,
 * click target) are then bound, with the date header hidden when the previous item has the same
 * day label. Today's date is captured once at construction and used for the "today" label.
 */
package com.norvonix.parent.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivitySwitchStudentActivity;
import com.norvonix.parent.common.util.DateUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.MainButtonEntity;
import com.norvonix.parent.student.adapter.StudentAlbumnAdapter;
import com.norvonix.parent.student.adapter.StudentEvaluateAdapter;
import com.norvonix.parent.student.model.StudentAlbumnItem;
import com.norvonix.parent.student.model.StudentCenterItem;
import com.norvonix.parent.student.model.StudentCentersData;
import com.norvonix.parent.student.model.StudentDevelopItem;
import com.norvonix.parent.student.model.StudentEvaluateItem;
import com.norvonix.parent.student.model.StudentTemperatureItem;
import com.norvonix.parent.view.CommonGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class StudentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header, also returned for any position whose item is null.
     */
    private  final int TYPE_HEAD = -1;

    private Context mContext;

    private StudentCentersData mData;
    /**
     * Replaced by a new adapter each time the header is bound.
     */
    StudentButtonGridViewAdapter buttonGridViewAdapter;
    /**
     * Passed unchanged to each new grid adapter, so notifyHead shows the list's current contents.
     */
    ArrayList<MainButtonEntity> mButtonList;
    private View.OnClickListener onHeadClickListener = null;
    private AdapterView.OnItemClickListener onHeadItemClickListener = null;

    /**
     * Set on every card's content_layout; it reads the item index from that view's tag.
     */
    private OnItemClickListener onItemClickListener = null ;

    /**
     * Today's year, month (1 to 12) and day, taken once in the constructor and never refreshed, so
     * "today" means the day the adapter was built.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    public StudentRecyclerAdapter(StudentCentersData data,
                                  Context context, ArrayList<MainButtonEntity> buttonList) {
        mData = data;
        mContext = context;
        mButtonList = buttonList;
        Calendar current = Calendar.getInstance();
        mYear = current.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0, so 1 is added to match the month computed in getDate.
        mMonth = current.get(Calendar.MONTH) + 1;
        mDay = current.get(Calendar.DATE);
    }

    public void setOnItemClickListener( OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Takes effect on the next header bind; an already bound header needs notifyHead to pick it
     * up.
     */
    public void setOnHeadClickListener(View.OnClickListener listener){
        onHeadClickListener = listener;
    }

    public void setOnHeadItemClickListener(AdapterView.OnItemClickListener listener){
        onHeadItemClickListener = listener;
    }
    /**
     * Rebinds only position 0, which reruns the full header binding, including a new grid adapter
     * and a new avatar load.
     */
    public void notifyHead(){
        notifyItemChanged(0);
    }

    /**
     * Returns null for a null or empty time; otherwise [0] is the word for today when the date
     * equals the constructor's date, else "month.day" with no zero padding, and [1] is the weekday
     * name. For example, month 3 and day 7 on another day give "3.7".
     */
    private String[] getDate(String createTime){
        String[] strings = null ;
        if(createTime != null && createTime.length() > 0){
            // A new formatter on each call, using the default locale and time zone; the input must
            // match "yyyy-MM-dd HH:mm:ss".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            try {
                // The array is created before parsing, so a parse failure returns a two-element
                // array holding nulls, not null.
                strings = new String[2];
                calendar.setTime(sdf.parse(createTime));
                String date1 = null;
                String date2 = null;
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                if(year == mYear && month == mMonth && day == mDay){
                    date1 = "今天";
                }else{
                    date1 = month + "." + day;
                }
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0
                // for Sunday up to 6 for Saturday.
                switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
                    case 0:
                        date2 = "星期天";
                        break;
                    case 1:
                        date2 = "星期一";
                        break;
                    case 2:
                        date2 = "星期二";
                        break;
                    case 3:
                        date2 = "星期三";
                        break;
                    case 4:
                        date2 = "星期四";
                        break;
                    case 5:
                        date2 = "星期五";
                        break;
                    case 6:
                        date2 = "星期六";
                        break;
                }
                strings[0] = date1;
                strings[1] = date2;

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return strings  ;
    }

    /**
     * Takes characters 11 to 15, which is "HH:mm" in "yyyy-MM-dd HH:mm:ss"; a non-empty string
     * must have at least 16 characters or substring throws.
     */
    private String getTime(String createTime){
        String time = null;
        if(createTime != null && createTime.length() > 0){
            time = createTime.substring(11, 16);
        }
        return time;
    }

    @Override
    public int getItemViewType(int position) {
        // Feed items start at position 1, so position n reads item n-1.
        if(position>0) {
            StudentCenterItem item = mData.getItem(position - 1);
            if(item != null){
                return item.getBusinessType();
            }

        }
        return TYPE_HEAD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each case must match a business type from getItemViewType and create the holder class
        // that onBindViewHolder casts to for that type. Any other type yields an empty holder.
        switch (viewType) {
        case TYPE_HEAD:
            view = inflater.inflate(R.layout.student_recycler_header, parent, false);
            holder = new HeadViewHolder(view);
            break;
        case 10003:
            view = inflater.inflate(R.layout.item_student_recycler_evaluate, parent, false);
            holder = new EvaluateViewHolder(view);
            break;
        case 10006:
            view = inflater.inflate(R.layout.item_student_recycler_album, parent, false);
            holder = new AlbumnViewHolder(view);
            break;
        case 10020:
            view = inflater.inflate(R.layout.item_student_recycler_develop, parent, false);
            holder = new DevelopViewHolder(view);
            break;
        case 10050:
            view = inflater.inflate(R.layout.item_student_recycle_temperature, parent, false);
            holder = new TemperatureViewHolder(view);
            break;
        default:
            // An empty View; onBindViewHolder binds nothing into it because it is not a
            // BaseViewHolder.
            holder = new RecyclerView.ViewHolder(new View(mContext)) {};
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null holder is skipped before any cast is attempted.
        if (holder == null) {
            return;
        }
        if(position==0) {
            final HeadViewHolder head = (HeadViewHolder) holder;
            // Building the grid adapter here means each header bind shows mButtonList as it is at
            // that moment.
            buttonGridViewAdapter = new StudentButtonGridViewAdapter(mContext,
                    mButtonList);
            head.student_gridView.setAdapter(buttonGridViewAdapter);
            head.student_gridView.setOnItemClickListener(onHeadItemClickListener);
            head.main_head_image.setOnClickListener(onHeadClickListener);
            // Loads the current student's picture as a bitmap, cached on disk, with default_head
            // as both placeholder and error image; setResource wraps the loaded bitmap in a
            // circular drawable before showing it.
            Glide.with(mContext).load(UserDataManager.getInstance().getStudentiterm().picture_url)
                    .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_head).error(R.drawable.default_head)
                    .into(new BitmapImageViewTarget(head.main_head_image){
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(
                                    mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            head.main_head_image.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            // The VIP badge needs both app type 3 and the is_vip flag from the app rights.
            if (UserDataManager.getInstance().getAppType() == 3
                    && UserDataManager.getInstance().getAppRight().is_vip) {
                head.student_vip.setVisibility(View.VISIBLE);
            } else {
                head.student_vip.setVisibility(View.GONE);
            }
            // A count of 0 or 1 shows the no-update notice; 2 or more hides it.
            if(mData.getCount()<=1) {
                head.main_tv_noupdate.setVisibility(View.VISIBLE);
            }else{
                head.main_tv_noupdate.setVisibility(View.GONE);
            }
            head.main_head_name.setText(UserDataManager.getInstance().getStudentiterm().student_name);
            head.main_head_school.setText(UserDataManager.getInstance().getSchool().school_name);
            // A sex of 1 shows male; any other value shows female.
            head.main_head_sex.setText(UserDataManager.getInstance().getStudentiterm().sex == 1 ? "男" : "女");
            head.main_head_age.setText(DateUtil.getAgeByBirthday(UserDataManager.getInstance().getStudentiterm().birthday));

            head.main_head_class.setText(UserDataManager.getInstance().getStudentiterm().class_name);

            // The switch-student control is shown and given a listener only when
            // Macro.isMultiTargetID() returns true.
            if (!Macro.isMultiTargetID()) {
                head.main_head_changestudent.setVisibility(View.GONE);
            } else {
                head.main_head_changestudent.setVisibility(View.VISIBLE);
                head.main_head_changestudent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mContext is cast to Activity here, so the adapter must be built with an
                        // Activity; the result comes back to it with request code 3.
                        Intent intent = new Intent(mContext,
                                ActivitySwitchStudentActivity.class);
                        intent.putExtra("type", "student");
                        ((Activity) mContext).startActivityForResult(intent,
                                3);
                    }
                });

            }
        }else {
            // The item is read once here and is used both by the type switch and by the
            // shared-field binding below.
            StudentCenterItem item = mData.getItem(position - 1);
            // The type is recomputed from the same item, so it matches the holder class
            // onCreateViewHolder made for this position.
            switch (getItemViewType(position)) {
                case 10006:
                    // A new inner adapter is built on every bind from the album item.
                    StudentAlbumnAdapter albumAdatper = new StudentAlbumnAdapter(mContext, (StudentAlbumnItem) item);
                    ((AlbumnViewHolder)holder).content_text.setText(((StudentAlbumnItem)item).getTitle());
                    ((AlbumnViewHolder)holder).gridView.setAdapter(albumAdatper);
                    break;
                case 10020:
                    // "身高:" and "体重:" are each 3 characters and the units are 2, so the span from
                    // 3 to length-2 covers only the number: for a stature of 120 the text is
                    // "身高:120cm" and indexes 3 to 6 ("120") are blue.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources()
                            .getColor(R.color.item_student_recycler_item_develop_blue));
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append("身高:").append(String.valueOf(((StudentDevelopItem) item).getStature())).append("cm");
                    //数值部分显示为蓝色
                    builder.setSpan(colorSpan, 3, builder.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((DevelopViewHolder) holder).height.setText(builder);
                    // clear() empties the builder along with its span, so the same builder and
                    // colorSpan are reused for the weight line.
                    builder.clear();
                    builder.append("体重:").append(String.valueOf(((StudentDevelopItem) item).getWeight())).append("kg");
                    //数值部分显示为蓝色
                    builder.setSpan(colorSpan, 3, builder.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((DevelopViewHolder) holder).weight.setText(builder);
                    break;

                case 10003:
                    // The evaluate card gets a fresh inner adapter on every bind, like the album
                    // card.
                    StudentEvaluateAdapter evaluateAdapter = new StudentEvaluateAdapter(mContext, (StudentEvaluateItem) item);
                    ((EvaluateViewHolder) holder).gridView.setAdapter(evaluateAdapter);
                    ((EvaluateViewHolder) holder).content_text.setText(((StudentEvaluateItem) item).getTitle());
                    break;
                case 10050:
                    // The last character is dropped before parsing, so "37.8" plus one trailing
                    // character parses as 37.8. At 38 and above the text is red, between 37.5 and
                    // 38 it is yellow, and otherwise it is blue, with 37.5 itself blue. A null,
                    // empty or non-numeric value is shown in blue.
                    try {
                        double temperature = Double.parseDouble(((StudentTemperatureItem)item).getTemperature_value()
                                .substring(0, ((StudentTemperatureItem)item).getTemperature_value().length() - 1));
                        if (temperature >= 38){
                            ((TemperatureViewHolder) holder).temperature.setTextColor(mContext.
                                    getResources().getColor(R.color.color_temp_red));
                        } else if (temperature < 38 && temperature > 37.5) {
                            ((TemperatureViewHolder) holder).temperature.setTextColor(mContext.
                                    getResources().getColor(R.color.color_temp_yellow));
                        } else {
                            ((TemperatureViewHolder) holder).temperature.setTextColor(mContext.
                                    getResources().getColor(R.color.color_temp_blue));
                        }
                    } catch (Exception e) {
                        ((TemperatureViewHolder) holder).temperature.setTextColor(mContext.
                                getResources().getColor(R.color.color_temp_blue));
                    }
                    ((TemperatureViewHolder) holder).temperature
                            .setText(new StringBuilder().append("体温：").append(
                                    ((StudentTemperatureItem) item).getTemperature_value()).toString());
                    ((TemperatureViewHolder) holder).time
                            .setText(new StringBuilder().append("测量时间：").append(
                                    ((StudentTemperatureItem) item).getDay()).toString());
                    break;
                // Any other type binds no type-specific fields.
                default:
                    break;
            }

            // Holders that do not extend BaseViewHolder, such as the header holder of a null item
            // or the empty holder of an unknown type, are skipped. For the rest the date, name,
            // time and click fields are bound here.
            if (!(holder instanceof BaseViewHolder)) {
                return;
            }
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            // dates is null for a null or empty time, which sends this row down the branch that
            // hides the date header.
            String[] dates = getDate(item.getBusinessTime());
            // Row 1 always shows the date header. A later row shows it only when its day label
            // differs from the previous item's, or when the previous item is null or has no usable time.
            if ((item.getBusinessTime() != null && item.getBusinessTime().length() > 0 && dates != null)) {
                //第一个不管怎么样都需要显示日期
                if (position == 1) {
                    baseViewHolder.date.setText(dates[0]);
                    baseViewHolder.week.setText(dates[1]);
                    baseViewHolder.date_content.setVisibility(View.VISIBLE);
                } else {
                    // position-2 is the item shown directly above, because item index is
                    // position-1.
                    StudentCenterItem before = mData.getItem(position-2);
                    String[] before_dates = before == null ? null : getDate(before.getBusinessTime());
                    if(before != null && before.getBusinessTime() != null &&
                            before.getBusinessTime().length() > 0 && before_dates != null) {
                        // Only the day label is compared, so two items with the same "month.day"
                        // in different years count as the same day.
                        String before_date = getDate(before.getBusinessTime())[0];
                        //与上一个的日期相比，如果日期相同的就隐藏，不同的就显示
                        if (before_date.equals(dates[0])) {
                            baseViewHolder.date_content.setVisibility(View.GONE);
                        } else {
                            baseViewHolder.date_content.setVisibility(View.VISIBLE);
                            baseViewHolder.date.setText(dates[0]);
                            baseViewHolder.week.setText(dates[1]);
                        }
                    } else {
                        baseViewHolder.date_content.setVisibility(View.VISIBLE);
                        baseViewHolder.date.setText(dates[0]);
                        baseViewHolder.week.setText(dates[1]);
                    }
                }
            } else {
                baseViewHolder.date_content.setVisibility(View.GONE);
            }
            // Empty text is set rather than skipped, because a recycled holder may still show the
            // previous item's name.
            if (item.getCreatorName() != null && item.getCreatorName().length() > 0) {
                baseViewHolder.name.setText(item.getCreatorName());
            } else {
                baseViewHolder.name.setText("");
            }

            // Like the name, the time is cleared when missing so a recycled card does not keep an
            // older time.
            String times = getTime(item.getBusinessTime());
            if (item.getBusinessTime() != null && item.getBusinessTime().length() > 0 && times != null) {
                baseViewHolder.time.setText(times);
            } else {
                baseViewHolder.time.setText("");
            }
            // The tag holds the item index, which OnItemClickListener reads back as an Integer
            // when the card is clicked.
            baseViewHolder.content_layout.setTag(position-1);
            baseViewHolder.content_layout.setOnClickListener(onItemClickListener);
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0.
        return mData.getCount() + 1;
    }

    /**
     * View references for the header layout, looked up once when the holder is created.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder{
        ImageView student_vip;
        ImageView main_head_image;
        TextView main_head_name;
        TextView main_head_school;
        TextView main_head_class;
        TextView main_head_age;
        TextView main_head_sex;
        TextView main_tv_noupdate;
        GridView student_gridView;
        TextView main_head_changestudent;

        public HeadViewHolder(View itemView) {
            super(itemView);
            student_vip = (ImageView) itemView.findViewById(R.id.icon_vip);
            main_head_image = (ImageView)itemView.findViewById(R.id.main_head_image);
            main_head_name = (TextView)itemView.findViewById(R.id.main_head_name);
            main_head_school = (TextView)itemView.findViewById(R.id.public_head_school);
            main_head_class = (TextView)itemView.findViewById(R.id.main_head_class);
            main_head_age = (TextView)itemView.findViewById(R.id.main_head_age);
            main_head_sex = (TextView)itemView.findViewById(R.id.main_head_sex);
            main_tv_noupdate = (TextView)itemView.findViewById(R.id.main_tv_noupdate);
            student_gridView = (GridView)itemView.findViewById(R.id.student_gridView);
            main_head_changestudent = (TextView)itemView.findViewById(R.id.main_head_changestudent);
        }
    }

    /**
     * Fields common to every feed card; the four card holders extend it so onBindViewHolder can
     * bind these fields in one place after the type switch.
     */
    private class BaseViewHolder extends RecyclerView.ViewHolder{
        CardView content_layout;
        TextView title;
        TextView name;
        TextView time;
        CardView date_content;
        TextView date;
        TextView week;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.content_layout = (CardView)itemView.findViewById(R.id.student_recy_item);
            this.title = (TextView)itemView.findViewById(R.id.item_student_recyclerView_title);
            this.name = (TextView)itemView.findViewById(R.id.item_student_recycler_name);
            this.time = (TextView)itemView.findViewById(R.id.item_student_recycler_time);

            this.date_content = (CardView)itemView.findViewById(R.id.item_student_recyclerView_date_layout);
            this.date = (TextView)itemView.findViewById(R.id.item_student_recycler_date_text);
            this.week = (TextView)itemView.findViewById(R.id.item_student_recycler_week_text);
        }
    }

    class EvaluateViewHolder extends BaseViewHolder{
        CommonGridView gridView;
        TextView content_text;
        public EvaluateViewHolder(View itemView) {
            super(itemView);
            this.gridView = (CommonGridView)itemView.findViewById(R.id.item_student_recycler_gridView);
            // The inner grid is made non-clickable and disabled once, for every card of this type.
            this.gridView.setClickable(false);
            this.gridView.setEnabled(false);
            this.content_text = (TextView) itemView.findViewById(R.id.item_student_recycler_content);
        }
    }

    class AlbumnViewHolder extends BaseViewHolder{
        CommonGridView gridView;
        TextView content_text;
        public AlbumnViewHolder(View itemView) {
            super(itemView);
            this.gridView = (CommonGridView)itemView.findViewById(R.id.item_stduent_recycler_gridView);
            this.gridView.setClickable(false);
            this.gridView.setEnabled(false);
            this.content_text = (TextView) itemView.findViewById(R.id.item_student_recycler_content);
        }
    }

    class DevelopViewHolder extends BaseViewHolder{
        TextView height;
        TextView weight;
        ImageView comment;

        public DevelopViewHolder(View itemView) {
            super(itemView);
            this.height = (TextView)itemView.findViewById(R.id.item_develop_height);
            this.weight = (TextView)itemView.findViewById(R.id.item_develop_weight);
            this.comment = (ImageView)itemView.findViewById(R.id.item_student_recycler_comment);
            // The comment image starts hidden on every develop card, and nothing in this class
            // shows it again.
            comment.setVisibility(View.GONE);
        }
    }

    class TemperatureViewHolder extends BaseViewHolder{
        TextView temperature;
        TextView time;
        public TemperatureViewHolder(View itemView) {
            super(itemView);
            this.temperature = (TextView)itemView.findViewById(R.id.item_temperature_value);
            this.time = (TextView)itemView.findViewById(R.id.item_test_time);
        }
    }

    /**
     * Turns a card click into onItemClick with the item index stored in the view's tag by
     * onBindViewHolder; a view whose tag is not an Integer fails the cast.
     */
    public static abstract class OnItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            onItemClick(v, (Integer)v.getTag());
        }

        /**
         * position is the index into StudentCentersData, one less than the adapter position.
         */
        public abstract void onItemClick(View view, int position);
    }
}
