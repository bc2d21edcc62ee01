/*
 * Callbacks the host activity implements; DeviceFragment and InternetFragment obtain it by casting
 * in onAttach.
 */
package com.android.obnetwork.set;

public interface MyListener01 {

	public void set(boolean flag);
	
	public void addIDs(String ledID,String groupID);
}
