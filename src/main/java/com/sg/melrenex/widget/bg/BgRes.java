package com.sg.melrenex.widget.bg;

import org.aurona.lib.resource.WBImageRes;

/**
 * An image background (tiled or stretched, as its fit type says). Everything it needs comes from
 * WBImageRes; the own type lets the background panels tell image backgrounds from other images.
 */
public class BgRes extends WBImageRes {
}
