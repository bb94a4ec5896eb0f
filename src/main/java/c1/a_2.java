package c1;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** Creates {@link b_2} converters that read response bodies through {@link Gson}. */
public final class a_2 extends Converter.Factory {
  private final Gson gson;

  public a_2(Gson gson) {
    this.gson = gson;
  }

  /**
   * Looks up the Gson adapter for the given type and wraps it in a new b_2.
   */
  @Override public Converter responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
    return new b_2(gson, adapter);
  }

}
