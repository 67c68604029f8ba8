/*
 * Stand-in for the Flutter embedding's MethodChannel.Result, the reply to the Flutter side:
 * c answers a value, b an error, a that the method is not implemented.
 */
package unnamed;

public interface hf0 {
  void c(Object result);

  void b(String code, String message, Object details);

  void a();
}
