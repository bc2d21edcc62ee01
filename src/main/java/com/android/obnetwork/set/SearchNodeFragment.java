/*
 * Lists the leaf nodes (entries without children) from the application's shared outline list and
 * offers a back button that leaves the screen. The host activity, cast to MyListener01 on attach,
 * receives set(false) when the list is built and set(true) when the user goes back. onCreateView
 * inflates the layout and looks up the list view and DataCenter before onActivityCreated fills
 * display and binds the adapter. reflesh rebuilds that same display list from ledsOutlines and
 * notifies the adapter, and the back button stops the device search and swaps in a DeviceFragment.
 */
package com.android.obnetwork.set;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.main.NodeElement;
import com.android.obnetwork.tcp.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class SearchNodeFragment extends Fragment implements OnMainListener,
		View.OnClickListener {

	private ApplicationUtil applicationUtil;
	private ArrayList<NodeElement> ledsOutlines, ledsOutlinesCount;
	private DeviceViewAdapter deviceAdapter;
	private ListView deviceListview;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, never reassigned,
	 * so notifyDataSetChanged shows the new contents.
	 */
	private ArrayList<NodeElement> display = new ArrayList<NodeElement>();
	private MyListener01 myListener;
	private Button backButton;
	private DataCenter dataCenter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement MyListener01, otherwise this cast throws
		// ClassCastException at attach time.
		myListener = (MyListener01) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs deviceListview, which onCreateView has already set because it runs before
		// onActivityCreated.
		init();
	}

	private void init() {
		// Paired with set(true) in the back-button handler when this screen is left.
		myListener.set(false);
		applicationUtil = (ApplicationUtil) getActivity().getApplication();
		ledsOutlines = applicationUtil.getLedsOutlines();

		// only nodes without children are listed
		for (int i = 0; i < ledsOutlines.size(); i++) {
			// Example: with entries A (has child), A1 and B (no children), only A1 and B are
			// shown.
			if (!ledsOutlines.get(i).isMhasChild()) {
				display.add(ledsOutlines.get(i));
			}
		}

		// The adapter holds the display list itself, so later changes to display reach the
		// ListView.
		deviceAdapter = new DeviceViewAdapter(getActivity()
				.getApplicationContext(), R.layout.main_list_item, display);
		deviceListview.setDivider(null);
		deviceListview.setAdapter(deviceAdapter);

		deviceAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.search_node_fragment,
				container, false);
		backButton = (Button) rootView.findViewById(R.id.set_back_s1);
		backButton.setOnClickListener(this);
		deviceListview = (ListView) rootView
				.findViewById(R.id.search_node_listview);
		applicationUtil = (ApplicationUtil) this.getActivity().getApplication();
		dataCenter = applicationUtil.getDataCenter();
		return rootView;
	}

	public void onMainAction() {
	}

	@SuppressWarnings("unused")
	private class DeviceViewAdapter extends ArrayAdapter {

		private LayoutInflater mInflater;
		private List<NodeElement> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		private Bitmap mIconLedOn;

		public DeviceViewAdapter(Context context, int textViewResourceId,
				List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.outline_list_collapse);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.outline_list_expand);
			mIconLedOn = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.led_on_2);
		}

		@Override
		public int getCount() {
			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the NodeElement; callers needing the node must read
			// mfilelist at that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call; convertView is not reused.
			View view = mInflater.inflate(R.layout.device_fragment_list_item,
					null);
			ViewHolder viewholder = new ViewHolder();
			viewholder.text = (TextView) view.findViewById(R.id.text);
			viewholder.icon01 = (ImageView) view.findViewById(R.id.icon01);
			viewholder.icon02 = (ImageView) view.findViewById(R.id.icon02);

			view.setTag(viewholder);

			// Left padding grows with level: level 0 gives (0+1)*10 = 10 px, level 2 gives 30 px.
			int lvlOutlines = mfilelist.get(position).getLevel();

			// indent the row by its level in the outline
			viewholder.icon01.setPadding((lvlOutlines + 1) * 10,
					viewholder.icon01.getPaddingTop(), 0,
					viewholder.icon01.getPaddingBottom());
			viewholder.text.setText(mfilelist.get(position).getOutlineTitle());
			// Only the text and indented icon are shown in this list; the second icon is hidden.
			viewholder.icon02.setVisibility(View.GONE);

			return view;
		}

		class ViewHolder {
			ImageView icon02;
			TextView text;
			ImageView icon01;

		}

		class DeleteOnClickListener implements View.OnClickListener {
			private String IDString;

			public DeleteOnClickListener(String string) {
				IDString = string;
			}

			@Override
			public void onClick(View v) {
			}
		}
	}

	@Override
	public void dismiss(int position) {
	}

	@Override
	public void reflesh() {
		// Clearing first keeps repeated refreshes from appending duplicate entries.
		display.clear();
		// Reads the same ledsOutlines list fetched in init, so changes made to it elsewhere show
		// up here.
		for (int i = 0; i < ledsOutlines.size(); i++) {
			Log.i("ledsOutlines.get(i).getid()", ledsOutlines.get(i).getId()
					+ "");
			if (!ledsOutlines.get(i).isMhasChild()) {
				display.add(ledsOutlines.get(i));
			}
		}
		deviceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_back_s1:
			myListener.set(true);
			// Stops the search on DataCenter before leaving this screen.
			dataCenter.StopSearchNewDevice();
			Log.i("searchnodefragment", "search");

			DeviceFragment fragment = new DeviceFragment();
			// Replaces the fragment in details_layout without addToBackStack, so back navigation
			// does not return here.
			getFragmentManager().beginTransaction()
					.replace(R.id.details_layout, fragment).commit();
			break;
		}
	}

}
