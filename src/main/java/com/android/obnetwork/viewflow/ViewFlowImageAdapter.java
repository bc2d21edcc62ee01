/*
 * Turns a list of gateway names into inflated image_item pages whose TextView02 shows the name;
 * the count and the items come straight from the shared list.
 */
package com.android.obnetwork.viewflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.obnetwork.R;

import java.util.List;

/**
 * One ViewFlow page per gateway name. It reads the caller's own list, so names the caller adds
 * show after notifyDataSetChanged().
 */
public class ViewFlowImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mNames;

	public ViewFlowImageAdapter(Context context, List<String> names) {
		mInflater = LayoutInflater.from(context);
		mNames = names;
	}

	@Override
	public int getCount() {
		return mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when names are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// ViewFlow always passes null here, so each page it builds is a fresh inflation.
		if (view == null) {
			view = mInflater.inflate(R.layout.image_item, parent, false);
		}
		// The page's image is static in the layout; only the name changes.
		TextView name = (TextView) view.findViewById(R.id.TextView02);
		name.setText(mNames.get(position));
		return view;
	}
}
