package android.support.v4.view;

import android.view.Gravity;

/**
 * Stand-in for the support library's GravityCompat, which no registry serves in the support-v4
 * version used here.
 */
public class GravityCompat {

	public static final int START = Gravity.START;
}
