/*
 * Feeds JsonParser hand-built JSONObjects and checks the entities it returns, mostly inside the
 * status/content envelope that ok() builds. Each test covers one server answer: case lists, the
 * city list, the success flag, the style filters, the estate and company pages, and the new and
 * old DIY cases. The failure tests pass status 0, a missing status or a missing key, and show
 * whether the parser returns null, false, a shorter list or leaves state alone. loadFilterLists
 * writes static lists of To8toApplication, so that test resets them before calling it. The plain
 * Application in @Config lets the parser run without the app's own application class.
 */
package com.lorvelia.zxtyg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.entity.Box;
import com.lorvelia.zxtyg.entity.Filter;
import com.lorvelia.zxtyg.entity.Group;
import com.lorvelia.zxtyg.entity.NewCase;
import com.lorvelia.zxtyg.entity.SerchFilter;
import com.lorvelia.zxtyg.entity.SpacePartJZ;
import com.lorvelia.zxtyg.entity.WholeJZ;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** JsonParser on the {"status":1,"content":...} envelope that HttpRequester hands on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonParserTest {
	private final JsonParser parser = JsonParser.getInstance();

	/**
	 * content is pasted in unescaped, so it must itself be valid JSON. For example, ok("[]") gives
	 * {"status":1,"content":[]}.
	 */
	private static JSONObject ok(String content) throws Exception {
		return new JSONObject("{\"status\":1,\"content\":" + content + "}");
	}

	/**
	 * Every key the whole-house parser reads is set. tel is "t" plus the id, so the asserts can
	 * tell which entry survived (t1), and subcases holds one floor-plan entry.
	 */
	private static String whole(String id) {
		return "{\"id\":\"" + id + "\",\"name\":\"n\",\"likenum\":\"3\",\"commentnum\":\"2\",\"roomtype\":\"r\","
				+ "\"productnum\":\"9\",\"pingmianimg\":\"p.png\",\"area\":\"80\",\"cname\":\"c\",\"style\":\"s\","
				+ "\"tel\":\"t" + id + "\",\"subcases\":[{\"pingmianimg\":\"a.png\"}]}";
	}

	@Test
	public void caseListsReadContentData() throws Exception {
		// Space parts are read from content.data. likenum stays a string ("4"), as the JSON gives
		// it.
		List<SpacePartJZ> parts = parser.getSpacePartJZList(ok("{\"data\":[{\"vrid\":\"7\",\"isnew\":\"1\","
				+ "\"title\":\"Room\",\"likenum\":\"4\"}]}"));
		assertEquals(1, parts.size());
		assertEquals("7", parts.get(0).getVrid());
		assertEquals("4", parts.get(0).getLikenum());

		// A whole-house entry missing a key ends the list; the entries before it stay.
		List<WholeJZ> houses = parser.getWholeJZList(ok("{\"data\":[" + whole("1") + ",{\"id\":\"2\"}," + whole("3") + "]}"));
		assertEquals(1, houses.size());
		assertEquals("t1", houses.get(0).getTel());
		// subcases is kept as the raw JSON array, so its toString equals the input text.
		assertEquals("[{\"pingmianimg\":\"a.png\"}]", houses.get(0).getSubcases().toString());
	}

	@Test
	public void citiesAreSortedByPinyinAndAnErrorGivesNull() throws Exception {
		// The cities go in as shanghai, Beijing, chengdu and come back as Beijing, chengdu,
		// shanghai.
		List<SerchFilter> cities = parser.getSerchFilters(ok("{\"city\":["
				+ "{\"id\":\"1\",\"name\":\"上海\",\"pinyin\":\"shanghai\"},"
				+ "{\"id\":\"2\",\"name\":\"北京\",\"pinyin\":\"Beijing\"},"
				+ "{\"id\":\"3\",\"name\":\"成都\",\"pinyin\":\"chengdu\"}]}"));
		assertEquals("北京", cities.get(0).name);
		assertEquals("成都", cities.get(1).name);
		assertEquals("上海", cities.get(2).name);

		// A city without pinyin makes the whole call return null, not a list without that city. A
		// status-0 answer with no content gives null as well.
		assertNull(parser.getSerchFilters(ok("{\"city\":[{\"id\":\"1\",\"name\":\"上海\"}]}")));
		assertNull(parser.getSerchFilters(new JSONObject("{\"status\":0}")));
	}

	@Test
	public void statusDecidesSuccess() throws Exception {
		// Only status decides: 1 passes even with empty content, 0 fails even with content, and a
		// missing status gives false rather than an exception.
		assertTrue(parser.isSuccess(ok("[]")));
		assertFalse(parser.isSuccess(new JSONObject("{\"status\":0,\"content\":\"busy\"}")));
		assertFalse(parser.isSuccess(new JSONObject("{\"content\":[]}")));
	}

	@Test
	public void filtersGetTheAllEntryFirst() throws Exception {
		// getFilters puts an id-0 全部 entry before the parsed ones, so the server's first filter
		// sits at index 1.
		List<Filter> filters = parser.getFilters(ok("[{\"id\":\"5\",\"name\":\"欧式\"}]"));
		assertEquals("0", filters.get(0).getId());
		assertEquals("全部", filters.get(0).getName());
		assertEquals("5", filters.get(1).id);

		// loadFilterLists fills these static lists. Fresh empty lists let the status-0 call below
		// be checked for leaving them unchanged.
		To8toApplication.selectedFilters = new ArrayList<>();
		To8toApplication.filters = new ArrayList<>();
		// Status 0 changes nothing, even though content holds a style entry.
		parser.loadFilterLists(new JSONObject("{\"status\":0,\"content\":{\"style\":[{\"id\":\"1\"}],\"zxys\":[]}}"));
		assertTrue(To8toApplication.selectedFilters.isEmpty());
		// style feeds selectedFilters and zxys feeds filters. In each list the server's entry
		// lands at index 1, after a leading entry.
		parser.loadFilterLists(ok("{\"style\":[{\"id\":\"1\",\"name\":\"a\"}],\"zxys\":[{\"id\":\"2\",\"name\":\"b\"}]}"));
		assertEquals("全部", To8toApplication.selectedFilters.get(0).getName());
		assertEquals("1", To8toApplication.selectedFilters.get(1).getId());
		assertEquals("2", To8toApplication.filters.get(1).getId());
	}

	@Test
	public void pagesOfEstateAndCompany() throws Exception {
		// The estate page needs every key of every case; one missing key drops the whole answer.
		assertNull(parser.getFindMeInfo(ok("{\"introduce\":\"i\",\"salephone\":\"1\",\"managephone\":\"2\","
				+ "\"cases\":[{\"id\":\"1\"}]}")));

		// The company's tel goes onto each of its cases.
		List<Group> cases = parser.getGongsiInfo(ok("{\"introduce\":\"i\",\"id\":\"8\",\"phone\":\"p\",\"cname\":\"C\","
				+ "\"tel\":\"400\",\"vrcase\":[{\"id\":\"1\",\"name\":\"n\",\"productnum\":\"2\",\"pingmianimg\":\"x.png\","
				+ "\"style\":\"s\",\"roomtype\":\"r\",\"area\":\"9\",\"commentnum\":\"0\",\"subcases\":[],\"cname\":\"D\"}]}"))
				.getList();
		// The case JSON has no tel, so 400 comes from the company. Its own cname D is kept over
		// the company's C.
		assertEquals("400", cases.get(0).tel);
		assertEquals("D", cases.get(0).cname);
	}

	@Test
	public void newCaseParsesAndCanBeSavedToDisk() throws Exception {
		// The box sets neither a scale nor a colour. The asserts show the defaults: wscale 1 and
		// an empty selectcolor. is_paper is read from the box's own subbox entries as replacers.
		// goods comes from the top-level subbox list.
		NewCase newCase = parser.getNewCase(ok("{\"scene\":[{}],\"roted\":true,"
				+ "\"box\":[{\"box_id\":\"b1\",\"type\":\"0\",\"subbox\":[{\"id\":\"s1\",\"iscolor\":0,\"is_paper\":1}]}],"
				+ "\"subbox\":[{\"id\":\"s1\",\"factorys\":[{\"goods\":[{\"model_id\":\"m\",\"hasproduct\":\"1\"}]}]}]}"));
		Box box = newCase.getBoxs().get(0);
		assertTrue(newCase.isRoted());
		assertEquals(1f, box.getWscale(), 0f);
		assertEquals("", box.getSelectcolor());
		assertEquals(1, box.getBoxReplacers().get(0).getIs_paper());
		assertEquals("m", newCase.getSubboxs().get(0).getFactorys().get(0).getGoods().get(0).getModel_id());

		// ObjectFileCache keeps a DIY case as a Java-serialized NewCase.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(newCase);

		// Status 0 gives null, not an empty case.
		assertNull(parser.getNewCase(new JSONObject("{\"status\":0}")));
	}

	@Test
	public void oldCaseIsReadFromTheWholeObjectOrFromContent() throws Exception {
		// The same old-case text is read two ways. getOldCase takes the object itself.
		// getOldCaseFromContent takes it from an envelope's content, and returns null when handed
		// the bare object.
		String oldCase = "{\"caseinfo\":{\"vrid\":\"12\"},\"partinfo\":[{\"partid\":\"p\",\"menuinfo\":[]}],\"hasroted\":false}";
		assertEquals("12", parser.getOldCase(new JSONObject(oldCase)).getBaseinfo().getVrid());
		assertEquals("p", parser.getOldCaseFromContent(ok(oldCase)).getParts().get(0).getPartid());
		assertNull(parser.getOldCaseFromContent(new JSONObject(oldCase)));
	}
}
