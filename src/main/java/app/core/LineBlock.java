package app.core;

public interface LineBlock {
}
