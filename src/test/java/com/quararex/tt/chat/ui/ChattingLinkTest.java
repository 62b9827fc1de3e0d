package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Web addresses and phone numbers in an own text: a tap offers them, and each offer does what it reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChattingLinkTest {

	/** A finger's tap on the character at offset of the laid-out text. */
	static AlertDialog tap(TextView view, int offset) {
		Layout layout = view.getLayout();
		int line = layout.getLineForOffset(offset);
		float x = view.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2;
		float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Signs in, sends the text to the peer's chat and gives the shown message's text view, laid out. */
	private static TextView sentText(String sent) throws Exception {
		ChatTestSupport.signIn();
		ChattingActivity a = ChattingTest.open(ChattingTest.PEER);
		((EditText) a.findViewById(R.id.chatting_input)).setText(sent);
		a.findViewById(R.id.chatting_send_btn).performClick();
		ListView list = (ListView) a.findViewById(R.id.chatting_list);
		for (int i = 0; i < 1200 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return (TextView) list.getChildAt(0).findViewById(R.id.msg_content_text_right);
	}

	@Test
	public void aTapOnAnAddressOrANumberInAnOwnTextOffersItsActions() throws Exception {
		String sent = "Timetable: http://ferry.example.org/times?day=sat [smile] call me on 13900001234";
		TextView text = sentText(sent);
		Spanned shown = (Spanned) text.getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		Application app = RuntimeEnvironment.getApplication();

		tap(text, sent.indexOf("ferry")).getListView().performItemClick(null, 0, 0);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://ferry.example.org/times?day=sat", browser.getDataString());

		AlertDialog number = tap(text, sent.indexOf("139"));
		assertEquals("13900001234", shadowOf(number).getTitle().toString());
		assertEquals("Phone call", number.getListView().getAdapter().getItem(0));
		number.getListView().performItemClick(null, 0, 0);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900001234", call.getDataString());
		tap(text, sent.indexOf("139")).getListView().performItemClick(null, 2, 2);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("13900001234", clipboard.getText().toString());
	}

	/** An address keeps the case of its path and query; only its scheme is lowercased. */
	@Test
	public void aTappedAddressOpensWithTheCaseOfItsPath() throws Exception {
		String sent = "Http://ferry.example.org/Times?Day=Sat";
		TextView text = sentText(sent);
		tap(text, sent.indexOf("ferry")).getListView().performItemClick(null, 0, 0);
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://ferry.example.org/Times?Day=Sat", browser.getDataString());
	}
}
