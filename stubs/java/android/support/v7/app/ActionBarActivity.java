package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the appcompat-v7 ActionBarActivity, which no registry serves. It is support-v4's
 * FragmentActivity whose support action bar is the platform action bar of the activity's theme.
 */
public class ActionBarActivity extends FragmentActivity {

	/**
	 * Gives the platform ActionBar; appcompat's version returns its own support ActionBar class.
	 */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
