/*
 * Contract that processes chart content in a given integer mode; it may throw.
 */
package app.layout;

public interface Processor {
    void process(ChartPart content, int mode) throws Exception;
}
