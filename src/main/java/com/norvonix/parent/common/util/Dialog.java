/*
 * Builds and shows a dialog from the R.layout.dialog layout with the Theme_dialog style. It fills
 * in the title, message and button labels and returns the dialog that is already showing, so
 * callers can dismiss it. The cancel button always dismisses. The positive button only runs the
 * caller's listener. Empty text arguments leave the layout's own text in place.
 */
package com.norvonix.parent.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;

/**
 * dialog框
 */
public class Dialog{
    public static android.app.Dialog showAlertDialog(Context context, String title, String msg, String positive,
                                                     View.OnClickListener onPositiveClick) {
        // An empty negative label keeps the cancel button's default layout text.
        return showAlertDialog(context, title, msg, positive, "", onPositiveClick);
    }

    public static android.app.Dialog showAlertDialog(Context context, String title, String msg, String positive,
                                                     String negative,  View.OnClickListener onPositiveClick) {
        // Declared final so the anonymous cancel listener below can capture it and dismiss it.
        final android.app.Dialog dialog = new android.app.Dialog(context, R.style.Theme_dialog);
        View view = View.inflate(context, R.layout.dialog, null);
        // 设置标题
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // 设置msg内容
        TextView tv_msg = (TextView) view.findViewById(R.id.dialog_msg);
        if (!TextUtils.isEmpty(msg)) {
            tv_msg.setText(msg);
        }

        //横线
        ImageView lineview = (ImageView) view.findViewById(R.id.dialog_line);
        // The divider shows only when both title and message are non-empty.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(msg)){
            lineview.setVisibility(View.VISIBLE);
        }else{
            lineview.setVisibility(View.GONE);
        }

        // 设置可点击的按钮
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        if (!TextUtils.isEmpty(positive)) {
            btn_sure.setText(positive);
        }

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(negative)) {
            btn_cancel.setText(negative);
        }

        // The listener is attached as given and nothing dismisses the dialog on this click. The
        // caller's listener must dismiss the returned dialog if that is wanted.
        btn_sure.setOnClickListener(onPositiveClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        dialog.show();
        return dialog;

    }




}
