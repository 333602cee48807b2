package app.layout;

public class HorizontalMargins {
}
