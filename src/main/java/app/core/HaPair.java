package app.core;

public class HaPair {
}
