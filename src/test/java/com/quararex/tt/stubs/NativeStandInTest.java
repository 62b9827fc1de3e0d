package com.quararex.tt.stubs;

import static org.junit.Assert.assertEquals;

import com.quararex.tt.service.NetWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeStandInTest {

	@Test
	public void dialerDigitsFindContactThroughNetWork() {
		NetWork.ETInitPinyin(0);
		NetWork.ETAddPinyinUser("13812345678", "张三", 0, 0);
		NetWork.ETAddPinyinUser("15900001111", "Li Si", 0, 0);
		int[] found = new int[8];

		assertEquals(1, NetWork.ETSearchPinyinUser("97", found, 0));
		assertEquals(0, found[0]);
		assertEquals("zhang chang", NetWork.GetPinYin("长"));
		assertEquals(1, NetWork.ETSearchPinyinUser("0000", found, 0));
		assertEquals(1, found[0]);
	}
}
