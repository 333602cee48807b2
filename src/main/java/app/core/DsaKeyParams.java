package app.core;

public class DsaKeyParams {
}
