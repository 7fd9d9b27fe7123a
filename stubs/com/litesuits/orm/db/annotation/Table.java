/*
 * Stand-in for LiteOrm's @Table (com.litesuits.orm.db.annotation), because LiteOrm is not served
 * here: the name of the table that stores a class (default: the class's simple name).
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String value();
}
