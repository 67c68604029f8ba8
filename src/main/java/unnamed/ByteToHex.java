package unnamed;

import kotlin.jvm.functions.Function1;

/** Writes a byte as two lowercase hex digits, for the channel id's hash. */
public final class ByteToHex implements Function1<Byte, CharSequence> {
  @Override
  public CharSequence invoke(Byte value) {
    return String.format("%02x", value);
  }
}
