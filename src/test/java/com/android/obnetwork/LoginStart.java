/*
 * Finds the app's launcher Activity through the PackageManager, starts it with a launcher intent
 * and then only reads and prints results. It asserts nothing, so it passes whatever it finds.
 */
package com.android.obnetwork;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app's launcher activity, as the manifest names it, with the
 * phone's Wi-Fi on this machine, lets it search once (about 12 s) and prints the gateways the
 * login screen lists. The gateway stand-in must already run (README's other command).
 * Not a unit test (Surefire's default patterns skip it): mvn -B test -Dtest=LoginStart
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStart
{
	@Test
	public void start() throws Exception
	{
		AppTestSupport.wifiOnThisMachine();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		// The intent is pointed at the resolved class, so the Activity gets the same intent the
		// system would deliver.
		launch.setClassName(app, launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(type, launch).setup().get();
		System.out.println("Started " + app.getClass().getName() + " / " + type.getName() + ", searching for gateways...");

		// Taken right after setup, so this is the dialog the screen opened while starting, or null
		// if it opened none.
		final Dialog search = ShadowDialog.getLatestDialog();
		// The result is ignored: after 20 s the names are printed whether or not the dialog
		// closed.
		AppTestSupport.pumpUntil(20000, () -> search == null || !search.isShowing());

		AdapterView<?> flow = (AdapterView<?>) screen.findViewById(R.id.viewflow);
		List<String> names = new ArrayList<String>();
		// Each child of the view flow is one page built from the adapter, so this collects one
		// name per page.
		for (int i = 0; i < flow.getChildCount(); i++)
		{
			View page = flow.getChildAt(i);
			names.add(((TextView) page.findViewById(R.id.TextView02)).getText().toString().trim());
		}
		System.out.println("Gateways found: " + (names.isEmpty() ? "none (is the gateway stand-in running?)" : String.join(", ", names)));
	}
}
