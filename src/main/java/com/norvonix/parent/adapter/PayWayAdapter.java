/*
 * Offers a fixed list of three payment methods, each row showing an icon, a title, a short hint
 * and a check mark. The list is static and filled once when the class loads, so every adapter
 * instance shares the same entries and order, and getView only reads from it. Rows are inflated
 * with View.inflate and their views cached in a ViewHolder tag.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.PayWay;

import java.util.ArrayList;
import java.util.List;

public class PayWayAdapter extends BaseAdapter {
	/**
	 * Shared by all instances, so adding to it through one instance changes the rows every adapter
	 * shows.
	 */
	private static List<PayWay> payWays =new ArrayList<PayWay>();
	static{
		// Each entry takes a channel id, title, hint text, icon drawable and a boolean flag, in
		// that order; only this first entry is created with true.
		payWays.add(new PayWay("alipay", "支付宝支付", "推荐有支付宝账号的用户使用",R.drawable.ic_alipay_plugin_enabled,true ));
		payWays.add(new PayWay("yeepay_wap", "银行卡支付", "支持储蓄卡信用卡， 无需开通网银",R.drawable.ic_banklist_enabled,false ));
		payWays.add(new PayWay("wx", "微信支付", "推荐安装微信5.0及以上版本使用",R.drawable.ic_weixinpay_enabled,false ));
	}

	private Context context;

	public PayWayAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return payWays.size();
	}

	@Override
	public Object getItem(int position) {
		return payWays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int flag, View convertView, ViewGroup viewGroup) {
		// Reads the static list directly rather than through getItem, with the same result.
		PayWay item = payWays.get(flag);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_pay_way, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.pay_way_img);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.pay_way_text);
			viewHolder.info = (TextView) convertView
					.findViewById(R.id.pay_way_info);
			viewHolder.check = (ImageView) convertView
					.findViewById(R.id.pay_way_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.icon.setImageResource(item.getImg());
		viewHolder.text.setText(item.getText());
		viewHolder.info.setText(item.getInfo());
		// Every row, whatever its entry, is given the normal checkbox drawable.
		viewHolder.check.setImageResource(R.drawable.takeout_bg_checkbox_normal);

		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
		TextView info;
		ImageView check;
	}

}
