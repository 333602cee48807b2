package app.core;

public class FillOverlayEffect {
}
