/*
 * Tags ad kinds in InnerListener callbacks; only IronSourceFull closes answer the pending full-ad
 * callback.
 */
package com.welvelio.adsplugin.ads;

public enum AdType {
    IronSourceFull, IronSourceVideo
}
