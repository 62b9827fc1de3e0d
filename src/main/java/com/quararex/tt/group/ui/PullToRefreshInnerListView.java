/*
 * A ResizeListView tied to an owning PullToRefreshListView. Calls to setEmptyView are passed to
 * the owner, while setOwnEmptyView reaches the list's own inherited setEmptyView, so code that
 * wants the inner list itself to hold the empty view must call setOwnEmptyView.
 */
package com.quararex.tt.group.ui;

import com.quararex.tt.sns.baseui.PullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.quararex.tt.baseui.ResizeListView;

class PullToRefreshInnerListView extends ResizeListView implements EmptyViewSetter {
	
	final PullToRefreshListView owner;

	public PullToRefreshInnerListView(PullToRefreshListView context,
			Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		owner = context;
	}
	
	public void setOwnEmptyView(View emptyView) {
		super.setEmptyView(emptyView);
	}
	
    /**
     * Widens getContextMenuInfo to public so other classes can read the menu info.
     */
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return super.getContextMenuInfo();
    }
    
    public void setEmptyView(View emptyView) {
    	owner.setEmptyView(emptyView);
    }

}
