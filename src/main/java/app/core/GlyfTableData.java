package app.core;

public class GlyfTableData {
}
