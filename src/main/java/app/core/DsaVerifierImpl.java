package app.core;

public class DsaVerifierImpl {
}
