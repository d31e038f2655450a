/*
 * Maps a JSON response string onto a bean by reflection. string2Object first unwraps one known
 * malformed fragment and parses the text as a JSON object. When the object holds exactly one key
 * and the target is an int, long, String, enum or boolean type, it returns that lone value.
 * Otherwise json2Object creates the bean and fills matching declared fields through public
 * setters, recursing into nested objects and appending into lists obtained through getters. The
 * scalar readers return null for any other type, which sends a field on to list or nested-bean
 * handling. Errors raised inside the recursion are caught only in string2Object, which then
 * returns null.
 */
package com.talletia.ztelink.reserved.httptransfer;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 将json格式String的数据解析成javabean
 */
public class DataParse {

    /**
     * 将有效的json格式String转换为BoJo类
     *
     * @param str   json格式的String
     * @param clazz javabean类型
     * @return 转换得到的javabean，转换失败时返回null；
     * 注：1.数据解析失败不抛异常；
     * 2.json中没有的字段不会被赋值，
     * 使用其getter需进行 NULL判断
     */
    public static Object string2Object(String str, Class clazz) {

        if (null == str) {
            return null;
        }
        try {
            str = checkJsonFormat(str);
            JSONTokener jsonTokener = new JSONTokener(str);
            // nextValue returns whatever the first JSON value is, so a top-level array or bare
            // value fails this cast and is caught below, giving null.
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

            // A one-key object with a scalar target yields the value itself: {"result":"ok"} with
            // String.class gives "ok" rather than a bean.
            Object commValue = getCommonValue(jsonObject, clazz);
            if (null != commValue) {
                return commValue;
            } else {
                return json2Object(jsonObject, clazz);
            }
        } catch (Exception e) {
            // Every failure from parsing, reflection or setter lookup ends here, so callers only
            // ever see null.
            Log.e("DataParse", "string2Object error at str:(" + str + ")");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 去掉dm_update_package_file_exist字段外多余的大括号
     * @param str 要转换的String
     * @return 格式有变化后的String
     */
    public static String checkJsonFormat(String str){
        //格式不规范的字符串
        String strEndBracesWrong0 = "{\"dm_update_package_file_exist\":\"0\"}";
        String strEndBracesWrong1 = "{\"dm_update_package_file_exist\":\"1\"}";
        String strEndBracesWrong2 = "{\"dm_update_package_file_exist\":\"\"}";

        //格式规范后的字符串
        String strEndBracesRight0 = "\"dm_update_package_file_exist\":\"0\"";
        String strEndBracesRight1 = "\"dm_update_package_file_exist\":\"1\"";
        String strEndBracesRight2 = "\"dm_update_package_file_exist\":\"\"";

        // Only the first variant found, checked in the order 0, 1, empty, is unwrapped, but
        // replace handles every occurrence of it: ...,{"dm_update_package_file_exist":"1"}}
        // becomes ...,"dm_update_package_file_exist":"1"} so the pair joins the outer object.
        if (str.contains(strEndBracesWrong0)){
            str = str.replace(strEndBracesWrong0, strEndBracesRight0);
        }else if (str.contains(strEndBracesWrong1)){
            str = str.replace(strEndBracesWrong1, strEndBracesRight1);
        }else if (str.contains(strEndBracesWrong2)){
            str = str.replace(strEndBracesWrong2, strEndBracesRight2);
        }

        return str;
    }

    /**
     * 获取json格式数据中普通数据
     */
    private static Object getCommonValue(JSONObject jsonObject, Class clazz) throws Exception {

        // Only a one-key object can be a wrapped scalar; for any other key count, and for
        // non-scalar targets below, null sends the caller on to bean mapping.
        if (jsonObject.length() != 1) {
            return null;
        }
        Iterator iterator = jsonObject.keys();
        String key = (String) iterator.next();
        return getCommonValueFromJsonObject(clazz, jsonObject, key);
    }

    /**
     * 将有效的json格式JSONObject转换为BoJo类
     *
     * @param f     json格式的数据来源
     * @param clazz 要转换的 javabean类型
     * @return 转换得到的javabean；
     * 注：1.数据解析失败时抛出异常；
     * 2.json中没有的字段不会被赋值，
     * 使用其getter需进行 NULL判断
     */
    public static Object json2Object(JSONObject f, Class clazz) throws Exception{
        // Only fields declared on clazz itself are visited, not inherited ones, and newInstance
        // needs an accessible no-argument constructor.
        Field[] fields = clazz.getDeclaredFields();
        Object object = clazz.newInstance();

        for (Field field : fields) {

            // Static and final fields, keys missing from the JSON, and values whose string form is
            // empty are skipped, so those fields keep their defaults.
            if (isErrorData(field, f)) {
                continue;
            }
            Class<?> fieldType = field.getType();
            // A value that cannot be read as the field's scalar type throws here and aborts the
            // whole parse.
            if (setCommonValue(field, fieldType, object, f, clazz)) {
                continue;
            }
            // True for a field declared as List or a supertype of it such as Collection; its
            // elements are appended to the list returned by the bean's getter.
            if (fieldType.isAssignableFrom(List.class)) {
                setListValue(field, object, f, clazz);
            } else {
                //处理一般的自定义javabean
                JSONObject jsonObject = f.getJSONObject(field.getName());
                Object ob = json2Object(jsonObject, fieldType);
                invokeSetterMethod(clazz, object, field.getName(), ob);
            }
        }

        return object;
    }

    private static boolean isErrorData(Field field, JSONObject f) throws Exception {
        return Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                || !f.has(field.getName()) || null == f.getString(field.getName())
                || f.getString(field.getName()).isEmpty();
    }

    private static boolean setCommonValue(Field field, Class<?> fieldType, Object object, JSONObject f, Class clazz) throws Exception {
        //抽取普通记录的类型
        Object commOb = getCommonValueFromJsonObject(fieldType, f, field.getName());
        if (null != commOb) {
            invokeSetterMethod(clazz, object, field.getName(), commOb);
            return true;
        }
        return false;
    }

    private static void setListValue(Field field, Object object, JSONObject f, Class clazz) throws Exception {
        //实现List<T>的赋值
        Type fc = field.getGenericType(); // 关键的地方，如果是List类型，得到其Generic的类型
        // A raw List field carries no element type, so it is left untouched.
        if (fc instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) fc;
            // The first type argument must be a plain class, for example String for List<String>.
            Class clz = (Class) pt.getActualTypeArguments()[0]; // 得到泛型里的class类型对象
            List listOb = (List) invokeGetterMethod(clazz, object, field.getName());
            // The list must already exist on the bean; a null getter result leaves the field unset
            // instead of assigning a new list.
            if (null == listOb) {
                return;
            }
            setListValue(f, field, listOb, clz);
        }
    }

    private static void setListValue(JSONObject f, Field field, List listOb, Class clz) throws Exception {
        JSONArray jsonArray = f.getJSONArray(field.getName());
        for (int i = 0; i < jsonArray.length(); i++) {
            // Scalar elements are added directly; any other element must be a JSON object and
            // becomes a bean of the element class.
            Object commValue = getCommonValueFromJsonObject(clz, jsonArray, i);
            if (null != commValue) {
                listOb.add(commValue);
                continue;
            }
            Object ob = json2Object(jsonArray.getJSONObject(i), clz);
            if (null != ob) {
                listOb.add(ob);
            }
        }
    }

    private static Object getCommonValueFromJsonObject(Class clazz, JSONObject f, String fieldName) throws Exception {

        // 判断基本类型数据并获取
        if (clazz == Integer.class || clazz == int.class) {
            return f.getInt(fieldName);
        } else if (clazz == Long.class || clazz == long.class) {
            return f.getLong(fieldName);
        } else if (clazz == String.class || clazz.isEnum()) {
            return f.getString(fieldName);
        } else if (clazz == Boolean.class || clazz == boolean.class) {
            return f.getBoolean(fieldName);
        }
        return null;
    }

    /**
     * Same dispatch as the overload above, reading element i of an array instead of a named key.
     */
    private static Object getCommonValueFromJsonObject(Class clazz, JSONArray f, int i) throws Exception {

        // 判断基本类型数据并获取
        if (clazz == Integer.class || clazz == int.class) {
            return f.getInt(i);
        } else if (clazz == Long.class || clazz == long.class) {
            return f.getLong(i);
        } else if (clazz == String.class || clazz.isEnum()) {
            return f.getString(i);
        } else if (clazz == Boolean.class || clazz == boolean.class) {
            return f.getBoolean(i);
        }
        return null;
    }

    public static <T> void invokeSetterMethod(Class<T> clazz, Object object, String methodNameSuffix, Object param) throws Exception {
        // Locale.ROOT keeps the capitalization independent of the device locale: userName becomes
        // setUserName.
        methodNameSuffix = methodNameSuffix.substring(0, 1).toUpperCase(Locale.ROOT) + methodNameSuffix.substring(1);
        String methodName = "set" + methodNameSuffix;
        // The setter is looked up by the value's runtime class, so a field filled with an Integer
        // needs setX(Integer); setX(int) is not matched and the lookup throws. Only public methods
        // are found.
        Method method = clazz.getMethod(methodName, param.getClass());
        method.invoke(object, param);
    }

    public static <T> Object invokeGetterMethod(Class<T> clazz, Object object, String methodNameSuffix) throws Exception {
        methodNameSuffix = methodNameSuffix.substring(0, 1).toUpperCase(Locale.ROOT) + methodNameSuffix.substring(1);
        String methodName = "get" + methodNameSuffix;
        // Builds a public no-argument getter name the same way: items becomes getItems.
        Method method = clazz.getMethod(methodName);

        return method.invoke(object);
    }
}
