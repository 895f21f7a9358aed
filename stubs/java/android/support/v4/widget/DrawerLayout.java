package android.support.v4.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout, which no registry serves in the support-v4
 * version used here. The first child is the content; the child laid out with gravity start is the
 * drawer, hidden until it is opened, shown over the content while open, with the drawer shadow
 * laid over the content.
 */
public class DrawerLayout extends FrameLayout {

	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	private DrawerListener listener;
	private Drawable shadow;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findDrawer(Gravity.START).setVisibility(GONE);
	}

	public void setDrawerShadow(int resId, int gravity) {
		shadow = getResources().getDrawable(resId);
	}

	public void setDrawerListener(DrawerListener drawerListener) {
		listener = drawerListener;
	}

	public boolean isDrawerOpen(View drawerView) {
		return drawerView.getVisibility() == VISIBLE;
	}

	public boolean isDrawerOpen(int gravity) {
		return isDrawerOpen(findDrawer(gravity));
	}

	/**
	 * This stub shows the drawer and calls the listener at once. The support library slides the
	 * drawer open and calls onDrawerOpened once it settles.
	 */
	public void openDrawer(int gravity) {
		View drawerView = findDrawer(gravity);
		if (!isDrawerOpen(drawerView)) {
			drawerView.setVisibility(VISIBLE);
			getChildAt(0).setForeground(shadow);
			if (listener != null) {
				listener.onDrawerOpened(drawerView);
			}
		}
	}

	public void closeDrawer(int gravity) {
		closeDrawer(findDrawer(gravity));
	}

	public void closeDrawer(View drawerView) {
		if (isDrawerOpen(drawerView)) {
			drawerView.setVisibility(GONE);
			getChildAt(0).setForeground(null);
			if (listener != null) {
				listener.onDrawerClosed(drawerView);
			}
		}
	}

	private View findDrawer(int gravity) {
		int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
			if ((Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == absolute) {
				return child;
			}
		}
		throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
	}
}
