package app.core;

public class MetafileSerializer {
}
