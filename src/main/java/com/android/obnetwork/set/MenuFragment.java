/*
 * Runs the four-entry settings menu: each row shows an icon from images, swapped for its pressed
 * version when that row is selected, and a tap replaces the details_layout pane with the matching
 * fragment. SearchFragment fills the pane once the activity is created. A receiver registered in
 * onAttach listens for menu_false and menu_true and flips menu_click, which while false makes taps
 * do nothing; it is unregistered in onDestroyView.
 */
package com.android.obnetwork.set;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.obnetwork.R;

public class MenuFragment extends Fragment implements OnMainListener,
		AdapterView.OnItemClickListener {
	private ListView menuList;
	private View oldChoiceView;
	private ItemBaseAdapter adapter;
	private ImageView imageView;
	private Activity activity;
	/**
	 * One flag per menu row, with at most one true at a time; all start false, so no row is
	 * highlighted until the first tap.
	 */
	private boolean[] selected = new boolean[4];
	private int[] images = new int[] { R.drawable.set01up_s1,
			R.drawable.set02up_s1, R.drawable.set03up_s1, R.drawable.set04up_s1 };
	private boolean menu_click = true;

	@Override
	public void onAttach(Activity activity) {
		// The receiver is registered on the activity, so it has to be unregistered on that same
		// activity, which onDestroyView does.
		receiveBroadCast =new ReceiveBroadCast();
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("menu_true");
		myFilter.addAction("menu_false");
		activity.registerReceiver(receiveBroadCast, myFilter);
		super.onAttach(activity);
		this.activity = activity;
		// The adapter is built here, before onCreateView attaches it to the list.
		adapter = new ItemBaseAdapter(this.activity, images);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_fragment, container, false);
		menuList = (ListView) view.findViewById(R.id.menu_list);
		menuList.setDivider(null);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Fragment fragment = new SearchFragment();
		getFragmentManager().beginTransaction()
				.replace(R.id.details_layout, fragment).commit();
	}

	// 监听事件类
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While a menu_false broadcast is in effect, taps are ignored entirely, including the
		// highlight change.
		if (menu_click){
		Fragment fragment = null;
		// For example, tapping row 2 leaves selected as false, false, true, false, and the notify
		// redraws row 2 with its pressed image.
		for (int i = 0; i < selected.length; i++) {
			if (i == position) {
				selected[i] = true;
			} else {
				selected[i] = false;
			}
		}
		adapter.notifyDataSetChanged();
		if (oldChoiceView != null) {
			oldChoiceView.setBackgroundColor(Color.TRANSPARENT);
		}
		view.setBackgroundColor(Color.TRANSPARENT);
		oldChoiceView = view;

		switch (position) {
		case 0:// 公网设置
			fragment = new InternetFragment();
			break;
		case 1:// 搜索团队
			fragment = new SearchFragment();
			break;
		case 2:// 设备列表
			fragment = new DeviceFragment();
			break;
		case 3:// 关于
			fragment = new AboutFragment();
			break;
		default:
			break;
		}
		getFragmentManager().beginTransaction()
				.replace(R.id.details_layout, fragment).commit();
		}
	}

	// 适配器
	class ItemBaseAdapter extends BaseAdapter {
		private Activity activity;
		private int[] iamges;
		private LayoutInflater inflater;

		public ItemBaseAdapter(Activity activity, int[] images) {
			this.activity = activity;
			this.iamges = images;
			this.inflater = LayoutInflater.from(this.activity);
		}

		@Override
		public int getCount() {
			// The row count follows the outer images array, so the menu has four rows.
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.menu_list_item, null);
			imageView = (ImageView) view
					.findViewById(R.id.text01);
			imageView.setImageResource(images[position]);
			if (selected[0] && position == 0) {
				imageView.setImageResource(R.drawable.set01down_s1);
			}
			if (selected[1] && position == 1) {
				imageView.setImageResource(R.drawable.set02down_s1);
			}
			if (selected[2] && position == 2) {
				imageView.setImageResource(R.drawable.set03down_s1);
			}
			if (selected[3] && position == 3) {
				imageView.setImageResource(R.drawable.set04down_s1);
			}

			return view;
		}
	}

	@Override
	public void reflesh() {
	}

	private ReceiveBroadCast receiveBroadCast;
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiveBroadCast);
		super.onDestroyView();
	}

	@Override
	public void onMainAction() {

	}

	@Override
	public void dismiss(int value) {
		
	}
	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions are checked on their own; any other action leaves menu_click unchanged.
			if (intent.getAction().equals("menu_false")) {
				menu_click = false;
			}
			if (intent.getAction().equals("menu_true")) {
				menu_click = true;
			}
		}
	}

}
