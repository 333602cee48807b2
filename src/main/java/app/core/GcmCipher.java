package app.core;

public class GcmCipher {
}
