package hec.rss.client;

import hec.geometry.WorldRect;
import hec.gfx2d.SimpleSeasonalData;

class JStorageZonePanel$SimpleSeasonData2 extends SimpleSeasonalData {
  final JStorageZonePanel owner;

  private JStorageZonePanel$SimpleSeasonData2(JStorageZonePanel owner) {
    this.owner = owner;
  }

  /**
   * Returns the bounds, moving an s value of 0 to -1
   * @return the bounds
   */
  @Override
  public WorldRect getBounds() {
    // An s of 0 in the parent's bounds is returned as -1, and any other value is unchanged.
    WorldRect bounds = super.getBounds();
    if (bounds != null && bounds.s == 0)
      bounds.s = -1;

    return bounds;
  }
}
