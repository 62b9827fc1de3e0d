package scratch;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.quararex.tt.TTApp;
import com.quararex.tt.friend.FriendFollowActivity;
import com.quararex.tt.friendmsg.dataprovider.FriendDBHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void t() {
		FriendDBHelper db = new FriendDBHelper("friend_list", TTApp.appContext, 1);
		ContentValues row = new ContentValues();
		row.put("FSndaId", 7070L);
		db.insert(row);
		db.close();
		ActivityController<FriendFollowActivity> c = Robolectric.buildActivity(FriendFollowActivity.class).create().start().resume();
		c.visible();
		c.get().findViewById(com.quararex.tt.R.id.list_friend_list).setVisibility(View.VISIBLE);
		c.get().findViewById(com.quararex.tt.R.id.relativeNoCallLog).setVisibility(View.GONE);
		try { org.robolectric.shadows.ShadowLooper.idleMainLooper(); c.get().getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); System.out.println("SCRATCH visible ok"); } catch (Throwable e) { System.out.println("SCRATCH " + e); }
		android.widget.ListView lv = (android.widget.ListView) c.get().findViewById(com.quararex.tt.R.id.list_friend_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) { System.out.println("SCRATCH item " + i); walk(lv.getAdapter().getView(i, null, lv), ""); }
	}
	static void walk(View v, String ind) {
		String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
		if (v instanceof RelativeLayout) {
			try {
				v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				System.out.println("SCRATCH " + ind + "RL ok " + name);
			} catch (Throwable e) {
				System.out.println("SCRATCH " + ind + "RL FAIL " + name + " " + e);
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					View ch = g.getChildAt(i);
					System.out.println("SCRATCH    child " + (ch.getId() > 0 ? ch.getResources().getResourceEntryName(ch.getId()) : "-") + " " + ch.getClass().getSimpleName() + " rules " + java.util.Arrays.toString(((RelativeLayout.LayoutParams) ch.getLayoutParams()).getRules()));
				}
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), ind + " ");
		}
	}
}
