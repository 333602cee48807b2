package app.core;

public class HeaderValidator {
}
