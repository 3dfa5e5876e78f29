/*
 * Feeds a RecyclerView with a points header followed by tasks grouped under type titles. The
 * constructor flattens IntegralData's task list into listAdd: a placeholder at index 0 for the
 * header, then each task, with a task written twice wherever its taskType differs from the one
 * before, so the first copy can serve as the group title. getItemViewType reads that layout back
 * by comparing neighbours, and onBindViewHolder fills the matching holder. Taps on a task's button
 * go to the CallBack supplied at construction.
 */
package com.norvonix.parent.integral;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.manager.UserDataManager;

import java.util.ArrayList;

public class IntegraHomeAdapter extends RecyclerView.Adapter{

    private LayoutInflater layoutinflater;
    private Context context;
    private IntegralData data;

    /**
     * 加过标题的展示集合
     */
    private ArrayList<IntegraItem> listAdd = new ArrayList<>();

    public IntegraHomeAdapter(Context context,IntegralData data,CallBack back){
        this.context = context;
        layoutinflater = LayoutInflater.from(context);
        this.data = data;
        this.back = back;

        ArrayList<IntegraItem> list = data.getTaskList();
        // Placeholder for the header row; it is never read, because position 0 binds its own empty
        // item and short-circuits getItemViewType.
        listAdd.add(new IntegraItem());
        if(list.size() > 0){
            // The first task always starts a group, so it is added twice.
            listAdd.add(list.get(0));
            listAdd.add(list.get(0));
        }
        if(list.size() > 1){
            for(int i = 1;i<list.size();i++){
                // When the type changes, the task is added an extra time so it appears once as a
                // title row and once as a detail row.
                if(list.get(i - 1).getTaskType() != list.get(i).getTaskType()){
                    listAdd.add(list.get(i));
                }
                listAdd.add(list.get(i));
            }
        }
    }

    private View.OnClickListener onClickListener;


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        RecyclerView.ViewHolder holder = null;
        // -1 is the header, 0 a type title and 1 a task detail, as decided by getItemViewType.
        switch (viewType){
            case -1:
                View view = layoutinflater.inflate(R.layout.integarhome_head,parent,false);
                holder = new IntegralTaskHead(view);
                break;
            case 0:
                View view1 = layoutinflater.inflate(R.layout.integral_tasktype,parent,false);
                holder = new IntegralTaskTypeHolder(view1);
                break;

            case 1:
                View view2 = layoutinflater.inflate(R.layout.integral_taskdetails,parent,false);
                holder = new IntegralTaskDetailsHolder(view2);
                break;

        }


        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        IntegraItem item;
        // Position 0 gets a fresh empty item; the header takes its values from data and the
        // current user instead.
        if(position != 0){
            item = listAdd.get(position);
        }else{
            item = new IntegraItem();
        }

