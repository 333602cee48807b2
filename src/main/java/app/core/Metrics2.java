/*
 * Settable ascent, descent and leading, plus width measurement of a string, character or bold code
 * point at a given font size.
 */
package app.core;

public interface Metrics2 {
    void setAscent(float ascent);

    void setDescent(float descent);

    float getAscent();

    float measureWidth(String text, float fontSize);

    float getDescent();

    float charWidth(int ch, float fontSize);

    float boldCharWidth(int codepoint, float fontSize);

    void setLeading(float lineGap);

    float getLeading();
}
