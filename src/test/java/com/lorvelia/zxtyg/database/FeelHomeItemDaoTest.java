package com.lorvelia.zxtyg.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvelia.zxtyg.entity.TFeelHomeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 3D favourites table: add a gallery item, find it, remove it. */
@RunWith(RobolectricTestRunner.class)
public class FeelHomeItemDaoTest {

	@Before
	public void freshHelper() {
		// the helper is a process-wide singleton; each test has a new application
		DatabaseHelper.instance = null;
	}

	@Test
	public void savedItemIsFoundUntilDeletedById() {
		FeelHomeItemDao dao = new FeelHomeItemDao();
		assertEquals(1, dao.save(new TFeelHomeItem("深圳", "2016", "设计师", "42", "http://img/42.jpg", "http://page/42")));
		assertEquals(1, dao.save(new TFeelHomeItem("北京", "2016", "设计师", "43", "http://img/43.jpg", "http://page/43")));
		// the id is the key: the same item cannot be added twice
		assertEquals(-1, dao.save(new TFeelHomeItem("深圳", "2016", "设计师", "42", "http://img/42.jpg", "http://page/42")));

		assertEquals("http://page/42", dao.findFirstByField("id", "42").getUrl());
		assertEquals(2, dao.findAll().size());

		assertEquals(1, dao.deleteByField("id", "42"));
		assertNull(dao.findFirstByField("id", "42"));
		assertEquals(0, dao.deleteByField("id", "42"));
		assertEquals(1, dao.findAll().size());
	}
}
