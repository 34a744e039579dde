/*
 * Holds two junction elements for a system glyph, each paired with its own boolean flag.
 */
package hec.rss.client;

import hec.rss.model.JunctionElement;

class ReachEndpoints {

  ReachEndpoints(RssSystemGlyph glyph) {
    this.glyph = glyph;
  }

  JunctionElement junction;
  boolean hasJunction;
  JunctionElement otherJunction;
  boolean hasOtherJunction;
  final RssSystemGlyph glyph;
}
