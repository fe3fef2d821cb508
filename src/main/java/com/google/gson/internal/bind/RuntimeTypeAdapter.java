/*
 * Wraps the adapter for a declared type and, when writing, may switch to the adapter for the
 * value's runtime class so subclass fields are written. A reflective runtime adapter never
 * replaces a non-reflective declared one. Reading always goes to the delegate.
 */
package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type declaredType;

    RuntimeTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type declaredType) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    /**
     * A declared Object with an Integer value gives Integer.class. A null value or a parameterized
     * declared type keeps the declared type.
     */
    private Type runtimeType(Type type, Object value) {
        return (value != null && (type == Object.class || (type instanceof TypeVariable) || (type instanceof Class)))?value.getClass():type;
    }

    @Override
    public void write(JsonWriter jsonwriter, T obj)
        throws IOException {
        Type type;
        TypeAdapter adapter;
        adapter = delegate;
        type = runtimeType(declaredType, obj);
        // Identity check: a value whose class is exactly the declared class keeps the delegate
        // with no further lookup.
        if (type != declaredType) {
            adapter = gson.getAdapter(TypeToken.get(type));
            // a reflective adapter for the runtime type loses to a non-reflective declared one
            if ((adapter instanceof ReflectiveTypeAdapterFactory.Adapter) && !(delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                adapter = delegate;
            }
        }
        adapter.write(jsonwriter, obj);
    }

    @Override
    public T read(JsonReader jsonreader)
        throws IOException {
        // Reading has no value to inspect, so it always uses the declared type's delegate.
        return delegate.read(jsonreader);
    }

}
