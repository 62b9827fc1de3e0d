package com.quararex.tt.mibar.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * UI updates of the hall: 2 the first page of hosts, 1 a further page, 3 a load that failed or
 * found no more, 15 portraits changed.
 */
class HallHandler extends Handler {

	final MibarHallActivity activity;

	HallHandler(MibarHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: {
			activity.listView.completeRefresh(activity.dataProvider);
			ArrayList hosts = (ArrayList) msg.getData().getSerializable("data0");
			activity.dataList.clear();
			if (hosts != null) {
				activity.dataList.addAll(hosts);
			}
			activity.adapter.notifyDataSetChanged();
			if (msg.getData().getBoolean("more")) {
				activity.listView.setFooterState(4);
			} else {
				activity.listView.setFooterState(3);
			}
			break;
		}
		case 1: {
			ArrayList hosts = (ArrayList) msg.getData().getSerializable("data0");
			if (hosts != null) {
				activity.dataList.addAll(hosts);
			}
			activity.adapter.notifyDataSetChanged();
			if (msg.getData().getBoolean("more")) {
				activity.listView.setFooterState(2);
			} else {
				activity.listView.setFooterState(3);
			}
			break;
		}
		case 3:
			if (activity.listView.getState() == 2) {
				activity.listView.completeRefresh(null);
			}
			activity.listView.setFooterState(2);
			break;
		case 15:
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
