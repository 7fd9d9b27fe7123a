/*
 * Stand-in for LiteOrm's AssignType (com.litesuits.orm.db.enums), because LiteOrm is not served
 * here: how a primary key gets its value. AUTO_INCREMENT: the database gives it on save.
 */
package com.litesuits.orm.db.enums;

public enum AssignType {
	AUTO_INCREMENT
}
