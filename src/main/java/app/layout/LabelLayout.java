package app.layout;

public class LabelLayout {
}
