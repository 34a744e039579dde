package hec.rss.model;

/**
 * The parent of a ZoneObject - The ReservoirOp
 */
public interface ZoneObjectParent{
  /**
   * Gives a zone object access to the reservoir operation that owns it.
   */
  ReservoirOp getReservoirOp();
}
