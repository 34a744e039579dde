/*
 * Describes a storage zone range by reservoir ID, operation set ID and the indexes of the upper
 * and lower zones. The zone objects and the parent are transient, so after deserialization only
 * the IDs remain. The getters do not return the stored zone fields. Instead they resolve the zones
 * through the parent: the reservoir by ID, then its ReservoirOp, then the OpSet, then the zone
 * index. setParent must therefore be called before either getter returns anything.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;
import hec.lang.NamedType;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Class for describing the boundaries of a StorageZone.
 */
public class ZoneBounds extends NamedType implements AsciiSerializable, Serializable{

  static final long serialVersionUID = 3832671129903733700L;

  /**
   * Integer.MIN_VALUE marks an ID that has not been set.
   */
  private int _resID = Integer.MIN_VALUE;
  private int _opsetID = Integer.MIN_VALUE;
  private int _upperStorageZoneID = Integer.MIN_VALUE;
  private int _lowerStorageZoneID = Integer.MIN_VALUE;

  private transient StorageZone upperBound = null;
  private transient StorageZone lowerBound = null;
  private transient SystemStorageZone parent = null;

  public ZoneBounds(){
    super();
  }

  public ZoneBounds(int resID, int opsetID, StorageZone upperBound, StorageZone lowerBound){
    super();
    this._resID = resID;
    this._opsetID = opsetID;
    // A null zone leaves its index at Integer.MIN_VALUE, because the setters return early on null.
    setUpperBound(upperBound);
    setLowerBound(lowerBound);
  }

  public Object clone() throws CloneNotSupportedException {
    ZoneBounds copy = (ZoneBounds) super.clone();
    copy._resID = this._resID;
    copy._opsetID = this._opsetID;
    copy._upperStorageZoneID = this._upperStorageZoneID;
    copy._lowerStorageZoneID = this._lowerStorageZoneID;
    // The zone and parent references are shared with the copy, not cloned.
    copy.upperBound = this.upperBound;
    copy.lowerBound = this.lowerBound;
    copy.parent = this.parent;

    return copy;
  }

 public int getReservoirID(){
   return _resID;
 }

  public void setUpperBound(StorageZone upper){
    // A null argument is ignored and the previous bound is kept.
    if(upper == null) return;
    // Only this index matters to getUpperBound, which looks the zone up again instead of returning
    // the stored object.
    this._upperStorageZoneID = upper.getIndex();
    this.upperBound = upper;
  }

  public void setLowerBound(StorageZone lower){
    if(lower == null) return;
    this._lowerStorageZoneID = lower.getIndex();
    this.lowerBound = lower;
  }

  /**
   * looks up the lower zone in the reservoir's operation set
   */
  public StorageZone getLowerBound(){
    if(parent == null) return null;
    ReservoirElement resE = parent.getReservoir(_resID);
    if(resE == null) return null;
    ReservoirOp resOps = resE.loadReservoirOp(false);
    OpSet aOpSet = resOps.getOperationSet(_opsetID);
    // Returns null whenever the parent, the reservoir or the operation set cannot be found.
    if(aOpSet == null) return null;
    return aOpSet.getZone(_lowerStorageZoneID);
  }

  /**
   * looks up the upper zone in the reservoir's operation set
   */
  public StorageZone getUpperBound(){
    if(parent == null) return null;
    ReservoirElement resE = parent.getReservoir(_resID);
    if(resE == null) return null;
    ReservoirOp resOps = resE.loadReservoirOp(false);
    OpSet aOpSet = resOps.getOperationSet(_opsetID);
    if(aOpSet == null) return null;
    return aOpSet.getZone(_upperStorageZoneID);
  }

  /**
   * @exclude
   */
  public void setParent(SystemStorageZone parent){
    this.parent = parent;
  }
  /**
   * @exclude
   */
  public Object getFieldObject( Field field )
  {
      try
      {
          // If the field cannot be read here, the lookup falls back to NamedType.
          return field.get( this );
      }
      catch ( IllegalAccessException ex )
      {}

      return super.getFieldObject( field );
  }
  /**
   * @exclude
   */
  public boolean setFieldObject( Field field, Object value )
  {
      try
      {
          // An inaccessible field or a value of the wrong type falls through to NamedType's
          // setter, which decides the result.
          field.set( this, value );
          return true;
      }
      catch ( IllegalAccessException ex )
      {}
      catch ( IllegalArgumentException ex )
      {}

      return super.setFieldObject( field, value );
  }
}
