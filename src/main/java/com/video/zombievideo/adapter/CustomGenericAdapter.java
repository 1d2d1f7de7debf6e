/*
 * Base adapter that holds the list, the context and the item size, leaving subclasses to supply
 * only getView. Item ids are positions. getCount treats a null list as empty, so after
 * releaseResources the adapter reports no items. setLayoutParams changes the size and redraws.
 */
package com.video.zombievideo.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** What both picker adapters share: the list they show and the item size. */
public abstract class CustomGenericAdapter<T> extends BaseAdapter {
	protected ArrayList<T> arrayList;
	protected Context context;
	protected int size;

	public CustomGenericAdapter(Context context, ArrayList<T> arrayList, int size) {
		this.context = context;
		this.arrayList = arrayList;
		this.size = size;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setLayoutParams(int size) {
		this.size = size;
		notifyDataSetChanged();
	}

	public void releaseResources() {
		arrayList = null;
	}
}
