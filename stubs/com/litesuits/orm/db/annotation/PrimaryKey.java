/*
 * Stand-in for LiteOrm's @PrimaryKey (com.litesuits.orm.db.annotation), because LiteOrm is not
 * served here: marks the field that is the table's primary key, and how it gets its value.
 */
package com.litesuits.orm.db.annotation;

import com.litesuits.orm.db.enums.AssignType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
	AssignType value();
}
