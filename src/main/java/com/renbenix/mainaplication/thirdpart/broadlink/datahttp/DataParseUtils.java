/*
 * Fills plain Java objects from org.json objects by reflection. getAllFields collects the declared
 * fields of a class and of each superclass, stopping before a given class. fromJson walks those
 * fields and matches each one to the JSON key of the same name. It sets each value by field type
 * and recurses into nested objects and into list elements. A non-static inner class is built
 * through its first declared constructor, with the bean being filled passed as the outer instance.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.datahttp;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParseUtils {

	/**
	 * Subclass fields come first. For B extends A with stopSignal Object, the result is B's fields
	 * followed by A's, and recursion ends on reaching stopSignal.
	 */
	public static List<Field> getAllFields(Class<?> clazz, Class<?> stopSignal) {
		List<Field> fieldList = new ArrayList<Field>();

		if (!clazz.equals(stopSignal)) {
			Field[] declaredFields = clazz.getDeclaredFields();
			for (Field field : declaredFields) {
				fieldList.add(field);
			}
			fieldList.addAll(getAllFields(
					clazz.getSuperclass(), stopSignal));
		}

		return fieldList;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void fromJson(JSONObject jsonObject, Object bean)
			throws IllegalAccessException, InstantiationException,
			InvocationTargetException, JSONException {
		List<Field> fields = DataParseUtils.getAllFields(bean.getClass(),
				Object.class);
		for (Field field : fields) {
			field.setAccessible(true);
			String fieldName = field.getName();

			// Keys that are missing, JSON null or empty in string form are skipped, so the field
			// keeps its current value.
			if (!jsonObject.has(fieldName) || jsonObject.isNull(fieldName)
					|| String.valueOf(jsonObject.get(fieldName)).length() <= 0) {
				continue;
			}

			if (List.class.equals(field.getType())) {
				// The field must be declared with a type argument, such as List<Item>, for this
				// cast to find the element class.
				Class<?> paramType = (Class<?>) ((ParameterizedType) field
						.getGenericType()).getActualTypeArguments()[0];
				JSONArray array = jsonObject.getJSONArray(fieldName);
				List list = new ArrayList();
				// 内部类需要以外部实例作为构造参数
				boolean isViewModel = paramType.getName().contains("$")
						&& !Modifier.isStatic(paramType.getModifiers());
				for (int i = 0; i < array.length(); i++) {
					Object obj = null;
					JSONObject jo = array.optJSONObject(i);
					if (jo != null && isViewModel) {
						obj = paramType.getDeclaredConstructors()[0]
								.newInstance(bean);
					} else if (jo != null) {
						obj = paramType.newInstance();
					}

					// Array elements that are not JSON objects, such as numbers or strings, are
					// added as they are. Object elements become new paramType instances, filled
					// recursively.
					if (jo == null) {
						obj = array.get(i);
					} else {
						fromJson(jo, obj);
					}
					list.add(obj);
				}
				field.set(bean, list);
			} else if (String.class.equals(field.getType())) {
				field.set(bean, jsonObject.getString(fieldName));
			} else if (int.class.equals(field.getType())
					|| Integer.class.equals(field.getType())) {
				field.set(bean, jsonObject.getInt(fieldName));
			} else if (float.class.equals(field.getType())
					|| Float.class.equals(field.getType())) {
				// A float field receives the JSON number read as a double and narrowed.
				field.set(bean, (float) jsonObject.getDouble(fieldName));
			} else if (double.class.equals(field.getType())
					|| Double.class.equals(field.getType())) {
				field.set(bean, jsonObject.getDouble(fieldName));
			} else if (boolean.class.equals(field.getType())
					|| Boolean.class.equals(field.getType())) {
				field.set(bean, jsonObject.getBoolean(fieldName));
			} else if (long.class.equals(field.getType())
					|| Long.class.equals(field.getType())) {
				field.set(bean, jsonObject.getLong(fieldName));
			} else {
				JSONObject jo = jsonObject.getJSONObject(fieldName);
				Object obj = null;
				if (field.getType().getName().contains("$")
						&& !Modifier.isStatic(field.getType().getModifiers())) {
					obj = field.getType().getDeclaredConstructors()[0]
							.newInstance(bean);
				} else {
					obj = field.getType().newInstance();
				}
				fromJson(jo, obj);
				field.set(bean, obj);
			}
		}
	}

}
