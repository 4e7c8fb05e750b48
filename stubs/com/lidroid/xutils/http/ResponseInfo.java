// Stand-in for xUtils 2's ResponseInfo (not served by any registry): carries the reply body as result.
package com.lidroid.xutils.http;

/**
 * Holds only result; xUtils's ResponseInfo also gives statusCode and headers.
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
