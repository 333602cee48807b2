package app.core;

public class EcDomainParams {
}
