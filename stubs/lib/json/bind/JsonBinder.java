// Stand-in for the JSON binding library: binds org.json trees to beans by field name.
package lib.json.bind;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonBinder {

    /**
     * Returns null for null input or a tree that does not fit the class. Absent or null keys keep
     * the field's initial value.
     */
    public static <T> T fromJson(JSONObject json, Class<T> cls) {
        if (json == null) return null;
        try {
            T bean = cls.getDeclaredConstructor().newInstance();
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || json.isNull(field.getName())) continue;
                field.setAccessible(true);
                field.set(bean, convert(json.get(field.getName()), field.getGenericType()));
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object convert(Object value, Type type) throws JSONException {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == List.class) {
            Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), itemType));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            Object bean = fromJson((JSONObject) value, (Class<?>) type);
            if (bean == null) throw new JSONException("cannot bind " + type);
            return bean;
        }
        return value;
    }
}