        switch (getItemViewType(position)){
            // The total is read from data on every bind and truncated to an int for display; the
            // shop listener is attached only if setOnClickListener was called before binding.
            case -1:
                ((IntegralTaskHead)holder).textView.setText("我的积分："+(int)data.getTotalPoint());
                GlideUtil.showImage(context, UserDataManager.getInstance().getUser().picture_url, ((IntegralTaskHead)holder).imageView);
                if(onClickListener != null){
                    ((IntegralTaskHead)holder).shangcheng.setOnClickListener(onClickListener);
                }

                break;

            case 0:
                // Any taskType other than the three known constants leaves the title empty.
                String taskTypeName = "";
                if(item.getTaskType() == item.YIZHIXING){
                    taskTypeName = "一次性任务";
                }else if(item.getTaskType() == item.MEIRI){
                    taskTypeName = "每日任务";
                }else if(item.getTaskType() == item.MEIZHOU){
                    taskTypeName = "每周任务";
                }
                ((IntegralTaskTypeHolder)holder).textView.setText(taskTypeName);
                break;

            case 1:
                ((IntegralTaskDetailsHolder)holder).tv1.setText(""+item.getTaskName());
                ((IntegralTaskDetailsHolder)holder).tv2.setText(""+item.getTaskExplain());

                ((IntegralTaskDetailsHolder)holder).tv3.setText("积分+"+(int)item.getTaskPoint()+",积分上限:"+(int)item.getTaskCeiling()+",剩余次数:"+item.getRestTime());

                ((IntegralTaskDetailsHolder)holder).imageview.setImageDrawable(item.getPic());



                // Login tasks always show as finished and replace the points line with a streak
                // count taken from restTime.
                if(item.TLOGIN.equals(item.getTaskIdentity()) || item.PLOGIN.equals(item.getTaskIdentity())){
                    ((IntegralTaskDetailsHolder)holder).checkbox.setText("已完成");
                    ((IntegralTaskDetailsHolder)holder).checkbox.setChecked(false);
                    ((IntegralTaskDetailsHolder)holder).checkbox.setEnabled(false);
                    ((IntegralTaskDetailsHolder)holder).tv3.setText("积分+"+(int)item.getTaskPoint()+",您已连续登陆"+item.getRestTime()+"天");

                }else {
                    // Other tasks count as finished once restTime reaches zero or below; otherwise
                    // the button is shown checked and enabled as a link.
                    if(item.getRestTime() <= 0 ){
                        ((IntegralTaskDetailsHolder)holder).checkbox.setText("已完成");
                        ((IntegralTaskDetailsHolder)holder).checkbox.setChecked(false);
                        ((IntegralTaskDetailsHolder)holder).checkbox.setEnabled(false);
                    }else {
                        ((IntegralTaskDetailsHolder)holder).checkbox.setText("前往");
                        ((IntegralTaskDetailsHolder)holder).checkbox.setChecked(true);
                        ((IntegralTaskDetailsHolder)holder).checkbox.setEnabled(true);
                    }

                }

                ((IntegralTaskDetailsHolder)holder).checkbox.setOnClickListener(new View.OnClickListener() {
                    // A CheckBox toggles itself when clicked, so the handler sets it back to
                    // checked before passing the row's item to the CallBack.
                    @Override
                    public void onClick(View v) {
                        ((IntegralTaskDetailsHolder)holder).checkbox.setChecked(true);
                        back.doCallBack(listAdd.get(position));
                    }
                });
                break;

        }

    }

    @Override
    public int getItemCount() {
        // Counts the header placeholder and every duplicated title row.
        return listAdd.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the header and the last row is always a detail; any other row is a title
        // when the next row has the same taskIdentity, which holds for each duplicated pair. In
        // the example above, if A and B have different identities, positions 1 and 4 are titles
        // and 2, 3 and 5 are details.
        return position == 0 ? -1 : ( position == (listAdd.size() - 1) ? 1 : listAdd.get(position).getTaskIdentity().equals(listAdd.get(position + 1).getTaskIdentity()) ? 0 : 1);
    }

    class IntegralTaskDetailsHolder extends RecyclerView.ViewHolder{
        ImageView imageview;
        TextView tv1,tv2,tv3;
        CheckBox checkbox;

        public IntegralTaskDetailsHolder(View itemView) {
            super(itemView);
            imageview = (ImageView)itemView.findViewById(R.id.imageview);
            tv1 = (TextView)itemView.findViewById(R.id.textView1);
            tv2 = (TextView)itemView.findViewById(R.id.textView2);
            tv3 = (TextView)itemView.findViewById(R.id.textView3);
            checkbox = (CheckBox)itemView.findViewById(R.id.checkbox);
        }
    }

    class IntegralTaskTypeHolder extends RecyclerView.ViewHolder{
        TextView textView;
        public IntegralTaskTypeHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.tv_integral_tasktype);
        }
    }

    class IntegralTaskHead extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textView;
        TextView shangcheng;
        public IntegralTaskHead(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.iv_touxiang);
            textView = (TextView)itemView.findViewById(R.id.tv_ji_fen_num);
            shangcheng = (TextView)itemView.findViewById(R.id.tv_shangcheng);

        }
    }

    /**
     * Set once in the constructor; each enabled task button reports its item here.
     */
    private CallBack back;

    public interface CallBack{
        void doCallBack(IntegraItem item);
    }
}
