package app.core;

public class FileImage {
}
