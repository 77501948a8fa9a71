/*
 * Pairs an image value with a link, both starting as empty strings.
 */
package com.quabelia.protrain.learn;

public class SlideShow {
	public String image = "";
	public String link = "";
}
