/*
 * Settings screen that keeps the application's device tree, ledsOutlines, in step with device
 * replies delivered through ApplicationUtil. Between onResume and onPause it is registered as a
 * HandlerListener. onChange routes each message by its what code to a parser that reads the reply
 * bytes, edits ledsOutlines and tells the attached fragment, through OnMainListener, to refresh or
 * act. The fragment supplies the IDs for rename and regroup replies through addIDs, and can lock
 * back navigation through set. A static flag lets onDestroy broadcast "update" once after any
 * reply.
 */
package com.android.obnetwork.main;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationActivity;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.app.HandlerListener;
import com.android.obnetwork.set.MyListener01;
import com.android.obnetwork.set.OnMainListener;
import com.android.obnetwork.tcp.DataCenter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Set_Config extends ApplicationActivity implements HandlerListener,
		MyListener01 {
	private ImageView back;
	/**
	 * Starts true; set(false) disables both the home image and the back key until set(true) is
	 * called.
	 */
	private boolean is_come_back = true;
	private Bitmap mBgBitmap = null;
	private InputStream is;
	/**
	 * Static, so it outlives this instance. Any handled message sets it; it is cleared once the
	 * "update" broadcast has been sent.
	 */
	static boolean is_intent_update = false;
	private Intent intent_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_config);
		Log.i("set_config", "oncreate");

		back = (ImageView) findViewById(R.id.set_config_home);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (is_come_back)
					finish();
			}
		});
		/** 设置背景 **/
		is = getResources().openRawResource(R.drawable.set_config02);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// A sample size below 1 is treated as 1, so the background decodes at full resolution.
		options.inSampleSize = 0; // default size=0
		mBgBitmap = BitmapFactory.decodeStream(is, null, options);
		// The stream serves only this one decode, so it is closed before the bitmap is wrapped in
		// a drawable.
		try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));

		// Shared objects come from the Application subclass; the reply handlers below edit
		// ledsOutlines in place and never replace the reference.
		applicationUtil = (ApplicationUtil) getApplication();
		dataCenter = applicationUtil.getDataCenter();
		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
		ledsOutlines = applicationUtil.getLedsOutlines();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// block the back key while going back is disabled
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && !is_come_back) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set through addIDs before a rename or regroup reply is handled. While they are still null,
	 * no node's ID equals them and those replies leave the tree unchanged.
	 */
	private String oldID;
	private String newID;
	private DataCenter dataCenter;
	private ApplicationUtil applicationUtil;
	private ArrayList<NodeElement> ledsOutlines;
	private ArrayList<NodeElement> ledsOutlinesCount;
	/**
	 * Assigned only in onAttachFragment, so the reply handlers that call it rely on a fragment
	 * having attached first.
	 */
	private OnMainListener mainListener;
	private boolean is_ap_modle;
	private ToastWindow toastWindow;

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// The attached fragment must implement OnMainListener or the cast throws
		// ClassCastException; a later attach replaces the earlier listener.
		mainListener = (OnMainListener) fragment;
	}

	@Override
	protected void onDestroy() {
		intent_update = new Intent("update");
		if (is_intent_update) {
			sendBroadcast(intent_update);
			is_intent_update = false;
		}
		Log.i("set-config", "onDestroy");
		// Recycling frees the pixel memory at once; the null field is what onResume checks before
		// decoding the background again.
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
			System.gc();
		}
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("set-config", "onPause");
		// Pairs with regist in onResume, so this screen is registered for replies only while it is
		// in the foreground.
		applicationUtil.unRegist(this);

	}
	@Override
	protected void onResume() {
		// Null here when an earlier decode returned null; decodeResource then loads the background
		// again.
		if (mBgBitmap == null) {
			mBgBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.set_config02);
			getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		}
		super.onResume();
		applicationUtil.regist(this);
		Log.i("set-config", "onResume");

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("set-config", "onStart");

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("set-config", "onStop");
	}

	@Override
	public void onChange(Message msg) {
		// data is null when the message bundle has no "data" entry; each parser checks for that
		// before reading.
		byte[] data = msg.getData().getByteArray("data");
		// The codes are tested one after another. 0x2003 and 0xa00a both go to the device search
		// parser. A code that matches none of them still sets the flag below.
		if (msg.what == 0xa001) {
			Log.i("Set_Config", "0xa001");
			recieveApModelResult();
		}

		if (msg.what == 0x2003) {
			Log.i("Set_Config", "0x2003");
			recivesearchNewDeviceResult(data);
		}

		if (msg.what == 0xa004) {
			Log.i("Set_Config", "0xa004");
			reciveChangeIDResult(data);
		}

		if (msg.what == 0xa006) {
			Log.i("Set_Config", "0xa006");
			reciveResetCodeResult(data);
		}

		if (msg.what == 0xa00a) {
			Log.i("Set_Config", "0xa00a");
			recivesearchNewDeviceResult(data);
		}
		is_intent_update = true;
	}

	private void recieveApModelResult() {
		mainListener.onMainAction();
	}

	@Override
	public void addIDs(String newID, String oldID) {
		this.newID = newID;
		this.oldID = oldID;

	}

	/**
	 * Reads data[6] as the length byte, data[7] as the device code and data[8] to data[15] as the
	 * 8 ID bytes, so anything shorter than 16 bytes is ignored. Codes 0x41 and 0x61 add or retype
	 * a lighting node, 4 a socket node, and 1 only shows a success toast; other codes do nothing.
	 * Synchronized, so two calls on this instance cannot edit ledsOutlines at once.
	 */
	private synchronized void recivesearchNewDeviceResult(byte[] data) {
		if (data == null || data.length < 16) {
			return;
		}
		int datalenght = data[6] & 0xff;

		if (datalenght >= 0) {
			int deviceCode = data[7] & 0xff;
			// temp holds the 8 ID bytes plus a trailing 0. The String built from all 9 bytes keeps
			// that zero as its last char, so the bytes "12345678" give a 9-character ID.
			byte[] temp = new byte[9];
			for (int j = 0;; j++) {
				if (j < 8) {
					temp[j] = data[j + 8]; // 去掉协议头data[0]到data[6]以及设备编号data[7]
				}
				if (j == 8)
					break;
			}
			temp[8] = 0;
			String ID = null;
			if (deviceCode == 0x41 || deviceCode == 0x61) {
				// A first ID byte of 0 counts as a failed setting: a toast shows for 500 ms and
				// the list is left alone.
				if (temp[0] == 0) {
					new ToastWindow(Set_Config.this,
							R.string.setingfail).show(
									Set_Config.this.getWindow(), 0)
									.dismissDelayed(500);
					return;
				} else {
					try {
						ID = new String(temp, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// A device reported again is not listed twice.
					boolean listed = false;
					for (NodeElement n : ledsOutlines)
						listed |= n.getId().equals(ID);
					if (!listed)
						ledsOutlines.add(new NodeElement(ID, ID, false, false,
							"SMARTLIGHTING", 0, false, true));
					// Every node with this ID gets the type, 2 for code 0x41 and 3 for code 0x61,
					// whether it was just added or already listed.
					for (int k = 0; k < ledsOutlines.size(); k++) {
						if (ledsOutlines.get(k).getId().equals(ID)) {
							if (deviceCode == 0x41)
								ledsOutlines.get(k).setType(2);
							else if (deviceCode == 0x61)
								ledsOutlines.get(k).setType(3);
						}
					}
					// Called after the list edit, so the fragment works from the updated tree.
					mainListener.reflesh();

				}
			} else if (deviceCode == 4) {
				if (temp[0] == 0) {
					new ToastWindow(Set_Config.this,
							R.string.setingfail).show(
							Set_Config.this.getWindow(), 0).dismissDelayed(500);
					return;
				} else {
					try {
						ID = new String(temp, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// A device reported again is not listed twice.
					boolean listed = false;
					for (NodeElement n : ledsOutlines)
						listed |= n.getId().equals(ID);
					if (!listed)
						ledsOutlines.add(new NodeElement(ID, ID, false, false,
							"SMARTSOCKET", 0, false, true));
					for (int k = 0; k < ledsOutlines.size(); k++) {
						if (ledsOutlines.get(k).getId().equals(ID)) {
							// Socket nodes always get type 4, whether new or already listed.
							ledsOutlines.get(k).setType(4);

						}
					}
					mainListener.reflesh();

				}
			} else if (deviceCode == 1) {
				// Code 1 carries no ID to list; only the success toast is shown.
				new ToastWindow(Set_Config.this,
						R.string.setingsuccess).show(
								Set_Config.this.getWindow(), 0)
								.dismissDelayed(500);
			}

		}

	}

	protected void showToast(String string) {

		// Builds a short, centred Toast from the toast_window layout with the given text after a
		// fixed prefix. It uses the application context rather than ToastWindow.
		View layout = getLayoutInflater().inflate(R.layout.toast_window, null);
		TextView textView = (TextView) layout
				.findViewById(R.id.toast_window_textview);
		textView.setText("收到一盏灯：" + string);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * data[6] is a length byte. Each entry is a code at data[i] and the 8 bytes after it, so i moves
	 * 9 bytes per pass; a reply with data[6] = 2 holds one entry.
	 */
	private void reciveResetCodeResult(byte[] data) {
		if (data == null || data.length < 7) {
			return;
		}
		int datalenght = data[6] & 0xff;

		if (datalenght >= 0) {
			// Example: data[6] = 11 gives i < 17, so entries start at 7 and at 16. The i + 8 <
			// data.length test also needs at least 25 bytes before the second entry is read.
			for (int i = 7; i < datalenght + 7 - 1 && i + 8 < data.length; i = i + 9) {
				// data[i] is signed: 1 is success, 0 is failure, and any other value is skipped
				// without a toast.
				int result = data[i];
				byte[] temp = new byte[9];
				for (int j = 0;; j++) {
					if (j < 8) {
						temp[j] = data[i + j + 1]; // 去掉协议头data[0]到data[6]以及设备编号data[7]
					}
					if (j == 8)
						break;
				}
				temp[8] = 0;

				if (result == 1) {

					NodeElement currentNode = null;
					toastWindow = new ToastWindow(Set_Config.this,
							R.string.setingsuccess);
					toastWindow
							.show(Set_Config.this.getWindow(), 0)
							.dismissDelayed(500);
					// temp[0] = 0 takes the oldID node out of its group. A node with children
					// hands them to its own parent at level 0 and is then removed. A leaf takes
					// the parent of the newID node, resets to level 0 and stays in the list.
					if (temp[0] == 0) {
						boolean found = false;
						for (int ii = 0; ii < ledsOutlines.size(); ii++) {
							if (ledsOutlines.get(ii).getId().equals(oldID)) {
								currentNode = ledsOutlines.get(ii);
								if (currentNode.isMhasChild()) {
									found = true;
									// Every node whose parent is oldID is moved up to level 0,
									// collapsed and marked as having no parent.
									for (int m = 0; m < ledsOutlines.size(); m++) {
										if (ledsOutlines.get(m).getParent()
												.equals(oldID)) {
											ledsOutlines.get(m).setParent(
													currentNode.getParent());
											ledsOutlines.get(m).setMhasParent(
													false);
											ledsOutlines.get(m).setLevel(0);
											ledsOutlines.get(m)
													.setExpanded(false);
										}
									}
									break;
								} else if (!currentNode.isMhasChild()) {
									found = true;
									for (int m = 0; m < ledsOutlines.size(); m++) {
										if (ledsOutlines.get(m).getId()
												.equals(newID)) {
											currentNode.setMhasParent(false);
											currentNode.setExpanded(false);
											currentNode.setMhasChild(false);
											currentNode.setParent(ledsOutlines
													.get(m).getParent());
											currentNode.setLevel(0);
											break;
										}
									}
									break;
								}

							}
						}
						// Only a node that had children is removed; a leaf was regrouped in place
						// above.
						if (found) {
							if (currentNode != null) {
								if (currentNode.isMhasChild()) {
									ledsOutlines.remove(currentNode);
								}
							}
						}
					} else if (temp[0] == 1) {
						// temp[0] = 1 puts the oldID node under newID at level 2. If newID is not
						// listed yet, it is created in the group the oldID node came from and
						// given its type. Example: an oldID node in "SMARTSOCKET" with type 4
						// yields a new newID node in "SMARTSOCKET" with type 4.
						boolean found = false;
						String parent = null;
						int type = 0;
						for (int ii = 0; ii < ledsOutlines.size(); ii++) {
							if (ledsOutlines.get(ii).getId().equals(oldID)) {
								// The old parent and type are saved before the node is moved,
								// because the new group node is built from them.
								parent = ledsOutlines.get(ii).getParent();
								type = ledsOutlines.get(ii).getType();
								ledsOutlines.get(ii).setMhasParent(true);
								ledsOutlines.get(ii).setParent(newID);
								ledsOutlines.get(ii).setLevel(2);
								break;
							}
						}
						for (int ik = 0; ik < ledsOutlines.size(); ik++) {
							if (ledsOutlines.get(ik).getId().equals(newID)) {
								found = true;
								break;
							}
						}
						// parent stays null when oldID is no longer listed: nothing to add then.
						if (!found && parent != null) {
							if (parent.equals("SMARTLIGHTING")) {
								ledsOutlines.add(new NodeElement(newID, newID,
										false, true, "SMARTLIGHTING", 1, false,
										true));
							} else if (parent.equals("SMARTSOCKET")) {
								ledsOutlines.add(new NodeElement(newID, newID,
										false, true, "SMARTSOCKET", 1, false,
										true));
							} else {
								// Here the parent is another node's ID, so the new node takes that
								// node's parent; one node is added for each matching ID.
								for (int ik = 0; ik < ledsOutlines.size(); ik++) {
									if (parent.equals(ledsOutlines.get(ik)
											.getId())) {
										ledsOutlines
												.add(new NodeElement(
														newID,
														newID,
														false,
														true,
														ledsOutlines.get(ik)
																.getParent(),
														1, false, true));
									}
								}
							}
							for (int a = 0; a < ledsOutlines.size(); a++) {
								if (ledsOutlines.get(a).getId().equals(newID)) {
									ledsOutlines.get(a).setType(type);
								}
							}
						}
						// dismiss(2) is called whether or not a node was added.
						mainListener.dismiss(2);
					}
				} else if (result == 0) {
					new ToastWindow(Set_Config.this,
							R.string.setingfail).show(
							Set_Config.this.getWindow(), 0).dismissDelayed(500);
				}

			}
			// Runs once after all entries, also when every entry failed or the loop read none.
			mainListener.onMainAction();

		}
	}

	private void reciveChangeIDResult(byte[] data) {
		if (data == null || data.length < 7) {
			return;
		}
		// Example: data[6] = 9 gives i < 16, so one entry at 7. data[6] = 10 gives i < 17, with
		// entries at 7 and 16 when data holds at least 25 bytes.
		int datalenght = data[6] & 0xff;
		if (datalenght >= 0) {
			// The bound here is len + 7, one more than in reciveResetCodeResult; entries are 9 bytes
			// apart as there.
			for (int i = 7; i < datalenght + 7 && i + 8 < data.length; i = i + 9) {
				int result = data[i];
				byte[] temp = new byte[9];
				for (int j = 0;; j++) {
					if (j < 8) {
						temp[j] = data[i + j + 1]; // 去掉协议头data[0]到data[6]以及设备编号data[7]
					}
					if (j == 8)
						break;
				}
				temp[8] = 0;
				if (result == 1) {
					new ToastWindow(Set_Config.this,
							R.string.setingsuccess).show(
							Set_Config.this.getWindow(), 0).dismissDelayed(500);

					// temp[0] = 1 renames: the oldID node takes newID as its ID and title, and
					// children pointing at oldID are repointed in the same pass.
					if (temp[0] == 1) {
						for (int n = 0; n < ledsOutlines.size(); n++) {
							if (ledsOutlines.get(n).getId().equals(oldID)) {
								ledsOutlines.get(n).setId(newID);
								ledsOutlines.get(n).setOutlineTitle(newID);
							}
							if (ledsOutlines.get(n).getParent().equals(oldID)) {
								ledsOutlines.get(n).setParent(newID);
							}
						}
					} else if (temp[0] == 0) {
						// temp[0] = 0 removes only the first node with oldID; nodes whose parent
						// is oldID keep that parent.
						for (int n = 0; n < ledsOutlines.size(); n++) {
							if (ledsOutlines.get(n).getId().equals(oldID)) {
								ledsOutlines.remove(n);
								break;
							}
						}
					}
					// Unlike the reset handler, this one tells the fragment only after a
					// successful entry, and its failure toast closes after 200 ms.
					mainListener.onMainAction();
				} else if (result == 0) {
					new ToastWindow(Set_Config.this,
							R.string.setingfail).show(
							Set_Config.this.getWindow(), 0).dismissDelayed(200);
				}

			}

		}
	}

	@Override
	public void set(boolean back) {
		// The flag is stored before broadcasting, so the home image and back key follow the new
		// state; false sends "menu_false" and true sends "menu_true".
		is_come_back = back;
		if (!back) {
			Intent intent = new Intent();
			intent.setAction("menu_false");
			sendBroadcast(intent);
		} else if (back) {
			Intent intent = new Intent();
			intent.setAction("menu_true");
			sendBroadcast(intent);
		}

	}

}
