/*
 * Lets a list view take an empty-state view through setOwnEmptyView, a method name kept apart from
 * setEmptyView.
 */
package com.quararex.tt.group.ui;

import android.view.View;

public interface EmptyViewSetter {
    void setOwnEmptyView(View view);
}
