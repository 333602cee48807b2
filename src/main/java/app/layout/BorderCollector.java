package app.layout;

public class BorderCollector {
}
