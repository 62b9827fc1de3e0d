/*
 * Callback fired by GroupDeleteClickListener when a group row's delete button is tapped.
 */
package com.quararex.tt.mainfriend.adapter;

import android.view.View;

import com.quararex.tt.group.data.GroupData;

public interface GroupActionListener
{

    public abstract void onDeleteClick(View view, GroupData groupdata);
}
