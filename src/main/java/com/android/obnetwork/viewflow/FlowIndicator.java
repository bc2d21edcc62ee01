package com.android.obnetwork.viewflow;

/**
 * An indicator that follows a ViewFlow and receives its switch and scroll callbacks.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	/**
	 * Sets a the flow of this indicator through the <code>ViewFlow</code>
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Callback for moving the Indicated position
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
