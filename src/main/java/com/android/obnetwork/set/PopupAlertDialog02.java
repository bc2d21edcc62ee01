/*
 * Pop-up menu for putting one node into a group. It lists the id of every node in
 * ledsOutlinesCount that has children, then an entry that asks for a new group name, then a close
 * entry. The constructor builds these labels from the shared ApplicationUtil lists and calls init,
 * which shows the dialog at once. Choosing a listed group, or entering an accepted new name, sends
 * addToGroup to DataCenter with the group name and this node's id, then reports both to the
 * listener.
 */
package com.android.obnetwork.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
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

public class PopupAlertDialog02 extends AlertDialog
{
    private ListView listView;
    private TextView textView;
    /**
     * Group ids come first, then the two fixed entries, so the click handler finds those entries
     * by counting back from the end.
     */
    private ArrayList<String> menu_name_array = new ArrayList<String>();
    private Activity context;
    private MyListener01  mylistener;
    /**
     * Id of the node being placed into a group; DataCenter receives it as the member id.
     */
    private String IDString;
    private NodeElement currentNode;
    
    private ApplicationUtil applicationUtil;
    private DataCenter dataCenter;
    private ArrayList<NodeElement> ledsOutlinesCount;
    private ArrayList<NodeElement> ledsOutlines;
    

    public PopupAlertDialog02(Activity context, MyListener01 myListener, String id) 
    {
        super(context);
        this.context = context;
        this.mylistener = myListener;
        this.IDString = id;
        
        //获取组名
        applicationUtil = (ApplicationUtil) context.getApplication();
        dataCenter = applicationUtil.getDataCenter();
        ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
        ledsOutlines = applicationUtil.getLedsOutlines();
        // A node counts as a group here when it has children, and those ids become the first
        // labels in list order. Example: groups G1 and G2 give the labels G1, G2 and the two fixed
        // entries, four in all.
        for(int i=0;i<ledsOutlinesCount.size();i++)
        {
            if(ledsOutlinesCount.get(i).isMhasChild() == true)
            {       
                menu_name_array.add(new String(ledsOutlinesCount.get(i).getId()));
            }
        }
        menu_name_array.add(new String("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"));
        menu_name_array.add(new String(""));
        
        init();
    }
    
    /**
     * Inflates the same list layout, sets a caption in its textview, binds the labels, wires the
     * clicks and shows the dialog.
     */
    private void init()
    {
        ViewGroup menuView = (ViewGroup) ((LayoutInflater) context.getSystemService("")).inflate(R.layout.popupwindow01_listview, null, true);
        /** 然后把写好的以布局文件加进来  **/
        setView(menuView);
        
        //对listview的text中加上说明
        textView = (TextView) menuView.findViewById(R.id.textview);
        textView.setText("");
        
        listView = (ListView) menuView.findViewById(R.id.listview);
        listView.setAdapter(getMenuAdapter(menu_name_array));
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) 
            {
                EditText editText = new EditText(context);
                // Position size-2 is the new-name entry and size-1 is close; in the four-entry
                // example these are indices 2 and 3, while 0 and 1 pick G1 and G2.
                if(index == menu_name_array.size()-2)
                {
                    new AlertDialog.Builder(context).setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
                    .setIcon(android.R.drawable.ic_dialog_info).setView(editText)
                    .setPositiveButton(R.string.ok_text,new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Without a DataCenter nothing is checked or sent, and the prompt
                            // still closes.
                            if (dataCenter == null)
                            {
                                   return;
                            }
                            String str = editText.getText().toString().trim();
                            // A rejected name has already shown a toast, so the handler just does
                            // nothing more.
                            boolean temp = checkName(str);
                            if(temp)
                            {
                                //----修改组的情况
                                byte[] oldName = IDString.getBytes();
                                byte[] newName = str.getBytes();
                                    
                                // The group name goes first and the node id second, so the typed
                                // name is passed as the group.
                                dataCenter.addToGroup(newName, oldName);
                                mylistener.addIDs(str, IDString);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel_text,new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                else if(index == menu_name_array.size()-1)
                {
                    // The close entry dismisses the menu without sending anything.
                    dismiss();
                }
                else
                {
                    // The group is added once for each ledsOutlinesCount entry whose id equals
                    // IDString; with no match nothing is sent or reported. Example: choosing index
                    // 0 in the example above sends addToGroup(G1, IDString).
                    for(int i = 0;i<ledsOutlinesCount.size();i++)
                    {
                        if(ledsOutlinesCount.get(i).getId().equals(IDString))
                        {
                            String group = menu_name_array.get(index);
                            byte[] oldName = IDString.getBytes();
                            byte[] newName = group.getBytes();
                            dataCenter.addToGroup(newName, oldName);
                            mylistener.addIDs(group, IDString);
                        }
                    }
                }
            }
        });
        
        show();
    }
    
    /**
     * Each label goes into its own map under the single key named in the from array and is shown
     * in text01; row order follows menuNames.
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
     * Only validates and sends nothing: it returns true when the name is non-empty, matches the
     * pattern and is not the id of any node in ledsOutlinesCount, and shows a toast before every
     * false. Example: typing G1 when G1 already exists returns false.
     */
    private boolean checkName(String str)
    {
        boolean temp = false;
        if(str.length()<=0)
        {
            Toast.makeText(context, "", 200).show();
            temp = false;
        }
        else
        {
            boolean b = isInputRight(str);
            if(b)
            {
                boolean isExist = false;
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
                    temp = false;
                }
                else
                {
                    temp = true;
                }
            }
            else
            {
                // Both branches reject the name; the length over 8 only picks which toast is
                // shown.
                if(str.length() > 8)
                {
                    Toast.makeText(context, "", 200).show();
                    temp = false;
                }
                else
                {
                    Toast.makeText(context, "", 200).show();
                    temp = false;
                }
            }
        }
        return temp;
    }
    
    /**
     * The whole input must match, because matches() anchors at both ends; the pattern is compiled
     * on every call.
     */
    private boolean isInputRight(String input)
    {
        String eL = "";
        Pattern p = Pattern.compile(eL); 
        Matcher m = p.matcher(input);
        return m.matches();
    }
}
