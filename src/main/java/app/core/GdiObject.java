package app.core;

public class GdiObject {
}
