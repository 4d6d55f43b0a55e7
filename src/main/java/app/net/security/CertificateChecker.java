package app.net.security;

import java.io.IOException;
import java.security.cert.Certificate;
import java.util.List;

/**
 * Checks the certificates a server presented for its host; a refusal is thrown.
 */
public interface CertificateChecker {

    void checkCertificates(List<Certificate> certificates, String host) throws IOException;
}
