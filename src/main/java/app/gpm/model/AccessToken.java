/*
 * Holds a token string and its expires_in lifetime, filled by TokenResponse or TokenClient;
 * expiresIn stays 0 when only the value is set.
 */
package app.gpm.model;

public class AccessToken {
    public String value;
    public long expiresIn;

    public void setValue(String value) {
        this.value = value;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getValue() {
        return value;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
