package app.core;

public class LookupTables {
}
