/*
 * Gson adapter that reads and writes java.sql.Date as text in one fixed pattern, with JSON null
 * both ways for null. FACTORY hands out a new adapter only for that exact class. Both methods
 * share one SimpleDateFormat, so they are synchronized on the adapter.
 */
package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateTypeAdapter extends TypeAdapter<java.sql.Date> {
    public static final TypeAdapterFactory FACTORY;
    private final DateFormat format;

    static  {
        class Factory
                implements TypeAdapterFactory {

            @Override
            @SuppressWarnings("unchecked")
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
                // Exact raw-type match only, so subclasses of java.sql.Date are not handled here;
                // returning null lets Gson try other factories.
                if (typeToken.getRawType() == java.sql.Date.class) {
                    return (TypeAdapter<T>) new SqlDateTypeAdapter();
                } else {
                    return null;
                }
            }
        }

        FACTORY = new Factory();
    }

    public SqlDateTypeAdapter() {
        // Abbreviated month name, unpadded day and four-digit year, in the default locale.
        format = new SimpleDateFormat("MMM d, yyyy");
    }

    @Override
    public synchronized java.sql.Date read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            return new java.sql.Date(this.format.parse(reader.nextString()).getTime());
        } catch (ParseException parseexception) {
            // Text that does not match the pattern surfaces as Gson's JsonSyntaxException.
            throw new JsonSyntaxException(parseexception);
        }
    }

    @Override
    public synchronized void write(JsonWriter jsonwriter, java.sql.Date date)
        throws IOException {
    	String dateFormatAsString;
    	// A null date writes JSON null.
    	if (date == null) {
    		dateFormatAsString = null;
    	} else {
    		dateFormatAsString = this.format.format(date);
    	}
    	jsonwriter.value(dateFormatAsString);
    }

}
