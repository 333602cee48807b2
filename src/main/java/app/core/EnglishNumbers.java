package app.core;

public class EnglishNumbers {
}
