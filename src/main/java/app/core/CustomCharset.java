/*
 * A charset that answers containment by name and hands out its own decoder and encoder. The
 * constructor builds one Base64Alphabet from the config string, and every encoder and decoder from
 * this instance shares it. Subclasses supply the default byte, the replacement byte and the check
 * for valid chars.
 */
package app.core;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.List;

public abstract class CustomCharset extends Charset {

  public static final List knownNames = Arrays.asList(new String[] {
      "US-ASCII",
      "ISO-8859-1",
      "UTF-8",
      "UTF-16",
      "UTF-16LE",
      "UTF-16BE"
  });

  /**
   * Always true, because the only constructor sets it and the field is final.
   */
  public final boolean ignoreErrors;

  public Base64Alphabet config;

  public CustomCharset(String canonical, String[] aliases, String config) {
    super(canonical, aliases);
    this.config = new Base64Alphabet(config);
    ignoreErrors = true;
  }

  @Override
  public boolean contains(Charset cs) {
    // Matches only on the name of the other charset against the six listed names, so the result
    // does not depend on which subclass this is.
    return knownNames.contains(cs.name());
  }

  @Override
  public CharsetDecoder newDecoder() {
    return new CharsetDecoderImpl(this, config, ignoreErrors);
  }

  @Override
  public CharsetEncoder newEncoder() {
    return new Base64CharsetEncoder(this, config, ignoreErrors);
  }

  public abstract byte getDefaultByte();

  public abstract byte getReplacementByte();

  public abstract boolean isValidChar(char c);

}
