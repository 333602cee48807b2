package app.layout;

/** One level of a list definition. */
public class CellValue {
}
