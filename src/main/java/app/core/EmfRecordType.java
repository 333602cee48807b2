package app.core;

public class EmfRecordType {
}
