/*
 * A card list row that inflates the card layout into itself, shows a card's holder name, number,
 * picture and approval state, and forwards taps. The row index comes from an Integer passed to
 * setTag. A tap on the state image calls onConfirmClik and a tap on the edit button calls
 * onEditClick, each with that index and the view, but only while a listener is set. hideModify and
 * showModify switch both controls together.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.card.CardItem;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.CardSetListener;

public class CardView extends FrameLayout{
	
	private Context mContext;
	ImageView imgView;
	TextView card_name; //姓名
	TextView card_number; //卡号
	ImageView card_button; 
	Button edit_button;
	
	private int position;
	private CardSetListener mOnShowItemClick;
	
	public CardView(Context context) {
		this(context, null);
	}

	public CardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_card, this, true);
		init();
	}
	
	private void init(){
		imgView = (ImageView) findViewById(R.id.card_item_image);
		card_number = (TextView) findViewById(R.id.card_number);
		card_name = (TextView) findViewById(R.id.card_name);
		card_button = (ImageView) findViewById(R.id.card_button);
		card_button.setOnClickListener(mOnClickListener);
		edit_button = (Button) findViewById(R.id.edit_btn);
		edit_button.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Hands loading of picUrl into the card image to GlideUtil, using this view's context.
	 */
	public void setImg(String picUrl){
		GlideUtil.showImage(mContext, picUrl, imgView);
	}
	
	public void setData(CardItem data){
		card_number.setText(data.card_number);
		card_name.setText(data.card_name);
		// State 1 shows the agree icon and state 2 the disagree icon; any other value leaves the
		// icon as it was, so a reused row can keep the previous card's icon.
		if(data.card_state == 1){
			card_button.setImageResource(R.drawable.agree);
		}else if(data.card_state == 2){
			card_button.setImageResource(R.drawable.disagree);
		}
	}
	
	/**
	 * An Integer tag also becomes the position sent to the listener; other tags are stored without
	 * changing it.
	 */
	public void setTag(Object obj){
		if(obj instanceof Integer){
			position = (Integer) obj;
		}
		super.setTag(obj);
	}
	
	public void setOnShowItemClick(CardSetListener onShowItemClick){
		this.mOnShowItemClick  = onShowItemClick;
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {            
            switch (view.getId()) {
                case R.id.card_button:
                    if (mOnShowItemClick != null) {
                    	mOnShowItemClick.onConfirmClik(position, view);
                    }
                    break;
                case R.id.edit_btn:
                    if (mOnShowItemClick != null) {
                    	mOnShowItemClick.onEditClick(position, view);
                    }
                    break;
                default:
                    break;
            }
		}
	};
	
	/**
	 * Hides the edit button and disables the state image, so neither callback can fire for this
	 * row until showModify is called.
	 */
	public void hideModify(){
		edit_button.setVisibility(View.GONE);
		card_button.setEnabled(false);
	}
	
	public void showModify(){
		edit_button.setVisibility(View.VISIBLE);
		card_button.setEnabled(true);
	}
}
