/*
 * Mutable pair of public int bounds, upper and lower, with no checks.
 */
package com.welvelio.adsplugin.ads;

public class IntRange {
    public int upper;
    public int lower;
}
