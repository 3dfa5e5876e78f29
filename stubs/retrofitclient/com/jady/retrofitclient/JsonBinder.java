// Stand-in for the Gson conversion inside com.jady.retrofitclient: turns a JSON reply into the
// type a HttpCallback asks for. Strings get the text itself; beans are made with their no-argument
// constructor and their fields (own and inherited, by name) filled from the JSON object; type
// arguments of generic beans and lists are followed. Fields the JSON lacks keep their defaults.
package com.jady.retrofitclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns reply text into the requested type: fromJson reads the text with org.json, then convert
 * walks the value and the type together, recursing through arrays, collections, maps and beans,
 * with a map from type variables to bound types handed down so generic fields resolve.
 */
class JsonBinder {

    static Object fromJson(String text, Type type) throws Exception {
        if (type == String.class) {
            return text;
        }
        Object json = new JSONTokener(text).nextValue();
        return convert(json, type, new HashMap<TypeVariable<?>, Type>());
    }

    private static Object convert(Object json, Type type, Map<TypeVariable<?>, Type> env) throws Exception {
        while (type instanceof TypeVariable) {
            Type t = env.get(type);
            type = t == null ? Object.class : t;
        }
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (type instanceof GenericArrayType) {
            return toArray(json, ((GenericArrayType) type).getGenericComponentType(), env);
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            // Numbers read as Object keep the class org.json gave them (an Integer for 3, for
            // example), whereas Gson's default gives a Double for every number.
            return plain(json);
        }
        if (raw == String.class) {
            return json.toString();
        }
        if (raw == JSONObject.class || raw == JSONArray.class) {
            if (!raw.isInstance(json)) {
                throw new JSONException("expected " + raw.getSimpleName() + ", got " + json);
            }
            return json;
        }
        if (raw == int.class || raw == Integer.class) {
            return number(json).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return number(json).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return number(json).doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return number(json).floatValue();
        }
        if (raw == short.class || raw == Short.class) {
            return number(json).shortValue();
        }
        if (raw == byte.class || raw == Byte.class) {
            return number(json).byteValue();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            if (json instanceof Boolean) {
                return json;
            }
            String s = json.toString();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        if (raw.isEnum()) {
            // A name that matches no constant throws IllegalArgumentException from Enum.valueOf
            // here, whereas Gson yields null for an unknown enum name.
            return enumValue(raw, json.toString());
        }
        if (raw.isArray()) {
            return toArray(json, raw.getComponentType(), env);
        }
        Type[] args = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        if (Collection.class.isAssignableFrom(raw)) {
            JSONArray array = asArray(json);
            Type elementType = args.length > 0 ? args[0] : Object.class;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i), elementType, env));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            JSONObject object = asObject(json);
            Type valueType = args.length > 1 ? args[1] : Object.class;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, convert(object.opt(key), valueType, env));
            }
            return map;
        }
        return toBean(asObject(json), raw, args, env);
    }

    private static Object toBean(JSONObject json, Class<?> raw, Type[] args, Map<TypeVariable<?>, Type> env)
            throws Exception {
        Map<TypeVariable<?>, Type> beanEnv = new HashMap<TypeVariable<?>, Type>();
        TypeVariable<?>[] vars = raw.getTypeParameters();
        for (int i = 0; i < vars.length && i < args.length; i++) {
            beanEnv.put(vars[i], resolve(args[i], env));
        }
        // A bean class with no no-argument constructor fails here with NoSuchMethodException,
        // whereas Gson falls back to allocating the object without calling a constructor.
        Constructor<?> constructor = raw.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Final instance fields are skipped here; Gson by default excludes only static and
                // transient fields and does fill final ones.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)
                        || field.isSynthetic() || !json.has(field.getName())) {
                    continue;
                }
                Object value = convert(json.opt(field.getName()), field.getGenericType(), beanEnv);
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                field.set(bean, value);
            }
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] superArgs = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] superVars = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < superVars.length && i < superArgs.length; i++) {
                    beanEnv.put(superVars[i], resolve(superArgs[i], beanEnv));
                }
            }
        }
        return bean;
    }

    private static Object toArray(Object json, Type componentType, Map<TypeVariable<?>, Type> env)
            throws Exception {
        JSONArray array = asArray(json);
        Class<?> component = rawClass(resolve(componentType, env));
        Object result = Array.newInstance(component, array.length());
        for (int i = 0; i < array.length(); i++) {
            Object value = convert(array.opt(i), componentType, env);
            if (value != null || !component.isPrimitive()) {
                Array.set(result, i, value);
            }
        }
        return result;
    }

    private static Type resolve(Type type, Map<TypeVariable<?>, Type> env) {
        while (type instanceof TypeVariable) {
            Type t = env.get(type);
            type = t == null ? Object.class : t;
        }
        return type;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    /** JSON as plain Java values: objects become maps, arrays lists. */
    private static Object plain(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? null : plain(value));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                Object value = array.get(i);
                list.add(value == JSONObject.NULL ? null : plain(value));
            }
            return list;
        }
        return json;
    }

    private static Number number(Object json) throws JSONException {
        if (json instanceof Number) {
            return (Number) json;
        }
        String s = json.toString().trim();
        try {
            return s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0
                    ? (Number) Double.valueOf(s) : (Number) Long.valueOf(s);
        } catch (NumberFormatException e) {
            throw new JSONException("not a number: " + s);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> raw, String name) {
        return Enum.valueOf((Class) raw, name);
    }

    private static JSONArray asArray(Object json) throws JSONException {
        if (!(json instanceof JSONArray)) {
            throw new JSONException("expected a JSON array, got " + json);
        }
        return (JSONArray) json;
    }

    private static JSONObject asObject(Object json) throws JSONException {
        if (!(json instanceof JSONObject)) {
            throw new JSONException("expected a JSON object, got " + json);
        }
        return (JSONObject) json;
    }
}
