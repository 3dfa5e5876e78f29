/*
 * A title bar built in code: a back text at the left, a bold centered title and an optional action
 * text at the right, all plain TextViews inside this RelativeLayout. The constructor reads styling
 * from XML into fields. initView then creates the three children, and initData copies the fields
 * onto them. Most setters change fields and run initData again. Those that change drawables or
 * spacing first run initView, which rebuilds the children from scratch. Taps on the back and right
 * views go to ActivityBackListener and ActivityMenuMore when those are set.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.commutils.StringUtils;

public class SimpleToolBar extends RelativeLayout {

    /**
     * Context used to create the child TextViews in initView.
     */
    private Context context;

    private ActivityMenuMore menuMore;
    private ActivityBackListener backListener;
    private TextView mBack;
    private TextView mTitle;
    private TextView mMore;
    /**
     * Styled title. When it is non-null, initData shows it in place of titleText.
     */
    private Spanned spanned;
    private String backText;
    private int backLeftDrawable;
    private int backRightDrawable;
    private float backMarginLeft;
    private float backPadding;
    private float backSize;
    private int backColor;
    private int backBackround;
    private String titleText;
    private float titleSize;
    private int titleColor;
    private String moreText;
    private int moreLeftDrawable;
    private int moreRightDrawable;
    private float moreMarginRight;
    private float morePadding;
    private float moreSize;
    private int moreColor;
    private int moreBackground;

    public SimpleToolBar(Context context) {
        this(context, null);
    }

    /**
     * Defaults are raw pixel values; for example, a missing title size gives 20px. Colors default
     * to opaque white, except the right text, which defaults to opaque red.
     */
    public SimpleToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleToolBar);

        // 按 R.styleable.SimpleToolBar 中的下标读取属性
        backText = mTypedArray.getString(0);
        backLeftDrawable = mTypedArray.getResourceId(3, 0);
        backRightDrawable = mTypedArray.getResourceId(4, 0);
        backMarginLeft = mTypedArray.getDimension(6, 16.0F);
        backPadding = mTypedArray.getDimension(5, 5.0F);
        backSize = mTypedArray.getDimension(1, 15.0F);
        backColor = mTypedArray.getColor(2, 0Xffffffff);
        backBackround = mTypedArray.getResourceId(7, 0);

        titleText = mTypedArray.getString(8);
        titleSize = mTypedArray.getDimension(9, 20.0F);
        titleColor = mTypedArray.getColor(10, 0Xffffffff);

        moreText = mTypedArray.getString(11);
        moreLeftDrawable = mTypedArray.getResourceId(14, 0);
        moreRightDrawable = mTypedArray.getResourceId(15, 0);
        moreMarginRight = mTypedArray.getDimension(16, 0);
        morePadding = mTypedArray.getDimension(17, 5.0F);
        moreSize = mTypedArray.getDimension(12, 15.0F);
        moreColor = mTypedArray.getColor(13, 0Xffff0000);
        moreBackground = mTypedArray.getResourceId(18, 0);

        // Must come after the last read from mTypedArray.
        mTypedArray.recycle();

        // initView must run before initData, which writes into the views that initView creates.
        initView();
        initData();
    }


    /**
     * Either listener may be null; the click handlers check before calling.
     */
    public void setListener(ActivityMenuMore menuMore, ActivityBackListener backListener) {
        this.menuMore = menuMore;
        this.backListener = backListener;

    }

    public void setMenuMore(ActivityMenuMore menuMore) {
        this.menuMore = menuMore;

    }

    public void setBackListener(ActivityBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * backMarginLeft becomes the back view's left and right padding, while backPadding is the gap
     * between its text and drawable. The views are rebuilt so the new spacing takes effect.
     */
    public void setBackPropoty(String backText, int backLeftDrawable, int backRightDrawable, float backPadding,
                               float backMarginLeft, float backSize, int backColor) {
        this.backText = backText;
        this.backLeftDrawable = backLeftDrawable;
        this.backRightDrawable = backRightDrawable;
        this.backMarginLeft = backMarginLeft;
        this.backPadding = backPadding;
        this.backSize = backSize;
        this.backColor = backColor;

        initView();
        initData();
    }

    /**
     * Same as setBackPropoty, for the right view; moreMarginRight pads both of its sides.
     */
    public void setMorePropoty(String moreText, int moreLeftDrawable, int moriRightDrawable, float morePadding,
                               float moreMarginRight, float moreSize, int moreColor) {
        this.moreText = moreText;
        this.moreLeftDrawable = moreLeftDrawable;
        this.moreRightDrawable = moriRightDrawable;
        this.moreMarginRight = moreMarginRight;
        this.morePadding = morePadding;
        this.moreSize = moreSize;
        this.moreColor = moreColor;

        initView();
        initData();
    }

    /**
     * A plain title clears any stored Spanned, which would otherwise be applied last in initData
     * and win.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
        this.spanned = null;
        initData();
    }


    /**
     * titleText is kept but not shown, since initData applies spanned after it.
     */
    public void setTitleText(Spanned spanned) {
        this.spanned = spanned;
        initData();
    }

    /**
     * Rebuilding replaces mMore with a new TextView, so a view obtained earlier from getMoreView
     * and the state set through setMoreEnable are not carried over. A left drawable, if set, still
     * takes precedence over this right one.
     */
    public void setMoreDrawable(int moriRightDrawable) {
        this.moreRightDrawable = moriRightDrawable;
        initView();
        initData();
    }

    /**
     * initData runs first so that this text is not overwritten at once. A later initData from
     * another setter replaces it again with titleText or spanned if either is non-null, and the
     * BufferType is not stored.
     */
    public void setTitleText(CharSequence text, TextView.BufferType type) {
        initData();
        mTitle.setText(text, type);
    }

    public void setBackText(String back) {
        this.backText = back;
        initData();
    }

    public void setMoreText(String more, int moreColor) {
        this.moreText = more;
        this.moreColor = moreColor;
        initData();
    }

    public void setMoreText(String more) {
        this.moreText = more;
        initData();
    }

    public View getMoreView() {
        return mMore;
    }

    /**
     * Acts only on the current mMore instance; see setMoreDrawable for what a rebuild loses.
     */
    public void setMoreEnable(boolean isEnable) {
        mMore.setEnabled(isEnable);
    }

    public boolean getMoreEnable() {
        return mMore.isEnabled();
    }

    /**
     * A later call that runs initView creates a new, visible back view.
     */
    public void setNoBack(boolean isVisible) {
        mBack.setVisibility(View.GONE);
    }

    private void initView() {

        // Clearing the old children makes repeated calls rebuild the bar instead of stacking
        // duplicate views. The new TextViews have no text or colors until initData runs.
        removeAllViews();


        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(CENTER_VERTICAL);
        backParams.addRule(ALIGN_PARENT_LEFT);

        mBack = new TextView(context);
        if (backBackround != 0) {
            mBack.setBackgroundResource(backBackround);
        }
        mBack.setGravity(Gravity.CENTER);
        // backMarginLeft is applied as left and right padding inside the full-height back view, so
        // its touch area grows with it.
        mBack.setPadding((int) backMarginLeft, 0, (int) backMarginLeft, 0);
        mBack.requestLayout();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != backListener) {
                    backListener.onBackClick(view);
                }
            }
        });
        addView(mBack, backParams);

        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        // Centered in the whole bar, not between the side views, so a long title can overlap them.
        titleParams.addRule(CENTER_IN_PARENT);

        mTitle = new TextView(context);
        mTitle.getPaint().setFakeBoldText(true);
        mTitle.setGravity(Gravity.CENTER);

        addView(mTitle, titleParams);

        LayoutParams moreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        moreParams.addRule(CENTER_VERTICAL);
        moreParams.addRule(ALIGN_PARENT_RIGHT);

        mMore = new TextView(context);
        if (moreBackground != 0) {
            mMore.setBackgroundResource(moreBackground);
        }
        mMore.setGravity(Gravity.CENTER);
        mMore.setPadding((int) moreMarginRight, 0, (int) moreMarginRight, 0);
        mMore.requestLayout();
        mMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (null != menuMore) {
                    menuMore.onMenuClick(view);
                }
            }
        });
        addView(mMore, moreParams);
        // mMore has no text yet at this point, so it stays visible only when a drawable id is set;
        // initData repeats the check once the text is applied.
        if (StringUtils.isEmpty(mMore.getText().toString()) && moreLeftDrawable == 0 && moreRightDrawable == 0) {
            mMore.setVisibility(View.GONE);
        } else {
            mMore.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {

        mBack.setTextColor(backColor);
        // Paint text size takes raw pixels, matching the pixel values from getDimension, and skips
        // the sp scaling that TextView.setTextSize would apply.
        mBack.getPaint().setTextSize(backSize);
        mBack.setText(backText);
        mBack.setCompoundDrawablePadding((int) backPadding);

        // Only one drawable side is used, and a left id wins over a right one. Bounds are set to
        // the drawable's minimum size because setCompoundDrawables otherwise uses whatever bounds
        // the drawable already has.
        if (0 != backLeftDrawable) {
            Drawable leftDrawable = getContext().getResources().getDrawable(backLeftDrawable);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mBack.setCompoundDrawables(leftDrawable, null, null, null);
        } else if (0 != backRightDrawable) {
            Drawable leftDrawable = getContext().getResources().getDrawable(backRightDrawable);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mBack.setCompoundDrawables(null, null, leftDrawable, null);
        } else {
            mBack.setCompoundDrawables(null, null, null, null);
        }
        mBack.setText(backText);
        mTitle.getPaint().setTextSize(titleSize);
        mTitle.setTextColor(titleColor);
        // spanned is applied after titleText. A later setTitleText(String) call clears the
        // stored Spanned title.
        if (null != titleText) {
            mTitle.setText(titleText);
        }
        if (null != spanned) {
            mTitle.setText(spanned);
        }

        mMore.getPaint().setTextSize(moreSize);
        mMore.setTextColor(moreColor);
        mMore.setCompoundDrawablePadding((int) morePadding);
        if (0 != moreLeftDrawable) {
            Drawable moreLftDrawable = getContext().getResources().getDrawable(moreLeftDrawable);
            moreLftDrawable.setBounds(0, 0, moreLftDrawable.getMinimumWidth(), moreLftDrawable.getMinimumHeight());
            mMore.setCompoundDrawables(moreLftDrawable, null, null, null);
        } else if (0 != moreRightDrawable) {
            Drawable moreLftDrawable = getContext().getResources().getDrawable(moreRightDrawable);
            moreLftDrawable.setBounds(0, 0, moreLftDrawable.getMinimumWidth(), moreLftDrawable.getMinimumHeight());
            mMore.setCompoundDrawables(null, null, moreLftDrawable, null);
        } else {
            mMore.setCompoundDrawables(null, null, null, null);
        }

        mMore.setText(moreText);

        // The right view is hidden only when its text is empty and neither drawable id is set; for
        // example, empty text with a right drawable still shows the icon.
        if (StringUtils.isEmpty(mMore.getText().toString()) && moreLeftDrawable == 0 && moreRightDrawable == 0) {
            mMore.setVisibility(View.GONE);
        } else {
            mMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setMoreEnable(enabled);
    }

    /**
     * Package-private, so only classes in this package can implement it and pass it to setListener
     * or setMenuMore.
     */
    interface ActivityMenuMore {

        void onMenuClick(View view);
    }

    interface ActivityBackListener {
        void onBackClick(View view);
    }
}
