/*
 * Shows a list of strings in a dialog that closes on an outside touch and reports taps through an
 * AdapterView.OnItemClickListener. The public constructor copies the items and keeps the listener.
 * onCreate, which runs when the dialog is first created, builds the list view with a MenuAdapter
 * over the copied items and attaches that listener.
 */
package com.norvonix.parent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.R;

import java.util.ArrayList;

public class CustomListDialog extends AlertDialog {
    private ListView listView = null;
    private Context context;
    private ArrayList<String> itemList;

    protected CustomListDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * items must not be null, since addItems iterates over it with a for-each loop.
     */
    public CustomListDialog(Context context, AdapterView.OnItemClickListener listener, String[] items) {
        super(context);
        this.context = context;
        this.listener = listener;
        addItems(items);
    }

    private BaseAdapter adapter = null;
    private AdapterView.OnItemClickListener listener = null;
    private void addItems(String[] items) {
        itemList = new ArrayList<>();
        for (String s : items) itemList.add(s);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.list_dialog);
        listView = (ListView) findViewById(R.id.listdialog_item);

        adapter = new MenuAdapter(context, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

    }

    /**
     * Takes effect only after onCreate has created listView; before that the call is ignored, so a
     * listener needed from the start belongs in the constructor.
     */
    public void setListListener(AdapterView.OnItemClickListener listener) {
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    /**
     * Adapter over the copied strings; each item's id is its position.
     */
    class MenuAdapter extends BaseAdapter {
        private ArrayList<String> list;
        private Context mContext;
        public void setList(ArrayList<String> list) {
            this.list = list;
        }
        public MenuAdapter(Context context, ArrayList<String> list) {
            mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through the ViewHolder kept in its tag and inflates a new row only
         * when none is given; a null string is shown as empty text.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View rView = view;
            String item = (String) getItem(position);
            if (rView == null) {
                holder = new ViewHolder();
                rView = LayoutInflater.from(mContext).inflate(R.layout.pub_ustom_listdialog_item,
                        parent, false);
                TextView mName = (TextView)rView.findViewById(R.id.textview_menu);
                holder.name = mName;
                holder.name.setText("");
                rView.setTag(holder);
            } else {
                holder = (ViewHolder) rView.getTag();
            }

            if (item == null) {
                holder.name.setText("");
            } else {
                holder.name.setText(item);
            }

            return rView;
        }

        public class ViewHolder {
            public TextView name;
        }

        private ViewHolder holder;
    }
}
