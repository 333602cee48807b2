package app.layout;

public class HtmlRules {
}
