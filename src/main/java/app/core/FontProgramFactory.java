/*
 * Base for factories whose subclass builds a BlockCipher from a ByteSource3. createFontProgram
 * wraps that object in a ProgramSource that opens, sizes and reads it. The constructor runs
 * ModuleLoader.initialize before any factory is used.
 */
package app.core;

public abstract class FontProgramFactory<T extends TypedCollection2> {
  public FontProgramFactory() {
    ModuleLoader.initialize();
  }

  public abstract BlockCipher createFontFile(ByteSource3 fontProgram, T info);

  public final ProgramSource<T> createFontProgram(ByteSource3 original, T info) {
    // The file is built once per call and captured, so every method of the returned source works
    // on the same object.
    BlockCipher file = createFontFile(original, info);
    return new ProgramSource<T>() {

      @Override
      public final ColorSpace2 openStream() {
        return new DigestOutputStream2(file);
      }

      @Override
      public final int length() {
        return file.getMacSize();
      }

      @Override
      public final int readInto(byte[] result) {
        return file.doFinal(result);
      }
    };
  }
}
