package app.layout;

public class FormatBase {
}
