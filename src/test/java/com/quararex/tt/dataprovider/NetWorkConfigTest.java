package com.quararex.tt.dataprovider;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
