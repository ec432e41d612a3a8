package com.selnovik.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReflectUtil {

    /**
     * Needs an accessible no-argument constructor. Any failure, including one thrown by the
     * constructor, comes back as IllegalArgumentException.
     */
    public static <T> T newInstace(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz, e);
        }
    }

    /**
     * The public instance fields of the object and its superclasses, as name to text; fields
     * holding null are left out.
     */
    public static Map<String, String> getFieldsAndValue(Object object) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // getFields gives only public fields, inherited ones included. The LinkedHashMap keeps the
        // order reflection returns them in.
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(object);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                // An unreadable field is logged and left out; the others are still read.
                LogUtil.e(e);
            }
        }
        return map;
    }

    /** Sets a field, private or inherited, by name; a missing field is logged and skipped. */
    public static void setField(Object object, String name, Object value) {
        // Subclasses are searched first, so a subclass field hides a superclass field of the same
        // name.
        for (Class<?> cls = object.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                // Any other failure, such as a value of the wrong type, is logged and ends the
                // search without trying superclasses.
                LogUtil.e(e);
                return;
            }
        }
        // Reached only when no class in the chain declares the field.
        LogUtil.e("no field " + name + " in " + object.getClass().getName());
    }

    /**
     * Gives the object's fields of the app's own model types that are still null a new instance;
     * Strings and Lists stay as they are.
     */
    public static void initObject(Object object) {
        for (Class<?> cls = object.getClass(); cls != null && cls != Object.class;
                cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only non-static, non-final fields typed in com.selnovik.model are filled.
                // Primitives, Strings and Lists stay untouched. It works one level deep: fields of
                // the new instances stay null.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                        || !field.getType().getName().startsWith("com.selnovik.model.")) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (field.get(object) == null) {
                        // A model type without a usable no-argument constructor throws here. It is
                        // logged below, the field stays null, and the loop goes on.
                        field.set(object, newInstace(field.getType()));
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }
}
