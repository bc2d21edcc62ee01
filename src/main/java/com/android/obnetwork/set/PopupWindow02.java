/*
 * Shows a full-screen popup that lets the node IDString join a group. It lists existing groups
 * under the same root as the node, followed by create-group and cancel entries. The constructor
 * finds the root, collects matching group ids from the shared ApplicationUtil node list, and then
 * init binds them to a ListView. Picking create-group validates a typed name with checkName and
 * sends addToGroup under that new name. Picking an existing group sends addToGroup only when that
 * group has no level-2 members or has one of the node's type. Every group add is also reported to
 * the listener as (group, IDString).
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.main.NodeElement;
import com.android.obnetwork.tcp.DataCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopupWindow02 extends PopupWindow {
	private ArrayList<String> menu_name_array = new ArrayList<String>();
	private ListView listView;
	/**
	 * Used for inflation, dialogs and toasts; the constructor also needs it as an Activity for
	 * getApplication.
	 */
	private Activity context;
	private MyListener01 mylistener;
	private String IDString;
	private ApplicationUtil applicationUtil;
	private DataCenter   dataCenter;
	private ArrayList<NodeElement> ledsOutlinesCount;
	private ArrayList<NodeElement> ledsOutlines;
	private NodeElement currentNode;
	private TextView textView;
	/**
	 * Groups shown are those whose parent equals this id. If it stays null, equals(null) never
	 * matches, so no groups are listed.
	 */
	private String root;
			
	public PopupWindow02(Activity context, MyListener01 listener,String str) {
		super(context);
		this.context = context;

		mylistener = listener;
		IDString=str;
		applicationUtil=(ApplicationUtil)context.getApplication();
		dataCenter=applicationUtil.getDataCenter();
		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
		ledsOutlines = applicationUtil.getLedsOutlines();
		// If the parent is SMARTLIGHTING or SMARTSOCKET, that parent is the root. Otherwise the
		// parent is taken to be a group, and the root is that group's parent. If IDString is not
		// found, root stays null and the menu holds only the two fixed entries.
		for(int i=0;i<ledsOutlines.size();i++){//获取根节点id	
			if(ledsOutlines.get(i).getId().equals(IDString)){
				if(ledsOutlines.get(i).getParent().equals("SMARTLIGHTING")){
					root=ledsOutlines.get(i).getParent(); 
					break;
				}else if(ledsOutlines.get(i).getParent().equals("SMARTSOCKET")){
					root=ledsOutlines.get(i).getParent();
					break;
				}else{
					for(int j=0;j<ledsOutlines.size();j++){
						if(ledsOutlines.get(j).getId().equals(ledsOutlines.get(i).getParent())){
							root=ledsOutlines.get(j).getParent();
							break;
						}
					}
				}
			}
		}
		// Group ids come first, in list order, and the two fixed entries go last. Click handling
		// counts the fixed entries from the end: with 2 groups the size is 4, so position 2 is
		// create-group, 3 is cancel, and 0–1 are groups.
		for(int i=0;i<ledsOutlines.size();i++){         //将同一根节点的组添加到组列表中
			if(ledsOutlines.get(i).isMhasChild()){
				if(ledsOutlines.get(i).getParent().equals(root)){
					menu_name_array.add(ledsOutlines.get(i).getId());	
				}
				
			}
		}
		menu_name_array.add("创建组");
		menu_name_array.add("取消");
		init();
	}
	
    private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.popupwindow01_listview, null, true);
        setContentView(menuView);
        textView=(TextView) menuView.findViewById(R.id.textview);
        textView.setText("选择组Group");
		listView = (ListView) menuView.findViewById(R.id.listview);
		// The adapter is built once from menu_name_array, and clicks index the same list, so the
		// list must not change after this.
		listView.setAdapter(getMenuAdapter(menu_name_array));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A fresh EditText is made per click; only the create-group dialog uses it.
				final EditText editText = new EditText(context);
				//创建组
				if(position==menu_name_array.size()-2){
				
				new AlertDialog.Builder(context)
				.setTitle("创建组")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(editText)
				.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
			    		// If dataCenter is null or the name is rejected, OK only closes the dialog
			    		// and the popup menu stays open.
			    		if (dataCenter != null) {
	    		        	String str = editText.getText().toString().trim();
	    		        	// Validates only; unlike the rename flow, nothing is sent to
	    		        	// DataCenter inside checkName.
	    		        	boolean valid=checkName(str); 
	    		        	if(valid){
			 		             byte [] mlightname=IDString.getBytes();                     
		    		             byte [] grpname=str.getBytes();  
		    		             // The typed name is passed as the group and the node id as the
		    		             // member.
		    		             dataCenter.addToGroup(grpname, mlightname);
		 		                 mylistener.addIDs(str,IDString);	    		        		
	    		        	}
			    		}
					}
				}).setNegativeButton(R.string.cancel_text,
						new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dismiss();
				}
			}).show();

				//back
				}else if(position==menu_name_array.size()-1){
						dismiss();
				}else{  
				    for(int i=0;i<ledsOutlines.size();i++){
				    	Log.i(ledsOutlines.get(i).getId()+"", ledsOutlines.get(i).getLevel()+"");
				    	if(ledsOutlines.get(i).getId().equals(IDString)){
				    		boolean foundchild=false;
				    		String group=menu_name_array.get(position);
				    		// The break below exits this loop at the first same-type member, so
				    		// level-1 entries after that member are not checked.
				    		for(int j=0;j<ledsOutlines.size();j++){
				    			// Level 2 nodes are group members. The node joins only if a member
				    			// has the same type. It joins once, at the first matching member.
				    			if(ledsOutlines.get(j).getLevel()==2){
                                    if(ledsOutlines.get(j).getParent().equals(group)){ 
                                    	if((ledsOutlines.get(j).getType())==ledsOutlines.get(i).getType()){  //判断灯的类型，灯只能加入与之类型对应的组
			 		                              byte [] mlightname=IDString.getBytes(); //将灯的ID转为字节                   
			    		                          byte [] grpname=group.getBytes();  
			    		                          dataCenter.addToGroup(grpname, mlightname);
				 		                          mylistener.addIDs(group,IDString);
				 		                          break;
                                    	}		    	 		                          
                                    }
                                }
				    			// If the chosen group has no level-2 members at all, the node is
				    			// added directly. If it has members but none of the node's type,
				    			// foundchild is true and nothing is sent. Example: group G holds
				    			// only type-A members and the node is type B, so no add happens.
				    			if(ledsOutlines.get(j).getLevel()==1){
				    				if(ledsOutlines.get(j).isMhasChild()){
				    					if(ledsOutlines.get(j).getId().equals(group)){
											for(int z=0;z<ledsOutlines.size();z++){
						    				    if(ledsOutlines.get(z).getLevel()==2){
				    								if(ledsOutlines.get(z).getParent().equals(ledsOutlines.get(j).getId())){
                                                        foundchild=true;
                                                        break;
				    								}		    	 		                          
                                                }
				    						}
				    					  if(foundchild==false){
    		                                byte [] mlightname=IDString.getBytes();          //父节点为组时，将该灯加入父节点组中           
 		                                    byte [] grpname=group.getBytes();  
 		                                    dataCenter.addToGroup(grpname, mlightname);
 		                                    mylistener.addIDs(group,IDString);
				    					  }
				    					}
				    					
				    				}
				    			}
				    		}
				    	}
				    }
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
	public PopupWindow02 show(Window window, int y) {
		// Centred on the window's decor view with vertical offset y; returns this for chaining.
		showAtLocation(window.getDecorView(), Gravity.CENTER, 0, y);
		return this;
	}
	
	/**
	 * Each label becomes a one-key map under "itemText", shown in R.id.text02 of the
	 * menu_list_item_s1 row.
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
	 * Returns true only for a non-empty name of 1–8 letters or digits that no existing id equals
	 * after trimming; every rejection shows a toast. Example: "grp1" (free) gives true. "grp-1"
	 * has length 5 and fails the pattern, so it gets the letters-and-digits toast. "group12345"
	 * has length 10, so it gets the over-8 toast.
	 */
	private boolean checkName(String str){
		boolean result = false;
	 	if(str.length()<=0){
     		Toast.makeText(context, "输入不为空！！", 200).show();
     		}else{
     		boolean valid=isInputRight(str);
     		if(valid){
     			boolean taken=false;
     			for(int i=0;i<ledsOutlines.size();i++){
     				if(ledsOutlines.get(i).getId().trim().equals(str)){	
     					taken=true;
     					break;
     				}
     			}
     			if(taken){
    			      Toast.makeText(context, "名字存在。请重新输入！！", 200).show();
    			}else{
     				result=true;
     			  }
     		}else{
     			if(str.length()>8){
     		    	  Toast.makeText(context, "输入超过8个字符！！", 200).show();
     		          }else{
     			      Toast.makeText(context, "只能输入字母和数字！！", 200).show();
     		     }
     		}
     	}
		return result;
	}
	private boolean isInputRight(String str){
		// Matches whole strings of 0 to 8 ASCII letters or digits; the empty case is rejected
		// earlier in checkName.
		String regex = "^[A-Za-z0-9]{0,8}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
}
