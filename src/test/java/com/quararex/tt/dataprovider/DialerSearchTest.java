package com.quararex.tt.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.quararex.tt.adapter.FilterResult;
import com.quararex.tt.util.ContactSearchIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The dial pad's search (MainCalllogActivity types digits, DataCenter.searchTelNumber) finds
 * contacts of the app's search index by the T9 digits of their names and by their numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerSearchTest {

	private static FilterResult search(String digits) throws Exception {
		final BlockingQueue<FilterResult> results = new ArrayBlockingQueue<FilterResult>(4);
		DataChangeListener listener = new DataChangeListener() {
			public void OnDataChange(int type, int flags, Object obj) {
				if (type == 3) {
					results.offer((FilterResult) obj);
				}
			}
		};
		DataCenter.registerObserver(listener);
		try {
			DataCenter.searchTelNumber(digits);
			// the search runs after a delay that grows with the loaded contacts: let the clock run
			for (int i = 0; i < (digits == null ? 5 : 25); i++) {
				org.robolectric.shadows.ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				FilterResult r = results.poll(200, TimeUnit.MILLISECONDS);
				if (r != null) {
					return r;
				}
			}
			return null;
		} finally {
			DataCenter.unregisterObserver(listener);
		}
	}

	private static ContactInfo3 contact(String name, String number) {
		ContactInfo3 c = new ContactInfo3();
		c.displayName = name;
		c.addPhone(number, (short) 2);
		return c;
	}

	@Test
	public void digitsFindContactByNameAndByNumber() throws Exception {
		ContactInfo3 zhang = contact("张三", "13812345678");
		ContactInfo3 li = contact("Li Si", "15900001111");
		Vector contacts = new Vector();
		contacts.add(zhang);
		contacts.add(li);
		ContactSearchIndex.setContacts(contacts);

		FilterResult byName = search("94");
		assertNotNull(byName);
		assertEquals(1, byName.getItems().size());
		assertEquals(zhang, byName.getItems().get(0));

		FilterResult byNumber = search("0000");
		assertEquals(1, byNumber.getItems().size());
		assertEquals(li, byNumber.getItems().get(0));

		assertEquals(0, search("999999").getItems().size());
	}

	@Test
	public void searchSentRightAfterTheStartReachesTheSearchThread() {
		// as DataCenter.init starts it, and a keyword typed at once is sent through its handler
		SearchThread thread = new SearchThread();
		thread.restart();
		assertSame(thread, thread.handler.getLooper().getThread());
	}

	@Test
	public void typedNumberShowsItsLocationAndNullSearchesNothing() throws Exception {
		File dic = File.createTempFile("phonedic", ".txt");
		dic.deleteOnExit();
		FileOutputStream out = new FileOutputStream(dic);
		out.write("1381234\tBeijing\n010\tBeijing\n".getBytes("UTF-8"));
		out.close();
		System.setProperty("tt.phonedic", dic.getPath());
		try {
			assertEquals("Beijing", search("13812345678").getKeyword());
			assertEquals("", search("13999999999").getKeyword());
		} finally {
			System.clearProperty("tt.phonedic");
		}
		assertNull(search(null));
	}
}
