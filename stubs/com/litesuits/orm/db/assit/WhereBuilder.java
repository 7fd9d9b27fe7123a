/*
 * Stand-in for LiteOrm's WhereBuilder (com.litesuits.orm.db.assit), because LiteOrm is not served
 * here: builds a WHERE clause whose values are SQL parameters.
 */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder create(Class<?> claxx) {
		return new WhereBuilder();
	}

	/** column = value (column IS NULL for a null value). */
	public WhereBuilder equals(String column, Object value) {
		return condition(column, "=?", " IS NULL", value);
	}

	/** column != value (column IS NOT NULL for a null value). */
	public WhereBuilder noEquals(String column, Object value) {
		return condition(column, "!=?", " IS NOT NULL", value);
	}

	public WhereBuilder and() {
		where.append(" AND ");
		return this;
	}

	private WhereBuilder condition(String column, String withValue, String withNull, Object value) {
		where.append(column);
		if (value == null) {
			where.append(withNull);
		} else {
			where.append(withValue);
			args.add(String.valueOf(value));
		}
		return this;
	}

	public String getWhere() {
		return where.toString();
	}

	public String[] getWhereArgs() {
		return args.toArray(new String[args.size()]);
	}
}
