package unnamed;

import kotlin.jvm.functions.Function1;

/** Writes a byte as two lowercase hex digits (kind 2), for the channel id's hash. */
public final class pj implements Function1<Byte, CharSequence> {
  public pj(int kind) {}

  @Override
  public CharSequence invoke(Byte value) {
    return String.format("%02x", value);
  }
}
