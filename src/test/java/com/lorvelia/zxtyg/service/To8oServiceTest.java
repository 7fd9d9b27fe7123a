package com.lorvelia.zxtyg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.entity.SerchFilter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 14: the city list for SelectCityActivity, grouped by letter, with one initial per row. */
@RunWith(RobolectricTestRunner.class)
public class To8oServiceTest {

	@Test
	public void citiesAreGroupedUnderTheirLetterAndTheLetterBarFindsTheGroup() {
		Robolectric.buildService(To8oService.class).create().get().loadCities();

		To8toApplication app = To8toApplication.getInstance();
		assertTrue(app.isReady());
		ArrayList<Object> rows = app.getObjects();
		ArrayList<String> initials = app.getHistory();
		assertEquals(rows.size(), initials.size());
		// SelectCityActivity puts the located city in front of these rows, so the first initial equal to
		// the tapped letter (that of the row before the header) gives the header's place in its list
		for (String letter : app.getKeywords()) {
			int row = initials.indexOf(letter.toLowerCase()) - 1;
			assertEquals(letter, rows.get(row));
			SerchFilter first = (SerchFilter) rows.get(row + 1);
			assertTrue(first.pinyin.startsWith(letter));
		}
	}
}
