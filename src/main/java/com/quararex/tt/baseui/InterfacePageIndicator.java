package com.quararex.tt.baseui;

import android.support.v4.view.ViewPager;

/**
 * A page indicator that is itself the ViewPager's page listener and forwards page events to the
 * listener it is given.
 */
public interface InterfacePageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
