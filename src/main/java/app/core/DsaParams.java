package app.core;

public class DsaParams {
}
