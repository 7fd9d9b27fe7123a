package com.lorvelia.zxtyg.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The letter bar of the city list finds a city by the lowercase initial of its name. */
@RunWith(RobolectricTestRunner.class)
public class PinyinHelperTest {

	@Test
	public void firstInitialIsTheLowercaseLetterOfTheFirstCharacter() {
		assertEquals("s", PinyinHelper.toInitials("深圳")[0]);
		assertEquals("z", PinyinHelper.toInitials("深圳")[1]);
		assertEquals("b", PinyinHelper.toInitials("北京")[0]);
		// the reading of a city name, not the first one of the dictionary (zhong)
		assertEquals("c", PinyinHelper.toInitials("重庆")[0]);
		// header rows pass the group letter itself, in upper or lower case
		assertEquals("b", PinyinHelper.toInitials("B")[0]);
		assertEquals("{", PinyinHelper.toInitials("{\"status\":1}")[0]);
		assertEquals("", PinyinHelper.toInitials("")[0]);
	}
}
