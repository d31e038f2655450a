package com.talletia.ztelink.reserved.ahal.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the device answer beans. A bean's own non-static, non-final fields are the keys the
 * device answers with, the same fields DataParse fills.
 */
public class BeanBase implements Cloneable {

    /**
     * The query keys of a bean, comma-joined in declaration order, e.g. "manufacturer,model_name".
     */
    public static String getCommaDelimitedFiledsForHttpQuery(Class clazz) {
        StringBuilder cmd = new StringBuilder();
        for (String name : getQueryFields(clazz)) {
            if (cmd.length() > 0) {
                cmd.append(',');
            }
            cmd.append(name);
        }
        return cmd.toString();
    }

    public static int getFiledsCountForHttpQuery(Class clazz) {
        return getQueryFields(clazz).size();
    }

    /**
     * Items of a device list such as "m1;m2;", which gives [m1, m2]; "" gives []. Empty items in
     * between are kept, so a MAC list and its name list stay paired.
     */
    protected static List<String> splitList(String list) {
        List<String> items = new ArrayList<String>();
        if (list == null || list.isEmpty()) {
            return items;
        }
        String[] parts = list.split(";", -1);
        int count = list.endsWith(";") ? parts.length - 1 : parts.length;
        for (int i = 0; i < count; i++) {
            items.add(parts[i]);
        }
        return items;
    }

    private static List<String> getQueryFields(Class clazz) {
        List<String> names = new ArrayList<String>();
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                names.add(field.getName());
            }
        }
        return names;
    }
}
