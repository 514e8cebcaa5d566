/* Stand-in for Facebook Audience Network's dynamic-loader fallback (ad SDK, not served): its class loader serves g's proxy. */
package com.facebook.ads.internal.dynamicloading;

public final class DynamicLoaderFallback
{
}
