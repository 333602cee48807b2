package app.core;

public class DrbgRandom {
}
