package com.quararex.tt.dataprovider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NetWorkConfigTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startLeavesCurrentConfigAndClearingRestoresIt() {
		assertEquals(0, NetWorkConfig.checkNetworkConfigVersion());

		NetWorkConfig.writeDBData(app, "{\"versionType\":2}");
		assertEquals(2, NetWorkConfig.checkNetworkConfigVersion());

		NetWorkConfig.clearNetworkConfig();
		assertEquals(0, NetWorkConfig.checkNetworkConfigVersion());
	}

	@Test
	public void oldConfigOnTheRetiredAddressCountsAsVersionThree() {
		NetWorkConfig.writeDBData(app, "{\"Ip1\":\"203.0.113.35\",\"Ip2\":\"203.0.113.35\"}");
		assertEquals(3, NetWorkConfig.checkNetworkConfigVersion());

		NetWorkConfig.writeDBData(app, "{\"Ip1\":\"203.0.113.35\",\"Ip2\":\"198.51.100.7\"}");
		assertEquals(1, NetWorkConfig.checkNetworkConfigVersion());
	}

	@Test
	public void unreadableConfigCountsAsMissing() {
		NetWorkConfig.writeDBData(app, "not json");
		assertEquals(1, NetWorkConfig.checkNetworkConfigVersion());
	}

	/** A database kept from version 5 is upgraded with the network and VoIP config tables that the app reads. */
	@Test
	public void upgradeFromVersionFiveAddsTheConfigTables() {
		final File stored = app.getDatabasePath("ttong-v5.db");
		stored.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(stored, null);
		old.execSQL("CREATE TABLE ttcalls (_id INTEGER PRIMARY KEY)");
		old.setVersion(5);
		old.close();
		SQLiteDatabase db = new DatabaseHelper(new ContextWrapper(app) {
			@Override
			public File getDatabasePath(String name) {
				return stored;
			}
		}).getWritableDatabase();
		DatabaseHelper.mOldVersion = 0;
		db.query("ttnetworkconfig", null, null, null, null, null, null).close();
		db.query("ttvoipconfig", null, null, null, null, null, null).close();
		db.close();
	}
}
