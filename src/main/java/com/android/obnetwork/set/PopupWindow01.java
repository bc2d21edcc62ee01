/*
 * Shows a full-screen popup menu with rename, delete and cancel entries for the node whose id is
 * IDString. It reads the shared DataCenter and node list (ledsOutlines) from the ApplicationUtil
 * application object. Rename opens a text dialog, and checkName validates the entered name and
 * sends the rename to DataCenter. The result then goes to the listener along with the old id.
 * Delete asks for confirmation and then removes a group, a group member or a single light,
 * depending on the node's flags. Only the three-argument constructor builds the menu.
 */
package com.android.obnetwork.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.main.NodeElement;
import com.android.obnetwork.tcp.DataCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopupWindow01 extends PopupWindow {
	/**
	 * Entry order matters: onItemClick treats position 0 as rename, 1 as delete and anything else
	 * as cancel.
	 */
	private ArrayList<String> menu_name_array = new ArrayList<String>(); 
	private ListView listView;
	private Context context;
	private MyListener01 mylistener;
	private String IDString;
	private ApplicationUtil applicationUtil;
	private DataCenter   dataCenter;
	private ArrayList<NodeElement> ledsOutlinesCount;
	private ArrayList<NodeElement> ledsOutlines;
	/**
	 * Set by checkName to the node whose id equals IDString, just before it picks the group or
	 * single rename call.
	 */
	private NodeElement currentNode;
	
	/**
	 * The activity's Application must be an ApplicationUtil, since it is cast directly. The menu
	 * labels are added before init because the adapter is built from them.
	 */
	public PopupWindow01(Activity context, MyListener01 listener,String str) {
		super(context);
		this.context = context;
		mylistener = listener;
		IDString=str;
		menu_name_array.add("重命名");
		menu_name_array.add("删除");
		menu_name_array.add("取消");
		applicationUtil=(ApplicationUtil)context.getApplication();
		dataCenter=applicationUtil.getDataCenter();
		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
		ledsOutlines = applicationUtil.getLedsOutlines();
		init();
	}
	
	/**
	 * Sets only the context; init is not run, so no content view, adapter, click handler or size
	 * is set.
	 */
	public PopupWindow01(Context context) {
		super(context);
		this.context = context;
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.popupwindow01_listview, null, true);
		setContentView(menuView);
		listView = (ListView) menuView.findViewById(R.id.listview);
		listView.setAdapter(getMenuAdapter(menu_name_array));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new EditText is made on every click but is used only by the rename dialog.
				final EditText editText = new EditText(context);
			
				switch (position) {
				case 0://重命名
				{
					Log.i("IDString", IDString+"");
					new AlertDialog.Builder(context)
					.setTitle("重命名")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(editText)
					.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
				    		// If dataCenter is null, OK still closes the popup without renaming.
				    		if (dataCenter != null) {
				    		 String str = editText.getText().toString().trim();
				    		  
	 			             // checkName has already sent the rename to DataCenter when it returns
	 			             // a name; on rejected input it returns null after showing a toast.
	 			             String newName=checkName(str);
  			                 mylistener.addIDs(newName,IDString);
				    		}
							dismiss();
						}
					})
					.setNegativeButton(R.string.cancel_text,
							new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dismiss();
					}
				})
					.show();
				break;
				}
				case 1://删除
				{
					new AlertDialog.Builder(context)
					.setMessage("是否确定删除?")
					.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
				    		if (dataCenter != null) {
				    			// The node's flags pick the action. With children it is treated as
				    			// a group: the listener gets (IDString, IDString) and removeGroup
				    			// is sent. With only a parent, the parent is looked up by id and
				    			// removeFromGroup(parent, node) is sent. Otherwise removeLight is
				    			// sent. isMhasChild is checked first, so a node with both flags is
				    			// handled as a group.
				    			for(int i=0;i<ledsOutlines.size();i++){                                //查找要删除的节点
				    				if(ledsOutlines.get(i).getId().equals(IDString)){
				    					if(ledsOutlines.get(i).isMhasChild()){
				    						mylistener.addIDs(IDString,IDString); //如果有孩子节点，则将该组里所有的成员删除
				    						byte[]group=IDString.getBytes();
				    						dataCenter.removeGroup(group);
				    					}else if(ledsOutlines.get(i).isMhasParent()){
				    						// No break, so every entry whose id equals the parent
				    						// id triggers a removal call.
				    						for(int j=0;j<ledsOutlines.size();j++){
				    							if(ledsOutlines.get(j).getId().equals(ledsOutlines.get(i).getParent())){
				    								mylistener.addIDs(ledsOutlines.get(j).getId(),IDString);  //如果有父节点，则更新父节点内容
				    								byte[]group=ledsOutlines.get(j).getId().getBytes();
				    								byte[]node=IDString.getBytes();
				    								dataCenter.removeFromGroup(group, node);				
				    							}
				    						}
				    					}else{
				    						mylistener.addIDs(IDString,IDString); //如果是某个灯或插座，则将该灯列表里的成员删除
				    						byte[]node=IDString.getBytes();
				    						dataCenter.removeLight(node);				    						
				    					}
				    				} 
				    			}
  			                  // Reached only when dataCenter exists; otherwise a toast is shown
  			                  // and the popup stays open.
  			                  dismiss();
				    		}else{
				    			Toast.makeText(context, "网络出错！！", 200).show();
				    		}
						   }
					     })
					.setNegativeButton(R.string.cancel_text,
							new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closes only the confirmation dialog; the popup menu stays open.
						dialog.dismiss();
					}
				})
					.show();
				break;
				}
				default:
					// 取消
					dismiss();
					break;
				}
				
			}
		});
		// FILL_PARENT in both directions makes the popup full-screen.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	/**
	 * 
	 * 在指定的位置显示，大小是全屏
	 */
	public PopupWindow01 show(Window window, int y) {
		// Centred on the window's decor view, with y as the vertical offset; returns this so the
		// call can be chained.
		showAtLocation(window.getDecorView(), Gravity.CENTER, 0, y);
		return this;
	}
	
	/**
	 * Each label becomes a one-key map under "itemText", bound to R.id.text02 in the
	 * menu_list_item_s1 row layout.
	 */
	private ListAdapter getMenuAdapter(ArrayList<String> menuNames) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNames.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", menuNames.get(i));
			data.add(map);
		}
		
		return new SimpleAdapter(context, data, 
				R.layout.menu_list_item_s1, new String[] { "itemText"}, new int[] { R.id.text02});
	}
	
	/**
	 * Returns the name if it was accepted and a rename was sent; otherwise it shows a toast and
	 * returns null. For example, "abc123" (free) is renamed. "" gets the empty-input toast.
	 * "abc_1" fails the pattern at length 5, so it gets the letters-and-digits toast. "abcdefghi"
	 * is 9 characters, so it gets the over-8 toast.
	 */
	private String checkName(String str){
		 if(str.length()<=0){
     		Toast.makeText(context, "输入不为空！！", 200).show();
     		str=null;
     		 
     	}else{
     		boolean valid=isInputRight(str);
     		if(valid){
     			boolean taken=false;
     			for(int i=0;i<ledsOutlines.size();i++){
     				// Stored ids are trimmed before comparing; the caller has already trimmed str.
     				if(ledsOutlines.get(i).getId().trim().equals(str)){	
     					taken=true;
     					break;
     				}
     			}
     			if(taken){
    			      Toast.makeText(context, "名字存在。请重新输入！！", 200).show();
    			      str=null;
    	              
    			}else{
					for(int i=0;i<ledsOutlines.size();i++){
						if(ledsOutlines.get(i).getId().equals(IDString)){
							currentNode = ledsOutlines.get(i);
							break;
						}
					}
					byte[]oldname=IDString.getBytes();
    				byte[]newname=str.getBytes();
					// Group nodes use renameForGroup so their members are updated too; other nodes
					// use rename.
					if(currentNode.isMhasChild()){  //如果有子节点，则更新所有成员节点
						dataCenter.renameForGroup(oldname, newname);
					}else{
						dataCenter.rename(oldname, newname);
					}
    			}
     		}else{
     			if(str.length()>8){
     		    	  Toast.makeText(context, "输入超过8个字符！！", 200).show();
     		          str=null;
     		          
     		          }else{
     			      Toast.makeText(context, "只能输入字母和数字！！", 200).show();
     		          str=null;
     		          
     		     }
     		}
     	}
		 return str;
	}
	
	private boolean isInputRight(String str){
		// Matches whole strings of 0 to 8 ASCII letters or digits; checkName rejects the empty
		// case before calling this.
		String regex = "^[A-Za-z0-9]{0,8}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
}
