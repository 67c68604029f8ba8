/* Stand-in for the Flutter embedding's MethodCall: a is the method's name, a(key) an argument. */
package unnamed;

import java.util.Map;

public final class df0 {
  public final String a;
  private final Map<String, ?> arguments;

  public df0(String method, Map<String, ?> arguments) {
    a = method;
    this.arguments = arguments;
  }

  public Object a(String key) {
    return arguments == null ? null : arguments.get(key);
  }
}
