/*
 * Turns server responses, already parsed into org.json JSONObject values, into the app's entity
 * objects, and also loads color groups from a bundled asset. Most methods step into the "content"
 * key, sometimes further into "result", "data", "city", "style" or "zxys". They then either pass
 * the array or object text to a Gson that fills only @Expose-annotated fields, or read each key by
 * hand and call an entity constructor. In most methods a JSONException is printed and the method
 * returns what it has: an empty or partly filled list, or null for single objects. isSuccess
 * checks the "status" flag, and loadFilterLists writes into static lists on To8toApplication
 * instead of returning a result.
 */
package com.lorvelia.zxtyg.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.entity.Anliecases;
import com.lorvelia.zxtyg.entity.ColorGroup;
import com.lorvelia.zxtyg.entity.Company;
import com.lorvelia.zxtyg.entity.Filter;
import com.lorvelia.zxtyg.entity.FindMeHome;
import com.lorvelia.zxtyg.entity.FindMeInfo;
import com.lorvelia.zxtyg.entity.GongsiInfo;
import com.lorvelia.zxtyg.entity.Group;
import com.lorvelia.zxtyg.entity.JianCaiInfo;
import com.lorvelia.zxtyg.entity.Jiancai;
import com.lorvelia.zxtyg.entity.MoreApp;
import com.lorvelia.zxtyg.entity.NewCase;
import com.lorvelia.zxtyg.entity.OldCase;
import com.lorvelia.zxtyg.entity.ProductDetaile;
import com.lorvelia.zxtyg.entity.SerchFilter;
import com.lorvelia.zxtyg.entity.SerchHome;
import com.lorvelia.zxtyg.entity.SpacePartJZ;
import com.lorvelia.zxtyg.entity.Subcases;
import com.lorvelia.zxtyg.entity.TopSlide;
import com.lorvelia.zxtyg.entity.User;
import com.lorvelia.zxtyg.entity.VrcaseShops;
import com.lorvelia.zxtyg.entity.WholeJZ;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据格式解析器
 */
public class JsonParser {
	/**
	 * Holds the shared instance; it stays null until the first getInstance call.
	 */
	public static JsonParser jsonParser;

	/**
	 * 得到解析器
	 * 
	 * @return
	 */
	public static JsonParser getInstance() {
		// The instance is created on the first call and the same object is returned afterwards;
		// the parser has no instance fields, so sharing it carries no per-call state.
		if (jsonParser == null)
			jsonParser = new JsonParser();
		return jsonParser;
	}
	
