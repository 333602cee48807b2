package app.layout;

public class HtmlLoader {
}
