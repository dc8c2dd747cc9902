/*
 * Base for parsed API responses, carrying a status code and a message; subclasses override
 * parseBody, which does nothing here.
 */
package app.gpm.request;

import java.net.HttpURLConnection;

public class ApiResponse {
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * True for any 2xx status, that is, 200 through 299.
     */
    public boolean isSuccess() {
        return code >= HttpURLConnection.HTTP_OK
            && code < HttpURLConnection.HTTP_MULT_CHOICE;
    }

    public void parseBody(String body) {
    }
}
