package com.norvonix.parent.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvonix.parent.activity.ActivityViewWebActivity;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.school.AdvertiseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Advertisement slide show: the pictures turn every few seconds, dots mark the current one, and
 * a tap opens the advertisement's link in the web page screen.
 */
public class SlideShowView extends FrameLayout {

	private static final long INTERVAL = 4000;

	private ViewPager mPager;
	private LinearLayout mDots;
	private List<AdvertiseItem> mItems = new ArrayList<AdvertiseItem>();

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			if (mItems.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mItems.size());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		super(context);
		init(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		mDots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(mDots, lp);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/** Shows the given advertisements and starts turning them. */
	public void beginPicScrooll(List<AdvertiseItem> items) {
		mItems = new ArrayList<AdvertiseItem>(items);
		mPager.setAdapter(new SlideAdapter());
		mDots.removeAllViews();
		for (int i = 0; i < mItems.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(6), dp(6));
			dlp.leftMargin = dp(3);
			dlp.rightMargin = dp(3);
			mDots.addView(dot, dlp);
		}
		markDot(0);
		removeCallbacks(mTurn);
		postDelayed(mTurn, INTERVAL);
	}

	private void markDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			mDots.getChildAt(i).setBackgroundColor(i == position ? 0xffffffff : 0x80ffffff);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final AdvertiseItem item = mItems.get(position);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			GlideUtil.showAngleImage(getContext(), item.pic, image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ActivityViewWebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", item.title);
					bundle.putString("url", item.link);
					bundle.putBoolean("isShare", true);
					bundle.putString("shareThumb", "");
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					getContext().startActivity(intent);
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
