/*
 * Stand-in for ViewPagerIndicator's TabPageIndicator.
 * One tab per pager page, titled by the adapter; a tap shows its page and marks the tab.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends LinearLayout {

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows one tab per page of the pager. */
	public void setViewPager(final ViewPager pager) {
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setTextColor(Color.WHITE);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(8, 16, 8, 16);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
					mark(page);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		mark(pager.getCurrentItem());
	}

	private void mark(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == page);
			getChildAt(i).setBackgroundColor(i == page ? 0xFF2E7D32 : Color.TRANSPARENT);
		}
	}
}
