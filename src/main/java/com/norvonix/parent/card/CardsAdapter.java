/*
 * Feeds CardData's live list to a ListView, binding each CardItem to a recycled CardView row that
 * reports confirm and edit clicks through the shared CardSetListener. The adapter keeps no copy of
 * the list, so whoever changes CardData must call notifyDataSetChanged afterwards.
 */
package com.norvonix.parent.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.CardSetListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.CardView;

/**********************************************
 * 文件: CardsAdapter.java 目的: 考勤卡列表的Adapter
 **********************************************/
public class CardsAdapter extends BaseAdapter {

    private CardData cardData;

    private Context context;

    private CardSetListener cardListener;

    public CardsAdapter(CardData cardData, Context context, CardSetListener cardListener) {
        this.cardData = cardData;
        this.context = context;
        this.cardListener = cardListener;
    }

    @Override
    public int getCount() {
        return cardData.getCards().size();
    }

    @Override
    public Object getItem(int pos) {

        return cardData.getCards().get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row position doubles as the id, so ids are not stable across reloads.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// Read on each bind, so the modify control follows the user's current flag.
		boolean isFirst=UserDataManager.getInstance().getUser().isfirst;
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_card_layout, null);
            mViewHolder.mShowView = (CardView) convertView.findViewById(R.id.item_card_layout);
            // The listener is attached only when a row is inflated; recycled rows keep it.
            mViewHolder.mShowView.setOnShowItemClick(cardListener);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        CardItem cardItem = (CardItem) getItem(position);
        // Reset on every bind because a recycled view may now show a different row.
        mViewHolder.mShowView.setTag(position);
        mViewHolder.mShowView.setData(cardItem);
        mViewHolder.mShowView.setImg(cardItem.picture_url);
        // Shown first and then hidden for app type 3 without isfirst, so a recycled row never
        // keeps the previous row's visibility.
        mViewHolder.mShowView.showModify();
        if(UserDataManager.getInstance().getAppType()==3 && !isFirst)
        {
            mViewHolder.mShowView.hideModify();
        }
        return convertView;
    }

    class ViewHolder {

        CardView mShowView;

    }

}
