// Stand-in for the hx list widgets (com.hx.widget.list.holder.BaseHolder): builds and binds one
// list row. A subclass (with a no-argument constructor) makes the row's view in createView and
// fills it in setData; the adapters make holders through Builder and keep each on its view.
package com.hx.widget.list.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hx.widget.list.listener.HolderBaseListener;

import java.util.List;
import java.util.Map;

public abstract class BaseHolder {

    private View mConvertView;
    protected HolderBaseListener listener;

    /** A new holder of the given class, with its row view made for parent. */
    public static BaseHolder Builder(ViewGroup parent, Class<? extends BaseHolder> holderClass) {
        BaseHolder holder;
        try {
            holder = holderClass.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(holderClass + " needs a public no-argument constructor", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(holderClass + " needs a public no-argument constructor", e);
        }
        holder.mConvertView = holder.createView(parent);
        return holder;
    }

    /** Makes this row's view (not yet attached to parent). */
    protected abstract View createView(ViewGroup parent);

    public View getConvertView() {
        return mConvertView;
    }

    public void setListener(HolderBaseListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the row for object, at position of size rows; map holds the adapter's extra data.
     */
    public abstract void setData(Context context, Object object, Map<Object, Object> map, int position, int size);

    /** As above, with the adapter's whole list; by default the list is not needed. */
    public void setData(Context context, Object object, Map<Object, Object> map, int position, int size, List<Object> allList) {
        setData(context, object, map, position, size);
    }
}
