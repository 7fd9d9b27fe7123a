/*
 * Stand-in for LiteOrm's QueryBuilder (com.litesuits.orm.db.assit), because LiteOrm is not served
 * here: which class to read, and the WHERE clause (SQL text with ? parameters) that picks the rows.
 */
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {

	private final Class<T> claxx;
	private String where;
	private String[] whereArgs;

	public QueryBuilder(Class<T> claxx) {
		this.claxx = claxx;
	}

	public QueryBuilder<T> where(WhereBuilder builder) {
		this.where = builder.getWhere();
		this.whereArgs = builder.getWhereArgs();
		return this;
	}

	/** where is SQL such as "vrid=?", with one of whereArgs for each ?. */
	public QueryBuilder<T> where(String where, Object... whereArgs) {
		this.where = where;
		this.whereArgs = new String[whereArgs == null ? 0 : whereArgs.length];
		for (int i = 0; i < this.whereArgs.length; i++) {
			this.whereArgs[i] = String.valueOf(whereArgs[i]);
		}
		return this;
	}

	public Class<T> getQueryClass() {
		return claxx;
	}

	public String getWhere() {
		return where;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}
}
