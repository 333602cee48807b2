/*
 * Splits a byte stream into one-, two- or three-byte codes, packed into state.value, and flags a
 * code as a marker when its final byte is below 161.
 */
package app.core;

public abstract class DoubleByteDecoder extends CharDecoder {

  // Lead bytes above 141 take a trail byte, lead byte 143 takes two
  @Override
  public final boolean advance(CharDecoder.DecodeState state, ByteSource stream) {
    state.prev = state.pos;
    state.isMarker = false;
    int val = state.readByte(stream);
    state.value = val;
    if (val < 0) {
      state.atEnd = true;
      return false;
    } else if (val <= 141) {
      return !state.atEnd;
    } else {
      int val2 = state.readByte(stream);
      // Example: lead 0xA4 then trail 0xA2 gives value 0xA4A2.
      state.value = (state.value << 8) | val2;
      if (val >= 161 && val <= 254) {
        if (val2 < 161) {
          state.isMarker = true;
        }
        return !state.atEnd;
      } else if (val == 142) {
        if (val2 < 161) {
          state.isMarker = true;
        }
        return !state.atEnd;
      } else if (val != 143) {
        return !state.atEnd;
      } else {
        int val3 = state.readByte(stream);
        state.value = (state.value << 8) | val3;
        if (val3 < 161) {
          state.isMarker = true;
        }
        return !state.atEnd;
      }
    }
  }
}
