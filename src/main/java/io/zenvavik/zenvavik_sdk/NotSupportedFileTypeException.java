/*
 * Checked exception, so callers must catch or declare it; its message is always fixed.
 */
package io.zenvavik.zenvavik_sdk;

public class NotSupportedFileTypeException extends Exception {
    public NotSupportedFileTypeException() {
        super("Filetype not supported.");
    }
}
