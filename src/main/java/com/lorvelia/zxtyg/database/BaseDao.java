/*
 * Generic ORMLite data access whose entity class comes from the subclass's type argument. Every
 * call fetches a Dao from the shared DatabaseHelper. Field lookups all run through findByFields;
 * findFirstByField takes the first of those results, and deleteByField deletes it. Errors are
 * swallowed and turned into return values: -1 from save, 0 from deleteByField, null from findAll
 * and an empty list from the field queries.
 */
package com.lorvelia.zxtyg.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDao<T> {
	public Class<T> entityClass;

	//child class
	@SuppressWarnings("unchecked")
	protected BaseDao(){
		// Works only for a subclass that fixes T, e.g. FeelHomeItemDao yields TFeelHomeItem; if
		// the superclass is not parameterized, the cast throws ClassCastException.
		ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
		entityClass = (Class<T>) type.getActualTypeArguments()[0];
	}

	/**
	 * 保存
	 * 
	 * @return 操作数量 ，失败返回-1
	 */
	public int save(T entity) {
		int result=-1;
		DatabaseHelper helper = DatabaseHelper.getInstance();
		try {
			Dao<T, String> dao = helper.getDao(entityClass);
			result = dao.create(entity);
		} catch (SQLException e) {
			Log.i("osmd", "save: " + e.toString());
		}
		return result;
	}

	public int deleteByField(String fieldName, String fieldValue) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		try {
			// Only the first match is deleted, even when several rows match.
			T i = findFirstByField(fieldName, fieldValue);
			if (null != i) {
				Dao<T, String> dao = helper.getDao(entityClass);
				return dao.delete(i);
			}
		} catch (SQLException e) {
		}
		return 0;
	}

	public List<T> findAll() {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		try {
			Dao<T, String> dao = helper.getDao(entityClass);
			return dao.queryForAll();
		} catch (SQLException e) {
		}
		// Null here, unlike the empty list the field queries return on failure.
		return null;
	}

	public List<T> findByField(String fieldName, String fieldValue) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(fieldName, fieldValue);
		return findByFields(map);
	}

	public List<T> findByFields(Map<String, Object> fieldNameValues) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List<T> items = new ArrayList<T>();
		try {
			Dao<T, String> dao = helper.getDao(entityClass);
			List<T> query = dao.queryForFieldValues(fieldNameValues);
			items.addAll(query);

		} catch (Exception e) {
		}
		return items;
	}

	public T findFirstByField(String fieldName, String fieldValue) {
		final List<T> items = findByField(fieldName, fieldValue);
		if (null == items || items.isEmpty()) {
			return null;
		}
		return items.get(0);
	}

}
