/*
 * Stand-in for the ad SDK's banner sizes (an ad service, not rebuilt here); only BANNER is used.
 */
package com.google.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
