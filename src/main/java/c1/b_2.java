package c1;

import com.google.gson.d_2;
import com.google.gson.n_2;

import d1.f_2;

import java.io.IOException;

import okhttp3.c0_2;

final class b_2 implements f_2 {
  private final d_2 a;
  private final n_2 b;

  b_2(d_2 gson, n_2 responseAdapter) {
    this.a = gson;
    this.b = responseAdapter;
  }

  /**
   * The argument must be a c0_2, otherwise a ClassCastException is thrown.
   */
  @Override public Object a(Object value) throws IOException {
    return b((c0_2) value);
  }
  public Object b(c0_2 json) throws IOException {
    i3.a_2 jsonReader = a.j(json.g());

    try {
      return b.b(jsonReader);
    } finally {
      json.close();
    }
  }
}
