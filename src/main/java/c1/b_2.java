/*
 * Turns a Retrofit response body into an object by streaming its characters through a Gson
 * JsonReader into the TypeAdapter given at construction. convert casts its argument and hands it
 * to b.
 */
package c1;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import retrofit2.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;

final class b_2 implements Converter {
  private final Gson gson;
  private final TypeAdapter adapter;

  b_2(Gson gson, TypeAdapter responseAdapter) {
    this.gson = gson;
    this.adapter = responseAdapter;
  }

  /**
   * The argument must be a ResponseBody, otherwise a ClassCastException is thrown.
   */
  @Override public Object convert(Object value) throws IOException {
    return b((ResponseBody) value);
  }
  public Object b(ResponseBody body) throws IOException {
    com.google.gson.stream.JsonReader jsonReader = gson.newJsonReader(body.charStream());

    try {
      return adapter.read(jsonReader);
    } finally {
      // The body is closed even when the adapter throws, so the stream is released on every path.
      body.close();
    }
  }
}
