/*
 * Single no-argument callback, processFinish, that implementing classes supply for other code to
 * call.
 */
package com.lanvetro.util;

public interface AsyncResponse {
    void processFinish();
}
