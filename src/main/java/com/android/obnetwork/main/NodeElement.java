/*
 * Holds one outline row's data in mutable fields that views and screens read and change through
 * getters and setters, with no checks and no copies.
 */
package com.android.obnetwork.main;

/**
 * One row of the device outline: a light, a socket, a group, or a category row
 * ("SMARTLIGHTING", "SMARTSOCKET").
 */
public class NodeElement
{
	private String id;
	private String outlineTitle;
	private boolean mhasParent;
	private boolean mhasChild;
	private String parent;
	private int level;
	private boolean expanded;
	private boolean state;
	/**
	 * Device type from the state reply; 0 until one sets it.
	 */
	private int type = 0;
	/**
	 * The device's describe bytes as unsigned values. Callers change the array in place.
	 */
	private int[] describe = new int[8];
	
	/**
	 * The constructor leaves type at 0 and describe at eight zeros; both are set separately.
	 */
	public NodeElement(String id, String outlineTitle, boolean mhasParent, boolean mhasChild,
			String parent, int level, boolean expanded, boolean state)
	{
		this.id = id;
		this.outlineTitle = outlineTitle;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
		this.state = state;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getOutlineTitle()
	{
		return outlineTitle;
	}

	public void setOutlineTitle(String outlineTitle)
	{
		this.outlineTitle = outlineTitle;
	}

	public boolean isMhasParent()
	{
		return mhasParent;
	}

	public void setMhasParent(boolean mhasParent)
	{
		this.mhasParent = mhasParent;
	}

	public boolean isMhasChild()
	{
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild)
	{
		this.mhasChild = mhasChild;
	}

	public String getParent()
	{
		return parent;
	}

	public void setParent(String parent)
	{
		this.parent = parent;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	/**
	 * state is only the value last stored; nothing here keeps it in step with describe.
	 */
	public boolean isState()
	{
		return state;
	}

	public void setState(boolean state)
	{
		this.state = state;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Returns the array itself, not a copy.
	 */
	public int[] getDescribe()
	{
		return describe;
	}

	/**
	 * This replaces the array: an array got earlier from getDescribe keeps its old values and no
	 * longer changes this node. Readers such as ColorPickView.setColor index up to 5, so the array
	 * needs at least six entries.
	 */
	public void setDescribe(int[] describe)
	{
		this.describe = describe;
	}
}
