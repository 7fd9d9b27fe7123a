/*
 * Stand-in for LiteOrm (com.litesuits.orm.LiteOrm), because LiteOrm is not served here. A small
 * object store over android.database.sqlite: one table per class (named by @Table), one column per
 * field of a plain type (named by @Column), the @PrimaryKey field as key; values go in as SQL
 * parameters.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {

	private static final Map<String, LiteOrm> instances = new HashMap<String, LiteOrm>();

	private final SQLiteDatabase db;
	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private LiteOrm(SQLiteDatabase db) {
		this.db = db;
	}

	/** The store of the database named dbName (one per name, opened on first use). */
	public static synchronized LiteOrm newSingleInstance(Context context, String dbName) {
		LiteOrm orm = instances.get(dbName);
		if (orm == null || !orm.db.isOpen()) {
			orm = new LiteOrm(context.getApplicationContext()
					.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(dbName, orm);
		}
		return orm;
	}

	public <T> ArrayList<T> query(Class<T> claxx) {
		return query(new QueryBuilder<T>(claxx));
	}

	public <T> ArrayList<T> query(QueryBuilder<T> builder) {
		TableInfo table = table(builder.getQueryClass());
		String sql = "SELECT * FROM " + table.name;
		if (builder.getWhere() != null) {
			sql += " WHERE " + builder.getWhere();
		}
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, builder.getWhereArgs());
		try {
			Constructor<T> constructor = builder.getQueryClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T row = constructor.newInstance();
				for (int i = 0; i < table.fields.size(); i++) {
					readColumn(cursor, cursor.getColumnIndex(table.columns.get(i)), row, table.fields.get(i));
				}
				list.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Inserts (or replaces the row with the same key); returns the row id. */
	public long save(Object entity) {
		TableInfo table = table(entity.getClass());
		ContentValues values = values(table, entity, !table.autoKeyUnset(entity));
		long rowId = db.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		if (rowId != -1 && table.autoIncrement) {
			table.setKey(entity, rowId);
		}
		return rowId;
	}

	/** Writes the entity over the row with its key; returns the number of rows changed. */
	public int update(Object entity) {
		TableInfo table = table(entity.getClass());
		if (table.key == null) {
			throw new IllegalArgumentException(entity.getClass() + " has no @PrimaryKey");
		}
		return db.update(table.name, values(table, entity, false), table.keyColumn + "=?",
				new String[]{String.valueOf(get(table.key, entity))});
	}

	/** Deletes the rows that the where picks; returns how many. */
	public <T> int delete(Class<T> claxx, WhereBuilder where) {
		return db.delete(table(claxx).name, where.getWhere(), where.getWhereArgs());
	}

	private ContentValues values(TableInfo table, Object entity, boolean withKey) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < table.fields.size(); i++) {
			Field field = table.fields.get(i);
			if (field == table.key && !withKey) {
				continue;
			}
			Object value = get(field, entity);
			String column = table.columns.get(i);
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof Boolean) {
				values.put(column, (Boolean) value ? 1 : 0);
			} else if (value instanceof Number) {
				if (value instanceof Float || value instanceof Double) {
					values.put(column, ((Number) value).doubleValue());
				} else {
					values.put(column, ((Number) value).longValue());
				}
			} else if (value instanceof byte[]) {
				values.put(column, (byte[]) value);
			} else {
				values.put(column, value.toString());
			}
		}
		return values;
	}

	private static void readColumn(Cursor cursor, int index, Object row, Field field)
			throws IllegalAccessException {
		if (index < 0 || cursor.isNull(index)) {
			return;
		}
		Class<?> type = field.getType();
		if (type == String.class) {
			field.set(row, cursor.getString(index));
		} else if (type == long.class || type == Long.class) {
			field.set(row, cursor.getLong(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(row, cursor.getInt(index));
		} else if (type == short.class || type == Short.class) {
			field.set(row, cursor.getShort(index));
		} else if (type == byte.class || type == Byte.class) {
			field.set(row, (byte) cursor.getInt(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(row, cursor.getInt(index) != 0);
		} else if (type == double.class || type == Double.class) {
			field.set(row, cursor.getDouble(index));
		} else if (type == float.class || type == Float.class) {
			field.set(row, cursor.getFloat(index));
		} else if (type == byte[].class) {
			field.set(row, cursor.getBlob(index));
		}
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private synchronized TableInfo table(Class<?> claxx) {
		TableInfo table = tables.get(claxx);
		if (table == null) {
			table = new TableInfo(claxx);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.name + " (");
			for (int i = 0; i < table.fields.size(); i++) {
				Field field = table.fields.get(i);
				sql.append(i == 0 ? "" : ", ").append(table.columns.get(i)).append(' ').append(sqlType(field.getType()));
				if (field == table.key) {
					sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			db.execSQL(sql.append(')').toString());
			tables.put(claxx, table);
		}
		return table;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == byte[].class) {
			return "BLOB";
		} else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	/**
	 * Fields of any other type (char, enums, nested objects, lists) get no column in this stub, so
	 * they are neither written nor read. LiteOrm itself stores Serializable field values as
	 * serialized blobs.
	 */
	private static boolean storable(Class<?> type) {
		return type.isPrimitive() && type != char.class || type == String.class || type == byte[].class
				|| type == Long.class || type == Integer.class || type == Short.class || type == Byte.class
				|| type == Boolean.class || type == Double.class || type == Float.class;
	}

	/** A class's table: its name, the stored fields with their columns, and the key. */
	private static class TableInfo {
		final String name;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		Field key;
		String keyColumn;
		boolean autoIncrement;

		TableInfo(Class<?> claxx) {
			Table table = claxx.getAnnotation(Table.class);
			name = table != null ? table.value() : claxx.getSimpleName();
			for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
							|| !storable(field.getType())) {
						continue;
					}
					field.setAccessible(true);
					Column column = field.getAnnotation(Column.class);
					String columnName = column != null ? column.value() : field.getName();
					fields.add(field);
					columns.add(columnName);
					PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
					if (primaryKey != null && key == null) {
						key = field;
						keyColumn = columnName;
						autoIncrement = primaryKey.value() == AssignType.AUTO_INCREMENT;
					}
				}
			}
		}

		/** An auto-increment key that has no value yet (0 or null): the database gives one. */
		boolean autoKeyUnset(Object entity) {
			if (!autoIncrement) {
				return false;
			}
			Object value = get(key, entity);
			return value == null || value instanceof Number && ((Number) value).longValue() == 0;
		}

		void setKey(Object entity, long rowId) {
			try {
				Class<?> type = key.getType();
				if (type == long.class || type == Long.class) {
					key.set(entity, rowId);
				} else if (type == int.class || type == Integer.class) {
					key.set(entity, (int) rowId);
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
