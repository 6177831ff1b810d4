/*
 * Turns one string into another formatted string.
 */
package com.obmeren.base.core.encode;

/**
 * formatter
 *
 */
interface Formatter {
    String format(String oriStr);

}
