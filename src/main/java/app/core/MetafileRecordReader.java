package app.core;

public class MetafileRecordReader {
}
