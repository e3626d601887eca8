/*
 * Records a URL and the declared body length from either an Apache HttpClient or an OkHttp
 * response, then serves both through the ISession getters.
 */
package com.baidu.wolf.sdk.httpproxy.session;

import okhttp3.Response;

import org.apache.http.HttpResponse;

public class ConnectionSession implements ISession {

    private long contentLength;
    private String url;

    public ConnectionSession(String url, HttpResponse httpResponse) {
        this.url = url;
        this.contentLength = httpResponse.getEntity().getContentLength();
    }

    public ConnectionSession(String url, Response response) {
        this.url = url;

        // If reading the body length throws, the exception is printed and contentLength keeps its
        // default of 0.
        try {
            this.contentLength = response.body().contentLength();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public String getUrl() {
        return url;
    }

}
