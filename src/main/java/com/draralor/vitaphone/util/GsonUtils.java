/*
 * Holds one shared Gson whose adapter factory unwraps ObservableField. For each ObservableField<V>
 * it asks Gson for V's adapter and writes or reads the bare value through it, and every other type
 * keeps Gson's own adapters. toJson and fromJson use that instance, and toMap goes through its
 * JSON text to flatten a bean into string pairs.
 */
package com.draralor.vitaphone.util;

import android.databinding.ObservableField;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Gson for the form beans: an ObservableField is written and read as its plain value, so a bean
 * maps to the server's flat JSON. toMap gives the form parameters.
 */
public class GsonUtils {

    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() != ObservableField.class) {
                // Returning null tells Gson that this factory does not handle the type, so Gson
                // goes on to its other adapters.
                return null;
            }
            // A raw ObservableField has no type argument, so its value is handled as Object.
            Type value = type.getType() instanceof ParameterizedType
                    ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0] : Object.class;
            final TypeAdapter inner = gson.getAdapter(TypeToken.get(value));
            return (TypeAdapter<T>) new TypeAdapter<ObservableField>() {
                @Override
                public void write(JsonWriter out, ObservableField field) throws IOException {
                    // A null field and a field that holds null are both written as JSON null.
                    inner.write(out, field == null ? null : field.get());
                }

                @Override
                public ObservableField read(JsonReader in) throws IOException {
                    // A JSON null still yields a new ObservableField, holding null.
                    return new ObservableField<>(inner.read(in));
                }
            };
        }
    }).create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * An object's JSON fields as a form map; values are sent as text, null fields are left out.
     */
    public static Map<String, String> toMap(Object object) throws JSONException {
        JSONObject json = new JSONObject(toJson(object));
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!json.isNull(key)) {
                // Values become text through String.valueOf, so a nested object or array is sent
                // as its JSON text.
                map.put(key, String.valueOf(json.get(key)));
            }
        }
        return map;
    }
}
