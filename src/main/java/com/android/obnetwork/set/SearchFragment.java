/*
 * Supplies the Search page's view and does nothing else; the three OnMainListener callbacks are
 * empty.
 */
package com.android.obnetwork.set;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.obnetwork.R;

/**
 * Static page of the settings' Search entry. It implements OnMainListener only because
 * Set_Config casts every attached fragment to it; it has nothing to do on those calls.
 */
public class SearchFragment extends Fragment implements OnMainListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.search_fragment, container, false);
	}

	@Override
	public void dismiss(int state) {

	}

	@Override
	public void onMainAction() {

	}

	@Override
	public void reflesh() {

	}

}
