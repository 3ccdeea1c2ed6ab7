/*
 * Stand-in for the Vserv ad SDK, which no registry serves. With no ad network here, every ad
 * request answers no fill; a banner is a plain placeholder view.
 */
package mobi.vserv.android.ads;

public enum AdType {
	INTERSTITIAL
}
