/*
 * Base for list adapters: items live in mList, count, item and id are answered from it, and
 * subclasses supply getView using the shared mInflater. Each mutator changes mList and then calls
 * notifyDataSetChanged so the attached view redraws.
 */
package com.norranix.listenme.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class TBaseAdapter<T> extends BaseAdapter {
    protected Context mContext = null;
    protected LayoutInflater mInflater = null;
    protected List<T> mList = new ArrayList<T>();

    public TBaseAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEmpty() {
        return mList.isEmpty();
    }

    /** 添加数据 */
    public void addItems(List<T> itmes) {
        mList.addAll(itmes);
        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's list object instead of copying it. The old list is cleared first unless
     * it is the same object, so a list handed in by an earlier call is emptied for its caller too.
     */
    public void setItems(List<T> itmes) {
        if (mList != itmes)
            mList.clear();
        this.mList = itmes;
        notifyDataSetChanged();
    }
    public void clearList(){
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
