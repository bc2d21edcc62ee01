/*
 * Pop-up action menu for one node, named by an id string, with three entries: rename, remove and
 * close. The constructor fills the fixed labels, takes the shared DataCenter and two node lists
 * from the ApplicationUtil application object, and then calls init. init inflates the list, wires
 * the clicks and shows the dialog straight away. Rename goes through checkName, which both
 * validates the name and sends the rename to DataCenter before the listener is told. Remove looks
 * the id up in ledsOutlines to choose between removeGroup, removeFromGroup and removeLight.
 */
package com.android.obnetwork.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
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

public class PopupAlertDialog01 extends AlertDialog
{
    private ListView listView;
    /**
     * Menu labels in display order; a label's position here is the index passed to the click
     * handler, so the switch cases depend on this order.
     */
    private ArrayList<String> menu_name_array = new ArrayList<String>();
    private Context context;
    /**
     * Told through addIDs after a rename or removal; the first argument changes with the action,
     * as the handlers below show.
     */
    private MyListener01  mylistener;
    /**
     * Id of the node this menu acts on; it is compared with node ids and also sent to DataCenter
     * as default-charset bytes.
     */
    private String IDString;
    /**
     * Set by checkName to the ledsOutlinesCount entry whose id equals IDString, so it can choose
     * between a group rename and a plain rename.
     */
    private NodeElement currentNode;
    
    private ApplicationUtil applicationUtil;
    /**
     * When this is null, rename skips checkName and every DataCenter call, and remove only shows a
     * toast.
     */
    private DataCenter dataCenter;
    /**
     * ledsOutlinesCount is searched by rename and by the duplicate-name check; ledsOutlines is
     * searched by remove.
     */
    private ArrayList<NodeElement> ledsOutlinesCount;
    private ArrayList<NodeElement> ledsOutlines;

    /**
     * Needs an Activity because its application object is cast to ApplicationUtil; the dialog is
     * built and shown before this constructor returns.
     */
    public PopupAlertDialog01(Activity context, MyListener01 myListener, String id) 
    {
        super(context);
        this.context = context;
        this.mylistener = myListener;
        this.IDString = id;
        
        // The three labels map to switch case 0 (rename), case 1 (remove) and index 2, which falls
        // to default (close).
        menu_name_array.add(new String("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"));
        menu_name_array.add(new String(""));
        menu_name_array.add(new String(""));
        
        // These fields must be set before init, because its click handlers read them.
        applicationUtil = (ApplicationUtil) context.getApplication();
        dataCenter = applicationUtil.getDataCenter();
        ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
        ledsOutlines = applicationUtil.getLedsOutlines();
        
        init();
    }

    /**
     * Builds a bare dialog: no labels, listener, id or data fields are set, and init is not
     * called, so nothing is inflated or shown.
     */
    public PopupAlertDialog01(Context context) 
    {
        super(context);
        this.context = context;
    }
    
    /**
     * Inflates the list layout as the dialog body, binds the labels, installs the click handler
     * and shows the dialog; it is called once, from the main constructor.
     */
    private void init()
    {
        ViewGroup menuView = (ViewGroup) ((LayoutInflater) context.getSystemService("")).inflate(R.layout.popupwindow01_listview, null, true);
        /** 然后把写好的以布局文件加进来  **/
        setView(menuView);
        listView = (ListView) menuView.findViewById(R.id.listview);
        listView.setAdapter(getMenuAdapter(menu_name_array));
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3)
            {
                // A new input box is made on every click, but only case 0 puts it in a dialog.
                EditText editText = new EditText(context);
                switch (index)
                {
                case 0:

                    new AlertDialog.Builder(context)
                        .setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(editText)
                        .setPositiveButton(R.string.ok_text,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                
                                // With no DataCenter the typed name is neither checked nor sent,
                                // and the popup simply closes.
                                if (dataCenter != null)
                                {
                                    String str = editText.getText().toString().trim();
                                    // checkName returns null on any rejection, so the listener can
                                    // get null as the new name; for an accepted name the rename
                                    // has already been sent. Example: typing the id of an existing
                                    // node yields null and makes no DataCenter call.
                                    String temp = checkName(str);
                                    mylistener.addIDs(temp, IDString);
                                    
                                }
                                // This resolves to the popup's own dismiss and closes the menu;
                                // the input dialog closes by itself when one of its buttons is
                                // clicked.
                                dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel_text,new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                dialog.dismiss();
                            }
                        }).show();
                    break;
                case 1:
                    // Asks for confirmation before removal; cancel removes nothing.
                    new AlertDialog.Builder(context)
                        .setMessage("")
                        .setPositiveButton(R.string.ok_text,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog,int which)
                                {
                                    if (dataCenter != null)
                                    {
                                        // Every entry whose id equals IDString is handled, not
                                        // only the first one.
                                        for(int i = 0;i < ledsOutlines.size();i++)
                                        {
                                            if(ledsOutlines.get(i).getId().equals(IDString))
                                            {
                                                // A node with children is removed as a whole group,
                                                // a node with a parent is taken out of that parent's
                                                // group, and any other node is removed on its own;
                                                // in the first and last cases the listener gets
                                                // IDString twice.
                                                if(ledsOutlines.get(i).isMhasChild() == true)
                                                {
                                                    mylistener.addIDs(IDString, IDString);
                                                    byte[] groupID = IDString.getBytes();
                                                    dataCenter.removeGroup(groupID);
                                                }
                                                else if(ledsOutlines.get(i).isMhasParent() == true)
                                                {
                                                    // Finds the parent by id. The listener gets the
                                                    // parent id first, and DataCenter gets the parent
                                                    // and child ids as bytes. Example: child X with
                                                    // parent G sends removeFromGroup(G, X).
                                                    for(int j=0;j<ledsOutlines.size();j++)
                                                    {
                                                        if(ledsOutlines.get(j).getId().equals(ledsOutlines.get(i).getParent()))
                                                        {
                                                            mylistener.addIDs(ledsOutlines.get(j).getId(), IDString);
                                                            byte[] groupID = ledsOutlines.get(j).getId().getBytes();
                                                            byte[] nodeID = IDString.getBytes();
                                                            dataCenter.removeFromGroup(groupID, nodeID);
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    mylistener.addIDs(IDString, IDString);
                                                    byte[] nodeID = IDString.getBytes();
                                                    dataCenter.removeLight(nodeID);
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                       Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" , 200).show();
                                    }
                                }
                            })
                        .setNegativeButton(R.string.cancel_text,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog,int which) 
                                {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                // Index 2, and any other position, closes the menu.
                default:
                    dismiss();
                    break;
                }
            }
        });
        
