package com.dallenix.android.ormapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A related object, loaded from primaryKeyTableName where primaryKeyColumnName equals the value
 * of the field foreignKeyFieldName.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ORRelation {
	Class<?> dataObjectClass();
	String primaryKeyTableName();
	String primaryKeyColumnName();
	String foreignKeyFieldName();
}
