/*
 * STAND-IN for the AppBrain SDK (not served); an ad service, not rebuilt. Only the members that the
 * app calls. No ad loads here: the interstitial reports that it failed to load, the banner is an
 * empty view.
 */
package com.appbrain;

public enum AdId {
    LEVEL_COMPLETE
}
