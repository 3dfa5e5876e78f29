/*
 * Placeholder screen for the points mall: it inflates its layout, injects the header and error
 * views, shows the error panel with a "coming soon" message, sets the title, hides the header's
 * right-side view, and closes when the back icon is tapped.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;

public class ShoppingMall extends BasicActivity
{
    @InjectView(R.id.text_msg_error)
    TextView textMsgError;
    @InjectView(R.id.layout_info_error)
    LinearLayout layoutInfoError;

    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shopping_mall);

        // Injection must follow setContentView, and the fields stay null until it runs.
        ButterKnife.inject(this);

        // The error panel is always made visible, so the screen only ever shows the "coming soon"
        // text.
        layoutInfoError.setVisibility(View.VISIBLE);
        textMsgError.setText("敬请期待");
        publicHeadTitle.setText("积分商城");
        publicHeadIn.setVisibility(View.GONE);

        publicHeadBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
