package app.layout;

public interface ParagraphFormatting {
}
