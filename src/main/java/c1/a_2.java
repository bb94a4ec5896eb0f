package c1;

import com.google.gson.d_2;
import com.google.gson.n_2;

import d1.f_2;

import java.lang.reflect.Type;

/** Creates {@link b_2} converters that read response bodies through {@link d_2}. */
public final class a_2 extends f_2.a_2 {
  private final d_2 a;

  public a_2(d_2 gson) {
    this.a = gson;
  }

  /**
   * Looks up the d_2 adapter for the given type and wraps it in a new b_2.
   */
  @Override public f_2 a(Type type) {
    n_2 adapter = a.f(h3.a_2.b(type));
    return new b_2(a, adapter);
  }

}
