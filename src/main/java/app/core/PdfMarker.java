package app.core;

/**
 * 一个PDF标记。
 */
public interface PdfMarker extends ContentSource {


}
