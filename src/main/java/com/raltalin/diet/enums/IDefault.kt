/*
 * Declares a generic default value that implementing types must provide.
 */
package com.raltalin.diet.enums

interface IDefault<T> {
    val default: T
}
