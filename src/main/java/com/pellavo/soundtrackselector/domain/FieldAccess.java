/*
 * Reflection helpers that find one instance field declared directly on a class, by exact type, by
 * assignable type or by a Map's value type, make it accessible, and read or write it with
 * IllegalAccessException rethrown as IllegalStateException.
 */
package com.pellavo.soundtrackselector.domain;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public final class FieldAccess {
	private FieldAccess() {}

	/**
	 * Matches the exact declared type only and skips static fields; zero or more than one match is
	 * an IllegalStateException rather than a guess. Inherited fields are not searched.
	 */
	public static Field unique(Class<?> owner, Class<?> type) {
		Field found = null;
		for (Field field : owner.getDeclaredFields()) {
			if (field.getType() != type || Modifier.isStatic(field.getModifiers())) continue;
			if (found != null) throw new IllegalStateException("Ambiguous " + type.getName() + " field in " + owner.getName());
			found = field;
		}
		if (found == null) throw new IllegalStateException("Missing " + type.getName() + " field in " + owner.getName());
		found.setAccessible(true);
		return found;
	}

	/**
	 * Like unique, but a field declared as any subtype of type matches, so such fields also count
	 * toward ambiguity.
	 */
	public static Field assignable(Class<?> owner, Class<?> type) {
		Field found = null;
		for (Field field : owner.getDeclaredFields()) {
			if (!type.isAssignableFrom(field.getType()) || Modifier.isStatic(field.getModifiers())) continue;
			if (found != null) throw new IllegalStateException("Ambiguous " + type.getName() + " field in " + owner.getName());
			found = field;
		}
		if (found == null) throw new IllegalStateException("Missing " + type.getName() + " field in " + owner.getName());
		found.setAccessible(true);
		return found;
	}

	/**
	 * Returns the first Map field whose second type argument is exactly valueType: Map<String, V>
	 * matches V, while Map<String, ? extends V> does not.
	 */
	public static Field mapValue(Class<?> owner, Class<?> valueType) {
		for (Field field : owner.getDeclaredFields()) {
			if (!(field.getGenericType() instanceof ParameterizedType)) continue;
			ParameterizedType type = (ParameterizedType) field.getGenericType();
			Type[] args = type.getActualTypeArguments();
			if (Map.class.isAssignableFrom(field.getType())
					&& args.length == 2
					&& args[1] == valueType) {
				field.setAccessible(true);
				return field;
			}
		}
		throw new IllegalStateException("Missing audio channel map in " + owner.getName());
	}

	public static Object get(Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException failure) {
			throw new IllegalStateException(failure);
		}
	}

	public static void set(Field field, Object owner, Object value) {
		try {
			field.set(owner, value);
		} catch (IllegalAccessException failure) {
			throw new IllegalStateException(failure);
		}
	}
}
