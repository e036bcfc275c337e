package androidx.appcompat.widget;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The program's own helpers: JSON object to bean, string join, hex of a digest.
 */
public class h_2 {

    /**
     * Copies the values of a fastjson object into the same-named fields of target, declared in
     * type or its superclasses. Keys that are missing, and a null json, leave the fields as they
     * are.
     */
    public static void fillFromJson(Context context, com.alibaba.fastjson.JSONObject json, Class<?> type, Object target) {
        if (json == null) {
            return;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !json.containsKey(field.getName())) {
                    continue;
                }
                try {
                    Object value = TypeUtils.cast(json.get(field.getName()), field.getGenericType(),
                            ParserConfig.getGlobalInstance());
                    if (value == null && field.getType().isPrimitive()) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (Exception e) {
                    // a value of another type leaves the field as it is
                }
            }
        }
    }

    /**
     * The same as fillFromJson, for an org.json object.
     */
    public static void fillFromJson(Context context, org.json.JSONObject json, Class<?> type, Object target) {
        if (json == null) {
            return;
        }
        fillFromJson(context, JSON.parseObject(json.toString()), type, target);
    }

    public static String join(String[] parts, String separator) {
        return StringUtils.join(parts, separator);
    }

    public static String join(List<String> parts, String separator) {
        return StringUtils.join(parts, separator);
    }

    /**
     * Lower-case hex of a digest.
     */
    public static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
