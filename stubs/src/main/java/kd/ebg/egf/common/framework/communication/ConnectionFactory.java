/* Stand-in for the host platform: makes plain HTTP POST connections to the bank's address plus a path, with headers. */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionFactory {

    private final String address;
    private String uri = "";
    private final Map<String, String> headers = new LinkedHashMap<>();

    public ConnectionFactory(String address) {
        this.address = address;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getUri() {
        return uri;
    }

    public Map<String, String> getHttpHeaders() {
        return headers;
    }

    public IConnection getConnection() {
        return new IConnection() {
            private HttpURLConnection conn;

            @Override
            public void openConnection() throws IOException {
                conn = (HttpURLConnection) new URL(address + uri).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                headers.forEach(conn::setRequestProperty);
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                return conn.getOutputStream();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return conn.getInputStream();
            }
        };
    }
}
