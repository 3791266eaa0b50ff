/*
 * Stand-in for the ArcVoice voice chat SDK (not served): the service region.
 */
package com.talkray.arcvoice;

public enum ArcRegion {
	VIRGINIA_GAMING
}
