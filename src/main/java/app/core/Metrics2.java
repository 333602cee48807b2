package app.core;

public interface Metrics2 {
    void setAscent(float ascent);

    void setDescent(float descent);

    float getAscent();

    /**
     * Width and kerning depend on font size; ascent, descent and line gap take none.
     */
    float getStringWidth(String text, float fontSize);

    float getDescent();

    float getCharWidth(int ch, float fontSize);

    float getKerning(int codepoint, float fontSize);

    void setLineGap(float lineGap);

    float getLineGap();
}
