package app.core;

public class EnumBase {
}