	/**
	 * content 键值下的数据
	 * @param json
	 * @return
	 */
	public List<Filter> getFilters(JSONObject json){
		List<Filter> filters = new ArrayList<>();
		try {
			// getJSONArray throws when content is missing or is not an array, so the method then
			// returns an empty list without the 全部 entry.
			JSONArray jsonArray = json.getJSONArray("content");
			
			GsonBuilder builder = new GsonBuilder(); 
			// With this setting Gson fills only fields marked @Expose, and unmarked fields keep
			// their defaults; every Gson-based method below uses the same setup.
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			// The anonymous TypeToken subclass keeps the generic List<Filter> type at runtime, so
			// Gson builds Filter elements rather than generic maps.
			Type type = new TypeToken<List<Filter>>(){}.getType(); 
			// The catch-all entry goes first, so a content array of three filters yields four
			// entries, with 全部 / 0 at index 0.
			filters.add(new Filter("全部", "0"));
			// Malformed element data raises Gson's JsonSyntaxException, which is unchecked and not
			// caught here, so it reaches the caller.
			filters.addAll(gson.fromJson(jsonArray.toString(), type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return filters;
	}
	/**
	 * content 键值下的数据
	 * @param json
	 * @return
	 */
	public List<MoreApp> getMoreApps(JSONObject json){
		List<MoreApp> moreApps = new ArrayList<>();
		try {
			// Unlike getFilters, no leading catch-all entry is added; a missing content array
			// gives an empty list.
			JSONArray jsonArray = json.getJSONArray("content");
			GsonBuilder builder = new GsonBuilder(); 
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			Type type = new TypeToken<List<MoreApp>>(){}.getType(); 
			moreApps.addAll(gson.fromJson(jsonArray.toString(), type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return moreApps;
	}
	
	/**
	 * content.result 下的FindMeHome列表
	 * @param json
	 * @return
	 */
	public List<FindMeHome> getFindMeHomes(JSONObject json){
		List<FindMeHome> findMeHomes = new ArrayList<>();
		try {
			// Reads two levels deep: content must be an object holding a result array, and if
			// either is missing the result is an empty list.
			JSONArray jsonArray = json.getJSONObject("content").getJSONArray("result");
			GsonBuilder builder = new GsonBuilder(); 
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			Type type = new TypeToken<List<FindMeHome>>(){}.getType(); 
			findMeHomes.addAll(gson.fromJson(jsonArray.toString(), type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return findMeHomes;
	}
	
	public NewCase getNewCase(JSONObject json){
		NewCase newCase = null;
		try {
			JSONObject jsonObject = json.getJSONObject("content");
			GsonBuilder builder = new GsonBuilder(); 
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			Type type = new TypeToken<NewCase>(){}.getType(); 
			newCase = gson.fromJson(jsonObject.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return newCase;
	}
	
	/**
	 * 顶部幻灯片获取
	 * @param json
	 * @return
	 */
	public List<TopSlide> getTopSlides(JSONObject json){
		List<TopSlide> topSlides = new ArrayList<TopSlide>();
		try {
			JSONArray jsonArray = json.getJSONArray("content");
			
			GsonBuilder builder = new GsonBuilder(); 
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			Type type = new TypeToken<List<TopSlide>>(){}.getType(); 
			topSlides.addAll(gson.fromJson(jsonArray.toString(), type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return topSlides;
	}
	
	/**
	 * content 下的介绍、电话及案例列表
	 * @param json
	 * @return
	 */
	public FindMeInfo getFindMeInfo(JSONObject json){
		FindMeInfo findMeInfo = null;
		// These defaults are always replaced before use; if any key is missing, the method returns
		// null rather than a partly filled FindMeInfo.
		String introduce = "";
		String salephone = "";
		String managephone = "";
		JSONArray cases = null;
		List<Anliecases> anliecases = null;
		try {
			JSONObject jsonObject = json.getJSONObject("content");
			introduce = jsonObject.getString("introduce");
			salephone = jsonObject.getString("salephone");
			managephone = jsonObject.getString("managephone");
			cases = jsonObject.getJSONArray("cases");
			anliecases = new ArrayList<Anliecases>();
			JSONObject jo = null;
			// Each case is read by hand, and one case lacking any of these twelve keys aborts the
			// whole parse, discarding the cases already read.
			for (int i = 0; i < cases.length(); i++) {
				jo = (JSONObject) cases.get(i);
				String id = jo.getString("id");
				String name = jo.getString("name");
				String commentnum = jo.getString("commentnum");
				String roomtype = jo.getString("roomtype");
				String style = jo.getString("style");
				String productnum = jo.getString("productnum");
				String area = jo.getString("area");
				String cname = jo.getString("cname");
				String roomid = jo.getString("roomid");
				// subcases stays a raw JSONArray inside the entity; parseSubcases can turn such
				// array text into Subcases objects.
				JSONArray subcases = jo.getJSONArray("subcases");
				String pingmianimg = jo.getString("pingmianimg");
				String tel = jo.getString("tel");
				Anliecases anliecase = new Anliecases(id, name, commentnum, roomtype, style, productnum, area,  cname, roomid, subcases, pingmianimg, tel);
				anliecases.add(anliecase);
			}
			
			// Built only after every case has been read, so a non-null result always carries the
			// complete case list.
			findMeInfo = new FindMeInfo(introduce, salephone, managephone, anliecases);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return findMeInfo;
	}
	
	/**
	 * 建材页得到
	 * @param json
	 * @return
	 */
	public JianCaiInfo getJianCaiInfo(JSONObject json){
		JianCaiInfo jianCaiInfo = null;
		try {
			// Returns null when content is missing or is not an object.
			JSONObject jsonObject = json.getJSONObject("content");
			GsonBuilder builder = new GsonBuilder(); 
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			Type type = new TypeToken<JianCaiInfo>(){}.getType(); 
			jianCaiInfo = gson.fromJson(jsonObject.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jianCaiInfo;
	}
	
	/**
	 * key content 下取
	 * @param json
	 * @return
	 */
	public GongsiInfo getGongsiInfo(JSONObject json){
		GongsiInfo gongsiInfo = null;
		try {
			JSONObject jsonObject = json.getJSONObject("content");
			// The company name comes from the cname key, and tel is read here only so it can be
			// copied into each case below.
			String introduce = jsonObject.getString("introduce");
			String id = jsonObject.getString("id");
			String phone = jsonObject.getString("phone");
			String name = jsonObject.getString("cname");
			String tel = jsonObject.getString("tel");
			JSONArray vrcase = jsonObject.getJSONArray("vrcase");
			List<Group> vrcases = new ArrayList<Group>();
			for (int i = 0; i < vrcase.length(); i++) {
				JSONObject jo = (JSONObject) vrcase.get(i);
				String caseId = jo.getString("id");
				String caseName = jo.getString("name");
				String productnum = jo.getString("productnum");
				String pingmianimg = jo.getString("pingmianimg");
				String style = jo.getString("style");
				String roomtype = jo.getString("roomtype");
				String area = jo.getString("area");
				String commentnum = jo.getString("commentnum");
				JSONArray subcases = jo.getJSONArray("subcases");
				String cname = jo.getString("cname");
				// The object is kept under its Group type; its constructor takes no phone, so the
				// company-level tel is set on the field afterwards.
				Group vrcaseShops = new VrcaseShops(caseId, caseName, commentnum, roomtype, style, productnum, area,  cname, subcases, pingmianimg);
				vrcaseShops.tel = tel;
				vrcases.add(vrcaseShops);
			}
			// tel is not passed to GongsiInfo and reaches callers only through the cases; any
			// missing key above leaves the result null.
			gongsiInfo = new GongsiInfo(id, name, phone, introduce, vrcases);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return gongsiInfo;
	}
	
	/**
	 * 整装页数据获取
	 * @param json
	 * @return
	 */
	public List<WholeJZ> getWholeJZList(JSONObject json){
		// The list is created before the try, so items parsed before a failing one are still
		// returned: if the third entry lacks likenum, the list holds the first two.
		List<WholeJZ> wholeJZs = new ArrayList<WholeJZ>();
		try {
			JSONObject jsonObject = json.getJSONObject("content");
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			JSONObject jo = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				jo = (JSONObject) jsonArray.get(i);
				String id = jo.getString("id");
				String jzName = jo.getString("name");
				String jzLikeNum = jo.getString("likenum");
				String jzCommentNum = jo.getString("commentnum");
				String jzRoomType = jo.getString("roomtype");
				String jzProductnum = jo.getString("productnum");
				String jzPingmianimg = jo.getString("pingmianimg");
				String jzArea = jo.getString("area");
				String jzCname = jo.getString("cname");
				String jzStyle = jo.getString("style");
				String jzTel = jo.getString("tel");
				JSONArray subcasesArray = jo.getJSONArray("subcases");
				
				// Every freshly parsed item gets false for the boolean argument.
				WholeJZ wholeJZ = new WholeJZ(id, jzName, jzLikeNum, jzCommentNum, jzRoomType, jzProductnum, jzPingmianimg, jzArea, jzCname, jzStyle, subcasesArray, false, jzTel);
				wholeJZs.add(wholeJZ);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return wholeJZs;
	}
	
	/**
	 * 动态生成小区户型List
	 * @param json
	 * @return
	 */
	public List<Subcases> parseSubcases(String json){
		JSONArray jsonArray = null;
		List<Subcases> subcases = null;
		try {
			// Takes raw array text rather than a response object; parsing it into a JSONArray
			// first makes malformed text fail as a JSONException, which yields null instead of a
			// list.
			jsonArray = new JSONArray(json);
			
			GsonBuilder builder = new GsonBuilder(); 
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			Type type = new TypeToken<List<Subcases>>(){}.getType(); 
			subcases = gson.fromJson(jsonArray.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return subcases;
	}

	
	/**
	 * 空间/局部/软装数据获取 ---下为size数据
	 * @param json
	 * @return
	 */
	public List<SpacePartJZ> getSpacePartJZList(JSONObject json){
		List<SpacePartJZ> spacePartJZs =  new ArrayList<>();
		try {
			// The entries sit under content.data; if either level is missing, the result is an
			// empty list.
			JSONArray jsonArray = json.getJSONObject("content").getJSONArray("data");
			GsonBuilder builder = new GsonBuilder(); 
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			Type type = new TypeToken<List<SpacePartJZ>>(){}.getType(); 
			
			spacePartJZs.addAll(gson.fromJson(jsonArray.toString(), type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return spacePartJZs;
	}
	
	/**
	 * content.result 下的公司列表
	 * @param json
	 * @return
	 */
	public List<Company> getCompanies(JSONObject json){
		List<Company> companies = new ArrayList<Company>();
		try {
			// Same content.result layout as getFindMeHomes, with an empty list on failure.
			JSONArray jsonArray = json.getJSONObject("content").getJSONArray("result");
			GsonBuilder builder = new GsonBuilder(); 
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			Type type = new TypeToken<List<Company>>(){}.getType(); 
			companies.addAll(gson.fromJson(jsonArray.toString(), type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return companies;
	}
	
	/**
	 * status 是否为1
	 * @param json
	 * @return
	 */
	public boolean isSuccess(JSONObject json){
		try {
			// Only a status that getInt reads as 1 counts; a missing status, any other number or
			// an unconvertible value all give false, and the exception is dropped without being
			// printed.
			if(json.getInt("status") == 1 )
				return true;
		} catch (JSONException e) {
		}
		
		return false;
	}
	
	/**
	 * 得到按拼音排序的城市Filter
	 * @param json
	 * @return
	 */
	public List<SerchFilter> getSerchFilters(JSONObject json){
		List<SerchFilter> filters = null;
		try {
			JSONArray jsonArray = json.getJSONObject("content").getJSONArray("city");
			// Any failure, even midway through the loop, resets the result to null, so callers get
			// either the full sorted list or null, never an empty list.
			filters = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = (JSONObject) jsonArray.get(i);
				String id = jo.getString("id");
				String name = jo.getString("name");
				String pinyin = jo.getString("pinyin");
				
				filters.add(new SerchFilter(id, name, pinyin));
			}
			
			// Sorted once, after all entries are collected, using FilterPinyinComparator.
			Collections.sort(filters, new FilterPinyinComparator());
		} catch (JSONException e) {
			e.printStackTrace();
			filters = null;
		}
		
		return filters;
	}
	
	/**
	 * key content 下取
	 * @param json
	 * @return
	 */
	public User getUser(JSONObject json){
		// Non-null only when content holds both nick and photo.
		User user = null;
		try {
			JSONObject jsonObject = json.getJSONObject("content");
			String nick = jsonObject.getString("nick");
			String photo = jsonObject.getString("photo");
			user = new User(nick, photo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return user;
	}
	
	/**
	 * 得到建材List数据
	 * @param json
	 * @return
	 */
	public List<Jiancai> getJiancaiList(JSONObject json){
		List<Jiancai> jiancais =  new ArrayList<>();
		try {
			// Same content.result layout; a failure returns an empty list.
			JSONArray jsonArray = json.getJSONObject("content").getJSONArray("result");
			GsonBuilder builder = new GsonBuilder(); 
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			Type type = new TypeToken<List<Jiancai>>(){}.getType(); 
			
			jiancais.addAll(gson.fromJson(jsonArray.toString(), type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jiancais;
	}
	
	/**
	 * 加载 style 与 zxys 的filter列表
	 * @param json
	 */
	public void loadFilterLists(JSONObject json){
		// This initial list is only a placeholder, and the variable is reused for both parsed
		// arrays.
		List<Filter> filters = new ArrayList<>();
		try {
			// Nothing is touched unless status is 1, so both application lists keep their previous
			// contents after a failed response.
			if(json.getInt("status") == 1 ){
				JSONArray jsonArray = json.getJSONObject("content").getJSONArray("style");
				
				GsonBuilder builder = new GsonBuilder(); 
				builder.excludeFieldsWithoutExposeAnnotation(); 
				Gson gson = builder.create(); 
				Type type = new TypeToken<List<Filter>>(){}.getType(); 
				filters = gson.fromJson(jsonArray.toString(), type);
				if(filters != null){
					// The style array replaces To8toApplication.selectedFilters, which is cleared
					// and then starts with 全部 / 0, as in getFilters.
					To8toApplication.selectedFilters.clear();
					Filter filter = new Filter("全部", "0");
					To8toApplication.selectedFilters.add(filter);
					To8toApplication.selectedFilters.addAll(filters);
				}
				
				// Read after selectedFilters has already been replaced, so a missing zxys leaves
				// selectedFilters updated and To8toApplication.filters unchanged.
				JSONArray zxysData = json.getJSONObject("content").getJSONArray("zxys");
				// The same Gson and List<Filter> type are reused for the second array, whose
				// result replaces To8toApplication.filters the same way.
				filters = gson.fromJson(zxysData.toString(), type);
				if(filters != null){
					To8toApplication.filters.clear();
					Filter filter = new Filter("全部", "0");
					To8toApplication.filters.add(filter);
					To8toApplication.filters.addAll(filters);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 得到所有搜索查得的List数据
	 * @param json
	 * @return
	 */
	public List<SerchHome> getSerchHomes(JSONObject json){
		List<SerchHome> data = new ArrayList<SerchHome>();
		try {
			// Here content is itself the array; entries are read by hand, and after a failure the
			// entries parsed before it are still returned.
			JSONArray jsonArray = json.getJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = (JSONObject) jsonArray.get(i);
				// The entity id comes from the hid key, not id.
				String id = jo.getString("hid");
				String xqname = jo.getString("xqname");
				String logo = jo.getString("logo");
				String roomname = jo.getString("roomname");
				String style_name = jo.getString("style_name");
				JSONArray subcases = jo.getJSONArray("subcases");
				String zonenum = jo.getString("zonenum");
				
				SerchHome serchHome = new SerchHome(id, xqname, logo, roomname, style_name, subcases, zonenum);
				data.add(serchHome);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * 得到产品详情
	 * @param json
	 * @return
	 */
	public ProductDetaile getProductDetail(JSONObject json){
		JSONObject jsonObject = null;
		try {
			 // Any exception, including one from a null json, returns null at once, so the code
			 // below runs only with a content object in hand.
			 jsonObject = json.getJSONObject("content");
		} catch (Exception e) {
			return null;
		}
		
		ProductDetaile detaile = new ProductDetaile();
		GsonBuilder builder = new GsonBuilder(); 
		builder.excludeFieldsWithoutExposeAnnotation(); 
		Gson gson = builder.create(); 
		Type type = new TypeToken<ProductDetaile>(){}.getType(); 
		
		if(jsonObject == null || "".equals(jsonObject)){
			detaile = null;
		}else{
			// Gson's JsonSyntaxException is not caught in this method and would reach the caller.
			detaile = gson.fromJson(jsonObject.toString(), type);
		}
		
		return detaile;
	}
	
	/**
	 * 得到旧版serch的查询页面OldCase旧版案例
	 * @param json
	 * @return
	 */
	public OldCase getOldCase(JSONObject json){
		
		GsonBuilder builder = new GsonBuilder(); 
		builder.excludeFieldsWithoutExposeAnnotation(); 
		Gson gson = builder.create(); 
		OldCase oldCase = null;
		Type type = new TypeToken<OldCase>(){}.getType(); 

		// Maps the whole response rather than its content object; nothing is caught, so a null
		// json or malformed data throws to the caller.
		oldCase = gson.fromJson(json.toString(), type);
		
		return oldCase;
	}
	
	/**
	 * 从 content 下得到旧版serch的查询页面OldCase旧版案例
	 * @param json
	 * @return
	 */
	public OldCase getOldCaseFromContent(JSONObject json){
		GsonBuilder builder = new GsonBuilder(); 
		builder.excludeFieldsWithoutExposeAnnotation(); 
		Gson gson = builder.create(); 
		OldCase oldCase = null;
		Type type = new TypeToken<OldCase>(){}.getType(); 

		try {
			// Catches both Gson's unchecked JsonSyntaxException and a missing or non-object
			// content, so this variant returns null instead of throwing.
			oldCase = gson.fromJson(json.getJSONObject("content").toString(), type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return oldCase;
	}
	
	/**
	 * Reads the bundled color.txt asset and maps its colorgroups array to ColorGroup objects;
	 * after a read or parse error it returns an empty list.
	 */
	public List<ColorGroup> loadColorGroups(Context context){
		InputStream inputStream;
		List<ColorGroup> colorGroups = new ArrayList<>();
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			inputStream = context.getAssets().open("color.txt");
			StringBuilder sb = new StringBuilder();
			// Reads up to 1024 bytes at a time until read returns -1, decoding each chunk with the
			// platform default charset and appending it.
			while ((len = inputStream.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, len));
			}
			inputStream.close();
			
			// The file text must be a JSON object that holds a colorgroups array, or a
			// JSONException ends the method.
			JSONObject jsonObject = new JSONObject(sb.toString());
			JSONArray jsonArray = jsonObject.getJSONArray("colorgroups");
			
			GsonBuilder builder = new GsonBuilder(); 
			builder.excludeFieldsWithoutExposeAnnotation(); 
			Gson gson = builder.create(); 
			Type type = new TypeToken<List<ColorGroup>>(){}.getType(); 
			
			// Replaces the initial empty list, which is what callers receive when any earlier step
			// fails.
			colorGroups = gson.fromJson(jsonArray.toString(), type);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return colorGroups;
	}
	
	
}
