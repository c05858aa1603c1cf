/*
 * Opens HTTP GET streams for the XML parsers and for ImageDownloader.
 */
package com.welvinia.channelapp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class XmlDownloader {

    /**
     * Opens an HTTP GET on the url. The caller closes the stream. An unreachable server or an
     * error status throws IOException.
     */
    static InputStream getStream(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each limit is 15 seconds, one for connecting and one for each read. A timeout surfaces
        // as a SocketTimeoutException, which is an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("GET");
        return connection.getInputStream();
    }
}
