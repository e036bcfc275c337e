package net.renvonia.common.util;

import android.content.Context;

import androidx.appcompat.widget.h_2;

import org.json.JSONObject;

/**
 * h_2.fillFromJson under the name the net.renvonia.cmsv6 screens use: a new bean of the class,
 * filled from the JSON object.
 */
public class JsonUtil {

    public static <T> T fromJsonToJava(Context context, JSONObject json, Class<T> type) {
        try {
            T bean = type.newInstance();
            h_2.fillFromJson(context, json, type, bean);
            return bean;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
