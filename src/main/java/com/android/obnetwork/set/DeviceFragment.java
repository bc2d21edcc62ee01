/*
 * Shows a two-level device list in which init and onMainAction build one group row per category
 * (SMARTLIGHTING, SMARTSOCKET) that has matching devices in ledsOutlines, and tapping a group row
 * expands or collapses its children in place. display_devices is the same list the
 * DeviceViewAdapter renders, so each insert, removal or clear is followed by notifyDataSetChanged.
 * Tapping a leaf row opens PopupWindow02, and a row's side icon opens PopupWindow01; both receive
 * the host activity cast to MyListener01 in onAttach. The search button starts a device search and
 * swaps in SearchNodeFragment, while the release button asks for confirmation and then empties
 * both lists.
 */
package com.android.obnetwork.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class DeviceFragment extends Fragment implements OnMainListener,
		View.OnClickListener {
	private Button searchButton, releaseButton;
	protected PopupWindow02 popupWindow02;
	private ListView deviceListview;
	private DeviceViewAdapter deviceAdapter;
	private ApplicationUtil applicationUtil;
	private ArrayList<NodeElement> ledsOutlinesCount;// 用于统计设备数量，不显示
	private ArrayList<NodeElement> ledsOutlines;
	// 更新界面数据
	private ArrayList<NodeElement> display_devices = new ArrayList<NodeElement>();
	private int smartlighting = 0;
	private int smartsocket = 0;
	private DataCenter dataCenter;// 与主界面共用datacenter
	private boolean team_isempty = true;
	public PopupWindow01 popupWindow01;
	private MyListener01 myListener;

	// 获得主界面实例
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement MyListener01, otherwise this cast throws
		// ClassCastException; this reference is handed to every popup this fragment opens.
		myListener = (MyListener01) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so deviceListview and applicationUtil (set by initConnect)
		// already exist when init uses them.
		init();
		Log.i("DeviceFragment", "onActivityCreated");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("DeviceFragment", "onCreateView");
		View view = inflater.inflate(R.layout.device_fragment, container, false);
		searchButton = (Button) view.findViewById(R.id.device_frament_button01);
		releaseButton = (Button) view
				.findViewById(R.id.device_frament_button02);
		deviceListview = (ListView) view
				.findViewById(R.id.device_frament_listview);
		deviceListview.setDivider(null);
		// initConnect must run here, before onActivityCreated calls init, because init reads
		// applicationUtil before its own assignment further down.
		initConnect();
		initOnclick();
		return view;
	}

	/**
	 * Counts devices whose state is true under each category, adds one collapsed level-0 group row
	 * for each category with at least one, then binds the adapter and the expand/collapse click
	 * handler; for example, two active SMARTLIGHTING devices and no active SMARTSOCKET ones give a
	 * single SMARTLIGHTING row.
	 */
	private void init() {
		ledsOutlines = applicationUtil.getLedsOutlines();
		for (int i = 0; i < ledsOutlines.size(); i++) {
			Log.i("", "id::" + ledsOutlines.get(i).getId() + " "
					+ "isstate::" + ledsOutlines.get(i).isState());
			if (ledsOutlines.get(i).isState()) {
				if (ledsOutlines.get(i).getParent().equals("SMARTLIGHTING")) {
					smartlighting++;
				}
				if (ledsOutlines.get(i).getParent().equals("SMARTSOCKET")) {
					smartsocket++;
				}
			}
		}
		if (smartlighting != 0) {
			display_devices.add(new NodeElement("SMARTLIGHTING", "SMARTLIGHTING",
					false, true, "null", 0, false, false));
			// After both blocks the counters are zero again, so a later onMainAction count starts
			// fresh.
			smartlighting = 0;
		}
		if (smartsocket != 0) {
			display_devices.add(new NodeElement("SMARTSOCKET", "SMARTSOCKET",
					false, true, "null", 0, false, false));
			smartsocket = 0;
		}
		applicationUtil = (ApplicationUtil) getActivity().getApplication();
		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
		deviceAdapter = new DeviceViewAdapter(getActivity()
				.getApplicationContext(), R.layout.main_list_item,
				display_devices);
		deviceListview.setAdapter(deviceAdapter);
		deviceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Group rows toggle their children; rows without children open the device detail
				// popup instead.
				if (display_devices.get(position).isMhasChild()) {
					if (display_devices.get(position).isExpanded()) {
						display_devices.get(position).setExpanded(false);
						// Collapsing removes the consecutive rows after this one that are deeper,
						// stopping at the first row at the same or a shallower level; for example,
						// with [SMARTLIGHTING 0, A 1, B 1, SMARTSOCKET 0] and position 0, A and B
						// are removed and the scan stops at SMARTSOCKET.
						NodeElement ledOutlineElement = display_devices
								.get(position);
						ArrayList<NodeElement> temp = new ArrayList<NodeElement>();
						for (int i = position + 1; i < display_devices.size(); i++) {
							if (ledOutlineElement.getLevel() < display_devices.get(i).getLevel()) {
								temp.add(display_devices.get(i));
							} else {
								break;
							}
						}
						display_devices.removeAll(temp);
						deviceAdapter.notifyDataSetChanged();
					} else {
						display_devices.get(position).setExpanded(true);
						int level = display_devices.get(position).getLevel();
						// 插入子点
						int j = 1;
						for (NodeElement ledOutlineElement : ledsOutlines) {
							Log.i(ledOutlineElement.getId() + "", "parent:" + ledOutlineElement.getParent()+"type"+ledOutlineElement.getType()+" isstate::"+ledOutlineElement.isState());
							// Only children with state true are inserted, below the parent row in
							// the order of ledsOutlines.
							if (ledOutlineElement.getParent().equals(display_devices.get(position).getId()) && ledOutlineElement.isState()) {
								// Children take the parent's level plus one and start collapsed; j
								// places each one right after the previous, so a parent at 0 puts
								// its children at 1, 2 and so on and pushes later rows down.
								ledOutlineElement.setLevel(level + 1);
								ledOutlineElement.setExpanded(false);
								display_devices.add((position + j), ledOutlineElement);
								j++;
							}
						}
						// Then recomputes levels across the whole ledsOutlines list, where every
						// element whose parent id matches an element with children gets that
						// parent's level plus one; this pass changes levels only, not which rows
						// are shown.
						for (int i = 0; i < ledsOutlines.size(); i++) {
							if (ledsOutlines.get(i).isMhasChild()){
								for(int k=0;k<ledsOutlines.size();k++){
									if(ledsOutlines.get(k).getParent().equals(ledsOutlines.get(i).getId())){
										ledsOutlines.get(k).setLevel(ledsOutlines.get(i).getLevel()+1);
									}
								}
							}
						}
						for (int i = 0; i < ledsOutlines.size(); i++) {
							Log.i(ledsOutlines.get(i).getId()+"", ledsOutlines.get(i).getLevel()+"");
						}
						deviceAdapter.notifyDataSetChanged();
					}
				} else {
					// 进入单个设备详细页面
					popupWindow02 = new PopupWindow02(getActivity(), myListener,
							display_devices.get(position).getId());
					// The detail popup is built for the tapped row's id and shown over the
					// activity window.
					popupWindow02.setFocusable(true);
					popupWindow02.show(getActivity().getWindow(), 0);
				}
			}

		});
	}

	private void initConnect() {
		// Assigns the applicationUtil that init later relies on; dataCenter is the instance the
		// application holds.
		applicationUtil = (ApplicationUtil) getActivity().getApplication();
		dataCenter = applicationUtil.getDataCenter();
	}

	private void initOnclick() {
		searchButton.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		switch (v.getId()) {
		case R.id.device_frament_button01:
			Log.i("devicefragment", "连接新设备");
			// Starts the search on the data center, then replaces this fragment in details_layout
			// with SearchNodeFragment.
			dataCenter.searchNewDevice();
			fragment = new SearchNodeFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.details_layout, fragment).commit();
			ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
			deviceAdapter.notifyDataSetChanged();
			break;
		case R.id.device_frament_button02:
			// The dialog does not block, so the notify after show runs at once; the lists are
			// cleared only when the positive button is pressed and dataCenter is non-null.
			new AlertDialog.Builder(getActivity())
					.setMessage(R.string.device_frament_release_text)
					.setPositiveButton(R.string.ok_text,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (dataCenter != null) {
										dataCenter.releaseAllDevice();
										dialog.dismiss();
										// display_devices is the adapter's backing list, so
										// clearing it empties the ListView once notified.
										display_devices.clear();
										// Removing a list from itself empties ledsOutlines, so a
										// later expand finds no children to insert.
										ledsOutlines.removeAll(ledsOutlines);
										deviceAdapter.notifyDataSetChanged();
									}else{
										System.out.println("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd\ufffd\ufffd");
									}
								}
							})
					.setNegativeButton(R.string.cancel_text,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			deviceAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void reflesh() {
	}
	
	/**
	 * Row adapter whose mfilelist is the very list object passed in, display_devices, so the
	 * fragment's changes appear after notifyDataSetChanged; the three bitmaps are decoded once
	 * here and reused for every row.
	 */
	public class DeviceViewAdapter extends ArrayAdapter {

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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call; convertView is not used, and the holder is only
			// stored as the view's tag.
			View view = mInflater.inflate(R.layout.device_fragment_list_item,
					null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(R.id.text);
			holder.icon01 = (ImageView) view.findViewById(R.id.icon01);
			holder.icon02 = (ImageView) view.findViewById(R.id.icon02);
			view.setTag(holder);

			int level = mfilelist.get(position).getLevel();
			// The arrow icon is indented by ten pixels per level plus ten, so level 0 gives 10 and
			// level 1 gives 20.
			holder.icon01.setPadding((level + 1) * 10,
					holder.icon01.getPaddingTop(), 0,
					holder.icon01.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());

			// Text indent depends on level and on whether the row has children: a level-0 group
			// row gets 10 plus the group background, a level-1 group row 30, a level-1 leaf 90,
			// and any other row (level*6+1)*10, such as 10 at level 0 or 130 at level 2.
			if (mfilelist.get(position).isMhasChild()
					&& mfilelist.get(position).getLevel() == 0) {
				view.setBackgroundResource(R.drawable.ledbgup_s1);
				holder.text.setPadding((level * 1 + 1) * 10,
						holder.text.getPaddingTop(), 0,
						holder.text.getPaddingBottom());
			} else if (mfilelist.get(position).isMhasChild()
					&& mfilelist.get(position).getLevel() == 1) {
				holder.text.setPadding((level * 2 + 1) * 10,
						holder.text.getPaddingTop(), 0,
						holder.text.getPaddingBottom());
			}else if (!mfilelist.get(position).isMhasChild()
					&& mfilelist.get(position).getLevel() == 1){
				holder.text.setPadding((level * 8 + 1) * 10,
						holder.text.getPaddingTop(), 0,
						holder.text.getPaddingBottom());
			} else {
				holder.text.setPadding((level * 6 + 1) * 10,
						holder.text.getPaddingTop(), 0,
						holder.text.getPaddingBottom());
			}

			// Group rows show the collapse or expand arrow according to their expanded flag; leaf
			// rows hide the arrow entirely.
			if (mfilelist.get(position).isMhasChild()
					&& !mfilelist.get(position).isExpanded()) {
				holder.icon01.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild()
					&& mfilelist.get(position).isExpanded()) {
				holder.icon01.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild()) {
				holder.icon01.setImageBitmap(mIconExpand);
				holder.icon01.setVisibility(View.GONE);
			}

			// The side icon's popup receives the row's displayed title text, not its id.
			holder.icon02.setOnClickListener(new DeleteOnClickListener(holder.text.getText().toString()));
			// The two category group rows built by init and onMainAction have no side icon.
			if (mfilelist.get(position).getId().equals("SMARTLIGHTING") || mfilelist.get(position).getId().equals("SMARTSOCKET")){
				holder.icon02.setVisibility(View.GONE);
			}else{
				if (mfilelist.get(position).isState()){
					holder.icon02.setImageResource(R.drawable.icon14_s1);//开
				}else{
					holder.icon02.setImageResource(R.drawable.icon14_s1);//关
				}
			}

			return view;
		}

		class DeleteOnClickListener implements View.OnClickListener {
			private String IDString;

			public DeleteOnClickListener(String IDString) {
				this.IDString = IDString;
			}

			@Override
			public void onClick(View v) {
				// Each tap builds a new PopupWindow01 and stores it in the fragment field,
				// replacing any earlier one.
				popupWindow01 = new PopupWindow01(getActivity(), myListener, IDString);
				popupWindow01.setFocusable(true);
				popupWindow01.show(getActivity().getWindow(), 0);
			}

		}

		class ViewHolder {
			public TextView text;
			public ImageView icon01;
			public ImageView icon02;
		}
	}

	@Override
	public void onMainAction() {
		// Rebuilds only the group rows from scratch; unlike init it counts every device under a
		// category whatever its state, and expanded children are dropped, so the list returns to
		// fully collapsed.
		display_devices.clear();
		for (int i = 0; i < ledsOutlines.size(); i++) {
			if (ledsOutlines.get(i).getParent().equals("SMARTLIGHTING")) {
				smartlighting++;
			}
			if (ledsOutlines.get(i).getParent().equals("SMARTSOCKET")) {
				smartsocket++;
			}
		}
		if (smartlighting != 0) {
			display_devices.add(new NodeElement("SMARTLIGHTING", "SMARTLIGHTING",
					false, true, "null", 0, false, false));
			smartlighting = 0;
		}
		if (smartsocket != 0) {
			display_devices.add(new NodeElement("SMARTSOCKET", "SMARTSOCKET",
					false, true, "null", 0, false, false));
			smartsocket = 0;
		}
		deviceAdapter.notifyDataSetChanged();

	}

	@Override
	public void dismiss(int value) {
		// Only value 2 closes the detail popup; other values, or no popup opened yet, do nothing.
		if (popupWindow02 != null){
			switch (value) {
			case 2:
				popupWindow02.dismiss();
				break;
			default:
				break;
			}
		}
	}

}
