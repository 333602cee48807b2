package app.core;

public abstract class HaCommand {
}
