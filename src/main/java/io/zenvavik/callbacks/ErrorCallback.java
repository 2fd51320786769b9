/*
 * Callback contract whose one method receives a throwable plus a stage string.
 */
package io.zenvavik.callbacks;

public interface ErrorCallback {
    void onError(Throwable throwable, String stage);
}
