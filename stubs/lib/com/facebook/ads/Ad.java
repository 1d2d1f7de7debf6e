// Stand-in for the Facebook Audience Network ad service: no ad is ever filled.
package com.facebook.ads;

/** Stand-in: any ad unit. */
public interface Ad {
}
