package app.core;

public final class HeadTable {
}
