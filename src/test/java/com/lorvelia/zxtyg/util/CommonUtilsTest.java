/*
 * Checks CommonUtils' contact validators on sample inputs: an eleven-digit mobile number, a
 * hyphenated area-code landline, and an email with and without a top-level domain.
 */
package com.lorvelia.zxtyg.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact checks of the feedback and booking forms. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void contactChecks() {
		assertTrue(CommonUtils.isMobileNumber("13812345678"));
		// Ten digits, one short of the accepted mobile sample, is rejected.
		assertFalse(CommonUtils.isMobileNumber("1381234567"));
		assertFalse(CommonUtils.isMobileNumber("0755-12345678"));
		// isPhoneNumber accepts both the landline and the mobile form, unlike isMobileNumber.
		assertTrue(CommonUtils.isPhoneNumber("0755-12345678"));
		assertTrue(CommonUtils.isPhoneNumber("13812345678"));
		assertFalse(CommonUtils.isPhoneNumber("12345"));
		assertTrue(CommonUtils.isEmail("me@example.com"));
		assertFalse(CommonUtils.isEmail("me@example"));
	}
}
