/*
 * Callback interface receiving string pairs, several kinds of text, a reset and an end signal.
 */
package app.layout;

public interface RtfSinkHandler {
    void onPair(String a, String b);

    void onEnd();

    void onTextA(String s);

    void onTextB(String s);

    void onTextC(String s);

    void onReset();

    void onTextD(String s);

    void onTextE(String s);

    void onTextF(String s);
}
