// Stand-in for xUtils 2's HttpRequest (not served by any registry): holds the HttpMethod enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST; xUtils also has GET, PUT and DELETE.
         */
        POST
    }
}
