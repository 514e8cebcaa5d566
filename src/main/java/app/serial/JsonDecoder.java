/*
 * Declares a single-method callback that reads one value from a JsonReader.
 */
package app.serial;

import android.util.JsonReader;

import java.io.IOException;

public interface JsonDecoder {
    Object decode(JsonReader jsonReader) throws IOException;
}
