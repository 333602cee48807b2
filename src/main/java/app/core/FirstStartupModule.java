package app.core;

public class FirstStartupModule {
}
