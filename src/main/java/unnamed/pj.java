package unnamed;

import java.util.function.Function;

/** Writes a byte as two lowercase hex digits (kind 2), for the channel id's hash. */
public final class pj implements Function<Byte, CharSequence> {
  public pj(int kind) {}

  @Override
  public CharSequence apply(Byte value) {
    return String.format("%02x", value);
  }
}
