package app.core;

public final class BitTables {
    private BitTables() {
    }
}
