package sdk.secure.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public final class SslProvider {
    private SslProvider() {
    }

    /**
     * A new, not yet initialized TLS context.
     */
    public static SSLContext getSslContext() throws NoSuchAlgorithmException {
        return SSLContext.getInstance("TLS");
    }
}
