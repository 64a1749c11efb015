/*
 * Reads a field value by name through reflection, walking from the object's class up through its
 * superclasses until a class declares that field.
 */
package org.sydarel.reflect;

import java.lang.reflect.Field;

/**
 * 反射 辅助类
 */
public class ReflectUtils {

    /**
     * 读取 target 中名为 fieldName 的字段（含 private，沿父类查找）；找不到或不可读时返回 null。
     */
    public static Object getFieldValue(String fieldName, Object target) {
        // The loop ends after Object, whose superclass is null; the first class declaring the name
        // wins, so a subclass field hides a same-named one above it. target must be non-null.
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                // Lifts the access check so private and protected fields can be read too.
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
