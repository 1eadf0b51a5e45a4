package com.pelnefen.app.engine.utils;

import java.lang.reflect.Field;

/**
 * Reads fields by name, static or not, from the object's class or its super classes.
 */
public class ReflectUtils {
    /**
     * The field's value, or null when there is no such field.
     */
    public static Object getFieldValue(Object target, String name) {
        // Walks up from the runtime class; the first declaration wins, so a subclass field hides a
        // super class field of the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (Exception e) {
                // Access failures also give null, as a null value would.
                return null;
            }
        }
        return null;
    }
}