        // Called here, so constructing the dialog also displays it.
        show();
    }
    
    /**
     * Puts each label in its own map under the single key named in the from array, so
     * SimpleAdapter writes it into text01 of menu_list_item; list rows keep the order of
     * menuNames.
     */
    private ListAdapter getMenuAdapter(ArrayList<String> menuNames) 
    {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNames.size(); i++) 
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("", menuNames.get(i));
            data.add(map);
        }
        SimpleAdapter simperAdapter = new SimpleAdapter(context, data,
                R.layout.menu_list_item, new String[] { "" },
                new int[] { R.id.text01 });
        return simperAdapter;
    }
    
    /**
     * Validates a new name and, if it is accepted, sends the rename itself, so the caller only
     * notifies the listener. It returns the name, or null after a toast when the name is empty,
     * fails the pattern or is already in use.
     */
    private String checkName(String str)
    {
        String temp = null;
        // The caller trims the input first, so text made only of whitespace ends up in this
        // branch.
        if(str.length()<=0)
        {
            Toast.makeText(context, "", 200).show();
            temp = null;
        }
        else
        {
            boolean b = isInputRight(str);
            if(b)
            {
                // 检查是否有重复的名称 
                boolean isExist = false;
                // The duplicate check compares trimmed stored ids with the name; a match with any
                // node, including the current one, rejects it. Example: renaming a node to its own
                // id returns null.
                for (int i=0;i<ledsOutlinesCount.size();i++)
                {
                    if(ledsOutlinesCount.get(i).getId().trim().equals(str))
                    {
                        isExist = true;
                        break;
                    }
                }
                if(isExist)
                {
                    Toast.makeText(context, "", 200).show();
                    temp = null;
                }
                else
                {
                    //保存当前的名称
                    for(int i=0;i<ledsOutlinesCount.size();i++)
                    {
                        // Looks up the node being renamed; if no id matches, currentNode keeps
                        // whatever an earlier call stored.
                        if(ledsOutlinesCount.get(i).getId().equals(IDString))
                        {
                            currentNode = ledsOutlinesCount.get(i);
                            break;
                        }
                    }
                    
                    //修改名字
                    byte[] oldName = IDString.getBytes();
                    // Both the old and the new name go to DataCenter as default-charset bytes.
                    byte[] newName = str.getBytes();
                    // Nodes with children are renamed through renameForGroup, all others through
                    // rename.
                    if(currentNode.isMhasChild() == true)
                    {
                        dataCenter.renameForGroup(oldName, newName);
                    }
                    else
                    {
                        dataCenter.rename(oldName, newName);
                    }
                    
                    temp = str;
                }
            }
            else
            {
                // Both branches reject the name; the length over 8 only picks which toast is
                // shown.
                if(str.length() > 8)
                {
                    Toast.makeText(context, "", 200).show();
                    temp = null;
                }
                else
                {
                    Toast.makeText(context, "", 200).show();
                    temp = null;
                }
            }
        }
        return temp;
    }
    
    /**
     * The whole input must match, because matches() anchors at both ends; the pattern is compiled
     * again on every call.
     */
    private boolean isInputRight(String input)
    {
        String eL = "";
        Pattern p = Pattern.compile(eL); 
        Matcher m = p.matcher(input);
        return m.matches();
    }
}
