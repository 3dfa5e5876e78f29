package com.norvonix.parent.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner item: createView builds its view, then onBind fills it with the data of type T at
 * that position.
 */
public interface ViewHolder<T> {
    //创建View,ItemView对应的layout填充
    View createView(Context context);

    //绑定数据
    void onBind(Context context, int position, T data);
}
