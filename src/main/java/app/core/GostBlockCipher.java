package app.core;

public class GostBlockCipher {
}
