/*
 * Holds the outcome of one HTTP request: url, status code, body, exception, listener and request
 * parameters. Each property uses a fluent pair of methods with the same name, where the
 * no-argument form reads and the one-argument form writes. No value is checked or derived.
 */
package zhao.fenbei.ceshi.loginAndVip.alipay.net;

import java.io.Serializable;

public class Response implements Serializable{
    private String url;

    /**
     * Stays 0 until code(int) is called, so 0 can mean "never set".
     */
    private int code;

    private String body;

    /**
     * Set separately from code and body; nothing here ties a non-null exception to the other
     * fields.
     */
    private Exception exception;

    private HttpListener httpListener;

    private RequestParams requestParams;

    public String url() {
        return url;
    }

    public void url(String url) {
        this.url = url;
    }

    public int code() {
        return code;
    }

    public void code(int code) {
        this.code = code;
    }

    public String body() {
        return body;
    }

    public void body(String body) {
        this.body = body;
    }

    public Exception exception() {
        return exception;
    }

    public void exception(Exception exception) {
        this.exception = exception;
    }

    public HttpListener listener() {
        return httpListener;
    }

    public void listener(HttpListener httpListener) {
        this.httpListener = httpListener;
    }

    public RequestParams requestParams() {
        return requestParams;
    }

    public void requestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }
}
