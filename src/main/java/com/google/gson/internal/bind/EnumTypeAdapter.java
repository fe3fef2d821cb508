/*
 * Gson adapter that turns enum constants into JSON strings and back, using each constant's name
 * or, if present, its SerializedName value. The constructor builds both maps once, and read and
 * write are plain lookups. A constant RED annotated "red" writes "red" and reads back from "red",
 * while reading "RED" gives null because only the annotated name is a key.
 */
package com.google.gson.internal.bind;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {
    private final Map<String, T> nameToConstant;
    private final Map<T, String> constantToName;

    public EnumTypeAdapter(Class<T> classOfT) {
        nameToConstant = new HashMap<String, T>();
        constantToName = new HashMap<T, String>();
        try {
            T[] constants = classOfT.getEnumConstants();
            int count = constants.length;
            int index = 0;
            // The loop ends by returning once index reaches the number of constants. An empty enum
            // leaves both maps empty.
            do {
                if (index >= count) {
                    return;
                }
                T constant = constants[index];
                String name = constant.name();
                // Each enum constant is a public field of its class, so getField finds it by name;
                // the annotation's value replaces the name as the JSON string.
                SerializedName annotation = classOfT.getField(name).getAnnotation(SerializedName.class);
                if (annotation != null) {
                    name = annotation.value();
                }

                nameToConstant.put(name, constant);
                constantToName.put(constant, name);
                index++;
            } while (true);
        } catch (NoSuchFieldException e) {
            // A constant without a matching field is reported as an error, not as a checked
            // exception.
            throw new AssertionError();
        }
    }

    @Override
    public T read(JsonReader jsonreader) throws IOException {
        T constant;
        if (jsonreader.peek() == JsonToken.NULL) {
            jsonreader.nextNull();
            return null;
        }
        // A string that matches no key reads as null rather than failing.
        constant = nameToConstant.get(jsonreader.nextString());
        return constant;

    }

    @Override
    public void write(JsonWriter jsonwriter, T obj)
        throws IOException {
        // A null constant writes JSON null.
        if (obj == null) {
        	jsonwriter.value((String) null);
        } else {
        	jsonwriter.value(constantToName.get(obj));
        }
    }

}
