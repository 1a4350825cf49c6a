package com.videogo.openapi;

import com.videogo.openapi.annotation.Serializable;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ezviz SDK's request serialiser.
 */
public class ReflectionUtils {

	/**
	 * Puts every @Serializable field of obj (and of its superclasses) under its name. A value whose
	 * class is itself @Serializable becomes a nested object. Null values are left out.
	 */
	public static JSONObject convObjectToJSON(Object obj) {
		JSONObject json = new JSONObject();
		try {
			for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					Serializable s = field.getAnnotation(Serializable.class);
					if (s == null) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(obj);
					if (value != null && value.getClass().isAnnotationPresent(Serializable.class)) {
						value = convObjectToJSON(value);
					}
					json.put(s.name().isEmpty() ? field.getName() : s.name(), value);
				}
			}
		} catch (IllegalAccessException | JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}
}
