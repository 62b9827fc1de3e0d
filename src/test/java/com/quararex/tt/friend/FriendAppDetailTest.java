package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friend.dataprovider.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FriendAppDetailActivity as the app grid opens it: the app item under "app_item". */
@RunWith(RobolectricTestRunner.class)
public class FriendAppDetailTest {

	static FriendAppDetailActivity open(int type) {
		AppItem app = new AppItem();
		app.setId(31L);
		app.setName("Chess");
		app.setType(type);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendAppDetailActivity.class);
		intent.putExtra("app_item", app);
		return Robolectric.buildActivity(FriendAppDetailActivity.class, intent).setup().get();
	}

	@Test
	public void detailShowsAppAndOffersDownload() {
		FriendAppDetailActivity detail = open(0);
		assertEquals("Chess", ((TextView) detail.findViewById(R.id.textview_title)).getText().toString());
		Button download = (Button) detail.findViewById(R.id.btn_download);
		assertTrue(download.isEnabled());
		assertEquals(detail.getString(R.string.app_detail_download), download.getText().toString());
	}

	@Test
	public void appBeingDownloadedCannotBeDownloadedAgain() {
		Button download = (Button) open(2).findViewById(R.id.btn_download);
		assertFalse(download.isEnabled());
	}
}
