/*
 * Gson adapter that reads and writes java.sql.Time as text in a 12-hour pattern, with JSON null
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

public final class SqlTimeTypeAdapter extends TypeAdapter<java.sql.Time> {

    public static final TypeAdapterFactory FACTORY;
    private final DateFormat format;

    static  {
        class Factory
                implements TypeAdapterFactory {

            @Override
            @SuppressWarnings("unchecked")
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
                // Exact raw-type match only, so subclasses of java.sql.Time are not handled here;
                // returning null lets Gson try other factories.
                if (typeToken.getRawType() == java.sql.Time.class) {
                    return (TypeAdapter<T>) new SqlTimeTypeAdapter();
                } else {
                    return null;
                }
            }
        }

        FACTORY = new Factory();
    }

    public SqlTimeTypeAdapter() {
        // 12-hour clock with an AM/PM marker, so 13:05:09 is written as 01:05:09 PM in an English
        // locale. The marker text follows the default locale.
        format = new SimpleDateFormat("hh:mm:ss a");
    }

    @Override
    public synchronized java.sql.Time read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            // Only the time fields come from the text; the rest of the parsed instant takes the
            // formatter's defaults, and its milliseconds become the Time.
            return new java.sql.Time(this.format.parse(reader.nextString()).getTime());
        } catch (ParseException parseexception) {
            // Text that does not match the pattern surfaces as Gson's JsonSyntaxException.
            throw new JsonSyntaxException(parseexception);
        }
    }

    @Override
    public synchronized void write(JsonWriter jsonwriter, java.sql.Time time)
        throws IOException {
    	String timeFormatAsString;
    	// A null time writes JSON null.
    	if (time == null) {
    		timeFormatAsString = null;
    	} else {
    		timeFormatAsString = this.format.format(time);
    	}
    	jsonwriter.value(timeFormatAsString);
    }

}
