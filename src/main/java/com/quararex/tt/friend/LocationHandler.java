/*
 * Applies location-based friend search outcomes, posted as messages, to LocationBasedActivity's
 * list, footer, header and error views. Result pages come as an ArrayList under "data0" and are
 * copied, then filtered by removeSelfAndBlank. Most codes set filterEnabled back to true. Code 11
 * replaces or appends according to sortMode. Codes 13, 14 and 17 step sortMode back by one.
 * isRetrying decides whether the list or the error layout ends up visible.
 */
package com.quararex.tt.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;

import java.util.ArrayList;

/**
 * 处理基于位置查找好友的结果消息
 */
class LocationHandler extends Handler {
 
    final LocationBasedActivity activity;

    LocationHandler(LocationBasedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                // Completes the list's refresh state before the new first page is applied.
                activity.listView.completeRefresh(null);
                activity.filterEnabled = true;
                Bundle bundle = msg.getData();
                if (null != bundle) {
                    // The copy lets removeSelfAndBlank edit it without changing the bundle's list.
                    // A missing "data0" makes this constructor throw NullPointerException.
                    ArrayList friends = new ArrayList<>(
                            (ArrayList) bundle
                                    .getSerializable("data0"));
                    activity.removeSelfAndBlank(friends);
                    // Footer state 4 is set when entries remain after filtering and 3 when none
                    // do. In the empty case the previous items stay in place.
                    if (friends.size() > 0) {
                        activity.items = friends;
                        activity.adapter.setItems(activity.items);
                        activity.adapter.notifyDataSetChanged();

                        activity.listView.setFooterState(4);
                    } else {
                        activity.listView.setFooterState(3);
                    }
                }
                // sortMode resets to 0 after every code 10 message, even when the bundle was null.
                activity.sortMode = 0;
                activity.listView.resetFooter();
                break;
            }
            case 11: {
                activity.filterEnabled = true;
                Bundle bundle = msg.getData();
                if (null != bundle) {
                    ArrayList friends = new ArrayList<>(
                            (ArrayList) bundle
                                    .getSerializable("data0"));
                    activity.removeSelfAndBlank(friends);
                    if (friends.size() != 0) {
                        // In sortMode 1 the filtered page replaces the list. Any other mode
                        // appends it, so 20 existing items plus a page of 10 give 30.
                        if ((activity.sortMode == 1)) {
                            activity.items = friends;
                            activity.adapter.setItems(activity.items);
                        } else {
                            activity.items.addAll(friends);
                        }
                        activity.adapter.notifyDataSetChanged();
                    }
                }
                activity.listView.setFooterState(4);
                if ((activity.sortMode == 1)) {
                    // The friend provider is given to the footer only in sortMode 1; other modes
                    // clear it with null.
                    activity.listView.setFooterData(activity.friendProvider);
                } else {
                    activity.listView.setFooterData(null);
                }
                // A page that arrives during a retry swaps the error layout back out for the list.
                if (activity.isRetrying) {
                    activity.isRetrying = false;
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.errorLayout.setVisibility(View.GONE);
                }
                break;
            }

            case 12: {
                activity.filterEnabled = true;
                // Footer state 5 marks this outcome; during a retry the error layout replaces the
                // list.
                activity.listView.setFooterState(5);
                if ((activity.sortMode == 1)) {
                    activity.listView.setFooterData(activity.friendProvider);
                } else {
                    activity.listView.setFooterData(null);
                }
                if (activity.isRetrying) {
                    activity.isRetrying = false;
                    activity.listView.setVisibility(View.GONE);
                    activity.errorLayout.setVisibility(View.VISIBLE);
                }
                break;
            }

            case 15: {
                // Code 15 only redraws the existing items.
                activity.adapter.notifyDataSetChanged();
                break;
            }
            case 16: {
                activity.listView.setHeaderState(2);
                break;
            }
            case 17: {

                activity.filterEnabled = true;

                // sortMode drops by one, e.g. from 1 to 0. Later code 11 results then append and
                // set no footer data.
                activity.sortMode--;
                activity.listView.setFooterData(null);
                Toast.makeText(activity, R.string.yinyuan_location_timeout,
                        Toast.LENGTH_SHORT).show();

                // The retry flag is cleared without changing which view is visible, unlike codes
                // 11 and 12.
                if (activity.isRetrying) {
                    activity.isRetrying = false;
                }
                break;
            }
            case 14: {
                activity.filterEnabled = true;
                activity.sortMode--;
                activity.listView.setFooterData(null);
                // Shows managed dialog 22, the one closed by LocationCancelDialogListener and by
                // LocationSettingsListener after it opens location settings.
                activity.showDialog(22);
                if (activity.isRetrying) {
                    activity.isRetrying = false;
                }
                break;
            }
            case 13: {
                activity.filterEnabled = true;

                activity.sortMode--;
                activity.listView.setFooterData(null);
                Toast.makeText(activity, R.string.friend_yinyuan_unlogin,
                        Toast.LENGTH_SHORT).show();

                if (activity.isRetrying) {
                    activity.isRetrying = false;
                }
                break;
            }
            case 8214: {
                // msg.obj must be a non-null Integer. Only the value 1 shows the report success
                // toast; other values stay silent.
                if (((Integer) msg.obj).intValue() == 1) {
                    Toast.makeText(activity, R.string.report_user_success,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }            
            default: {
                break;
            }
        }
    }
}
