package com.q1.common.http.callback;

/**
 * Receives the response body as it came, unparsed.
 */
public abstract class StringResponseCallback extends BaseResponseCallback<String> {
}
