package app.http;

import android.text.TextUtils;

import app.util.math.arith.ModMath;
import decoding.StringDecoder;
import strings.StringTable;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Response2 {

  // Opaque-predicate state; the accessors below read and rewrite it.
  public static int predicateModulus = 2;
  public static int predicateOffset = 1;
  public static int predicateResult = 0;
  public static int predicateValue = 42;

  private String method;
  private String url;
  private int statusCode;
  private Map<String, String> headers;

  public Response2(Builder builder) {
    url = Builder.readUrl(builder);
    method = Builder.readMethod(builder);
    statusCode = Builder.readStatusCode(builder);
    headers = Builder.readHeaders(builder);
  }

  public static String extractUrl(Response2 response2) {
    if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != 0) {
      predicateValue = 91;
      predicateResult = 30;
    }
    return response2.url;
  }

  public static String extractMethod(Response2 response2) {
    if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != predicateResult) {
      predicateValue = 2;
      predicateResult = constantSeventyEight();
    }
    if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != 0) {
      predicateValue = constantSeventyEight();
      predicateResult = 73;
    }
    return response2.method;
  }

  public static int constantZero() {
    return 0;
  }

  public static int constantSeventyEight() {
    return 78;
  }

  public static int constantOne() {
    return 1;
  }

  public static int extractStatusCode(Response2 response2) {
    if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != constantZero()) {
      predicateValue = 64;
      predicateResult = 32;
      if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != predicateResult) {
        predicateValue = constantSeventyEight();
        predicateResult = constantSeventyEight();
      }
    }
    return response2.statusCode;
  }

  public Map<String, String> getHeaders() {
    if ((constantOne() + predicateValue) * predicateValue % predicateModulus != 0) {
      predicateValue = 71;
      predicateOffset = 80;
    }
    int factor = constantSeventyEight();
    if ((predicateOffset + factor) * factor % predicateModulus != 0) {
      predicateValue = constantSeventyEight();
      predicateOffset = constantSeventyEight();
    }
    return this.headers;
  }

  public String getMethod() {
    int sum = constantSeventyEight() + predicateOffset;
    if (constantSeventyEight() * sum % predicateModulus != constantZero()) {
      predicateValue = constantSeventyEight();
      predicateOffset = constantSeventyEight();
    }
    return method;
  }

  public int getStatusCode() {
    if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != constantZero()) {
      predicateValue = constantSeventyEight();
      predicateOffset = constantSeventyEight();
      if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != 0) {
        predicateValue = constantSeventyEight();
        predicateOffset = 61;
      }
    }
    return statusCode;
  }

  public String getUrl() {
    int factor = constantSeventyEight();
    if ((predicateOffset + factor) * factor % predicateModulus != 0) {
      predicateValue = 70;
      predicateOffset = 92;
    }
    if (ModMath.sumProductMod(predicateOffset, predicateValue, predicateValue, predicateModulus) != 0) {
      predicateValue = constantSeventyEight();
      predicateOffset = 77;
    }
    return url;
  }

  public Builder newBuilder() {
    int value = predicateValue;
    if ((constantOne() + value) * value % predicateModulus != 0) {
      predicateValue = 82;
      predicateResult = constantSeventyEight();
    }
    if ((value + predicateOffset) * predicateValue % predicateModulus != predicateResult) {
      predicateValue = 59;
      predicateResult = constantSeventyEight();
    }
    return new Builder(this);
  }

  public static class Builder {
    // Opaque-predicate state; the builder methods read and rewrite it.
    public static int predicateModulus = 2;
    public static int predicateOffset = 1;
    public static int predicateValue = 3;
    public static int predicateResult = 0;

    private String method;
    private String url;
    private int statusCode;
    private Map<String, String> headers = Collections.synchronizedMap(new LinkedHashMap<>());

    public Builder() {

    }

    public Builder(Response2 response2) {
      this.url = Response2.extractUrl(response2);
      this.method = Response2.extractMethod(response2);
      this.statusCode = Response2.extractStatusCode(response2);
      this.headers.putAll(response2.getHeaders());
    }

    public static String readUrl(Builder builder) {
      if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != predicateResult) {
        predicateValue = 96;
        predicateResult = constantTwentyTwo();
      }
      return builder.url;
    }

    public static String readMethod(Builder builder) {
      if ((constantOne() + predicateValue) * predicateValue % predicateModulus != 0) {
        predicateValue = constantTwentyTwo();
        predicateResult = 72;
      }
      if (predicateValue * (predicateOffset + predicateValue) % predicateModulus != 0) {
        predicateValue = 88;
        predicateResult = constantTwentyTwo();
      }
      return builder.method;
    }

    public static int constantOne() {
      return 1;
    }

    public static int constantTwo() {
      return 2;
    }

    public static int constantTwentyTwo() {
      return 22;
    }

    public static int constantZero() {
      return 0;
    }

    public static int readStatusCode(Builder builder) {
      if ((predicateValue + predicateOffset) * predicateValue % predicateModulus != predicateResult) {
        if (ModMath.sumProductMod(predicateOffset, predicateValue, predicateValue, predicateModulus) != 0) {
          predicateValue = 20;
          predicateResult = constantTwentyTwo();
        }
        predicateValue = 70;
        predicateResult = 68;
      }
      return builder.statusCode;
    }

    public static Map readHeaders(Builder builder) {
      Map<String, String> headers = builder.headers;
      if ((predicateValue + predicateOffset) * predicateValue % predicateModulus != 0) {
        if (ModMath.sumProductMod(predicateOffset, predicateValue, predicateValue, predicateModulus) != 0) {
          predicateValue = 13;
          predicateResult = constantTwentyTwo();
        }
        predicateValue = 35;
        predicateResult = 38;
      }
      return headers;
    }

    public Builder addHeader(@Nullable String key, @Nullable String value) {
      if (key == null) {
        return this;
      }
      if (value == null || value.isEmpty()) {
        return this;
      }
      this.headers.put(key, value);
      predicateValue = 35;
      predicateValue = constantTwentyTwo();
      predicateValue = 39;
      return this;
    }

    public Response2 build() {
      predicateValue = 9;
      return new Response2(this);
    }

    public Builder delete() throws Throwable {
      // The method name is resolved through a decoder looked up by reflection.
      String decoderName = StringDecoder.decode("", '^', '\u0002');
      Method decoder = StringTable.class.getMethod(decoderName, String.class, char.class, char.class);
      Object decoded;
      try {
        decoded = decoder.invoke(null, "", '^', '\u0002');
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      String str = (String) decoded;
      if (predicateValue * (predicateOffset + predicateValue) % constantTwo() != 0) {
        predicateValue = constantTwentyTwo();
        predicateResult = constantTwentyTwo();
      }
      Builder builder = method(str);
      if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != constantZero()) {
        predicateValue = 16;
        predicateResult = constantTwentyTwo();
      }
      return builder;
    }

    public Builder get() throws Throwable {
      if ((predicateValue + predicateOffset) * predicateValue % predicateModulus != predicateResult) {
        predicateValue = 55;
        predicateResult = 5;
        if (ModMath.sumProductMod(predicateOffset, predicateValue, predicateValue, predicateModulus) != predicateResult) {
          predicateValue = constantTwentyTwo();
          predicateResult = 59;
        }
      }
      String decoderName = StringDecoder.decode("", '\u00bc', '\u0004');
      Method decoder = StringTable.class.getMethod(decoderName, String.class, char.class, char.class);
      Object decoded;
      try {
        decoded = decoder.invoke(null, "", '\u00bc', '\u0004');
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      return method((String) decoded);
    }

    public Builder head() {
      try {
        int sum = constantTwentyTwo() + predicateOffset;
        if (constantTwentyTwo() * sum % predicateModulus != constantZero()) {
          predicateValue = 9;
          predicateResult = constantTwentyTwo();
        }
        String decoderName = StringDecoder.decode("", '\u00f4', '\0');
        Method decoder = StringTable.class.getMethod(decoderName, String.class, char.class, char.class);
        Object decoded;
        try {
          decoded = decoder.invoke(null, "", '\u00f4', '\0');
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        Builder builder = method((String) decoded);
        if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != predicateResult) {
          predicateValue = 25;
          predicateResult = constantTwentyTwo();
        }
        return builder;
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }

    public Builder headers(@Nullable Map<String, String> headers) {
      if (headers == null) {
        return this;
      }
      Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
      while (true) {
        if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != predicateResult) {
          predicateValue = 28;
          predicateResult = 62;
        }
        if (!iterator.hasNext()) {
          return this;
        }
        Map.Entry<String, String> header = iterator.next();
        addHeader(header.getKey(), header.getValue());
        if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != 0) {
          predicateValue = 57;
          predicateResult = 0;
        }
      }
    }

    public Builder headersMultiMap(@Nullable Map<String, List<String>> headers) throws Throwable {
      if (headers == null) {
        return this;
      }
      for (Map.Entry<String, List<String>> header : headers.entrySet()) {
        String key = header.getKey();
        String decoderName = StringDecoder.decode("", '\u00ed', '\u0001');
        Method decoder = StringTable.class.getMethod(decoderName, String.class, char.class, char.class);
        Object decoded;
        try {
          decoded = decoder.invoke(null, "", '\u00ed', '\u0001');
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        String separator = (String) decoded;
        Object value = header.getValue();
        int current = predicateValue;
        int check = (predicateOffset + current) * current % predicateModulus;
        int expected = predicateResult;
        if ((constantOne() + current) * current % predicateModulus != predicateResult) {
          predicateValue = 25;
          predicateResult = 21;
        }
        if (check != expected) {
          predicateValue = constantTwentyTwo();
          predicateResult = 69;
        }
        addHeader(key, TextUtils.join(separator, (Iterable) value));
      }
      return this;
    }

    public Builder method(String method) {
      this.method = method;
      int sum = constantTwentyTwo() + predicateOffset;
      if (constantTwentyTwo() * sum % predicateModulus != predicateResult) {
        int next = constantTwentyTwo();
        predicateValue = next;
        predicateResult = 11;
        if ((constantOne() + next) * next % predicateModulus != 0) {
          predicateValue = constantTwentyTwo();
          predicateResult = 68;
        }
      }
      return this;
    }

    public Builder post() {
      try {
        int check = (predicateValue + predicateOffset) * predicateValue % predicateModulus;
        if (ModMath.sumProductMod(predicateOffset, predicateValue, predicateValue, predicateModulus) != predicateResult) {
          predicateValue = 22;
          predicateResult = 47;
        }
        if (check != 0) {
          predicateValue = constantTwentyTwo();
          predicateResult = constantTwentyTwo();
        }
        String decoderName = StringDecoder.decode("", '\u00d2', '\u0001');
        Method decoder = StringTable.class.getMethod(decoderName, String.class, char.class, char.class);
        Object decoded;
        try {
          decoded = decoder.invoke(null, "", '\u00d2', '\u0001');
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        return method((String) decoded);
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }

    public Builder put() throws Throwable {
      if ((constantOne() + predicateValue) * predicateValue % predicateModulus != predicateResult) {
        predicateValue = constantTwentyTwo();
        predicateResult = 62;
      }
      String decoderName = StringDecoder.decode("", '\u009d', '\u0001');
      Method decoder = StringTable.class.getMethod(decoderName, String.class, char.class, char.class);
      Object decoded;
      try {
        decoded = decoder.invoke(null, "", '\u009d', '\u0001');
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      Builder builder = method((String) decoded);
      if ((constantOne() + predicateValue) * predicateValue % predicateModulus != 0) {
        predicateValue = 73;
        predicateResult = constantTwentyTwo();
      }
      return builder;
    }

    public Builder statusCode(int statusCode) {
      if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != predicateResult) {
        predicateValue = 94;
        predicateResult = constantTwentyTwo();
      }
      this.statusCode = statusCode;
      if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != 0) {
        predicateValue = constantTwentyTwo();
        predicateOffset = 9;
      }
      return this;
    }

    public Builder url(String url) {
      if ((predicateOffset + predicateValue) * predicateValue % predicateModulus != 0) {
        predicateValue = 10;
        predicateOffset = 11;
        if (ModMath.sumProductMod(predicateOffset, predicateValue, predicateValue, predicateModulus) != 0) {
          predicateValue = constantTwentyTwo();
          predicateOffset = constantTwentyTwo();
        }
      }
      this.url = url;
      return this;
    }

    // Rethrows a checked throwable from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

  }

}
