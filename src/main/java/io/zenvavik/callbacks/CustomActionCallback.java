/*
 * Callback contract with one method that receives a type string and a value string.
 */
package io.zenvavik.callbacks;

public interface CustomActionCallback {
    void invoke(String type, String value);
}
