package app.core;

public class Locales {
}
