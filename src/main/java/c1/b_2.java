package c1;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import retrofit2.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;

final class b_2 implements Converter {
  private final Gson a;
  private final TypeAdapter b;

  b_2(Gson gson, TypeAdapter responseAdapter) {
    this.a = gson;
    this.b = responseAdapter;
  }

  /**
   * The argument must be a ResponseBody, otherwise a ClassCastException is thrown.
   */
  @Override public Object convert(Object value) throws IOException {
    return b((ResponseBody) value);
  }
  public Object b(ResponseBody json) throws IOException {
    com.google.gson.stream.JsonReader jsonReader = a.newJsonReader(json.charStream());

    try {
      return b.read(jsonReader);
    } finally {
      json.close();
    }
  }
}
