/*
 * Reads the days left and the price difference from the intent and shows them in one sentence. The
 * pay button passes them to ActivityPayView as a grade-2 upgrade and then closes this screen.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvonix.parent.R;

import java.text.DecimalFormat;

/**
 * Upgrading a grade-1 membership to grade 2: shows the days left and the difference to pay, and
 * goes on to pay only that difference.
 */
public class VipDifferenceActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_difference);
		final int differenceDay = getIntent().getIntExtra("differenceDay", 0);
		// Missing extras give 0 days and 0.00; the price is shown with two decimals, so 12.5
		// appears as 12.50.
		final double price = getIntent().getDoubleExtra("price", 0);
		((TextView) findViewById(R.id.txt_difference)).setText("您的高级会员还剩" + differenceDay
				+ "天，升级为视频会员需补差价" + new DecimalFormat("0.00").format(price) + "元");
		findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_pay_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw double price is passed on, not the formatted text.
				startActivity(new Intent(VipDifferenceActivity.this, ActivityPayView.class)
						.putExtra("all_price", price)
						.putExtra("vip_num", 0)
						.putExtra("term_pay", false)
						.putExtra("vipGrade", 2)
						.putExtra("differenceDay", differenceDay));
				// Closing here means back from payment does not return to this screen.
				finish();
			}
		});
	}
}
