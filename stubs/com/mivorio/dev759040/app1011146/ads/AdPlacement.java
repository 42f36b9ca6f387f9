/*
 * Stand-in for the ad network's placements (see AdLoader): the one placement the screens name.
 */
package com.mivorio.dev759040.app1011146.ads;

public enum AdPlacement {
    CONTENT
}
