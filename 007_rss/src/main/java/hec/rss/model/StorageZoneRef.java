/*
 * Refers to one storage zone of a reservoir's operation set, with a tolerance and an active flag,
 * and writes or reads that reference as text of the form
 * StorageZone=resIndex:resName,opsetIndex:opsetName,zoneIndex:zoneName,tolerance. parseData with a
 * system resolves the zone at once, trying each index before the name. parseData with only a line
 * records the indices, which setZone later turns into a zone on a given reservoir. updateZone
 * re-points the reference into another alternative's system.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.io.BufferedWriter;
import java.lang.reflect.Field;
import java.util.StringTokenizer;

import rma.util.RMAIO;

public class StorageZoneRef implements Cloneable, AsciiSerializable
	{
		/**
		 * Transient, so Java serialization skips the zone object; it is resolved again through
		 * parseData, setZone or updateZone.
		 */
		private transient StorageZone storageZone;
		private int _opId, _resIndex, _zoneIndex;
		/**
		 * Default tolerance 1000 holds until a parsed line or setTolerance changes it.
		 */
		private double _tolerance = 1000;
		private boolean _active = false;
		
		public StorageZoneRef(StorageZone zone)
		{
			storageZone = zone;
		}
		
		public StorageZoneRef()
		{}
		
		public StorageZone getStorageZone() 
		{
			return storageZone;
		}
		
		public void setActive(boolean a)
		{
			_active = a;
		}
		
		public boolean isActive()
		{
			return _active;
		}
		
		public void setTolerance(double t)
		{
			_tolerance = t;
		}
		
		public double getTolerance()
		{
			return _tolerance;
		}
		
		/**
		 * Writes the reference line through RMAIO.fout and also returns the prefix with the same
		 * line and a newline appended; with no zone or no writer nothing is written and the prefix
		 * comes back unchanged.
		 */
		public String writeData (BufferedWriter writer, String prefix) {
			if (storageZone != null && writer != null) {
				OpSet opSet = storageZone.getOpSet();
				ReservoirOp resOp = opSet.getReservoirOp();
				ReservoirElement resElem = resOp.getReservoirElement();

				RMAIO.fout(writer, "StorageZone=" + resElem.getIndex() + ":" + resElem.getName() + "," +
					opSet.getIndex() + ":" + opSet.getName() + "," + storageZone.getIndex() + ":" +
					storageZone.getName() + "," + _tolerance);

					prefix = prefix + "StorageZone=" + resElem.getIndex() + ":" + resElem.getName() + "," +
						opSet.getIndex() + ":" + opSet.getName() + "," + storageZone.getIndex() + ":" +
						storageZone.getName() + "," + Double.toString(_tolerance) + "\n";
											}

				return prefix;
			}
		
			/**
			 * Same text as writeData, only appended to the prefix; with no zone the prefix is
			 * returned as is.
			 */
			public String writeInitString(String prefix) 				
			{
				if (storageZone != null) {
					OpSet opSet = storageZone.getOpSet();
					ReservoirOp resOp = opSet.getReservoirOp();
					ReservoirElement resElem = resOp.getReservoirElement();

					return prefix + "StorageZone=" + resElem.getIndex() + ":" + resElem.getName() + "," +
						opSet.getIndex() + ":" + opSet.getName() + "," + storageZone.getIndex() + ":" +
						storageZone.getName() + "," + Double.toString(_tolerance) + "\n";
											}

				return prefix;
			}
		
			public int getOpsetId()
			{
				return _opId;
			}
		
			public void setOpID(int id)
			{
				_opId = id;
			}
		
			public int getReservoirIndex()
			{
				return _resIndex;
			}
		
			public void setReservoirIndex(int index)
			{
				_resIndex = index;
			}
		
			public int getZoneIndex()
			{
				return _zoneIndex;
			}
		
			public void setZoneIndex(int id)
			{
				_zoneIndex = id;
			}
		
			/** 
			 *	Initialize object data from the specified string.
			 *
			 *	@param system System containing the referenced reservoir.
			 *	@param line String containing data for object.  Must 
			 *  have format <resIndex:resName>,<opsetIndex:opsetName>,
			 *  <zoneIndex:zoneName>,[<tolerance>].
			 * 
			 *	@return boolean True if the string was successfully parsed and
			 *  the storage zone found.
			 */
			public boolean parseData (RssSystem system, String line)
			{
				int resIndex, opsetIndex, zoneIndex;
				String resName, opsetName, zoneName, curToken;

				ReservoirElement resElem;
				OpSet opSet;
				// The line needs at least three comma-separated tokens, otherwise nextToken throws
				// NoSuchElementException; each token is split at the colon into an index part and
				// a name part.
				StringTokenizer strTok = new StringTokenizer (line, ",");

				// get reservoir
				if (system != null)  {
					// get reservoir Index and name
					curToken = strTok.nextToken();
					resIndex = RMAIO.parseInt(RMAIO.getType(curToken, ":"));
					resName = RMAIO.getParam(curToken, ":");
					// The name is tried only when no reservoir has the index; the operation set
					// and the zone are found the same way below.
					resElem = system.findReservoir(resIndex);
					if (resElem == null)
						resElem = system.findReservoir(resName);
					if (resElem == null)
						return false;
					else {
						// get opset index and name
						curToken = strTok.nextToken();
						opsetIndex = RMAIO.parseInt(RMAIO.getType(curToken, ":"));
						opsetName = RMAIO.getParam(curToken, ":");
						opSet = resElem.getReservoirOp().getOperationSet(opsetIndex);
						if (opSet == null)
							opSet = resElem.getReservoirOp().getOperationSet(opsetName);
						if (opSet == null)
							return false;
						else {
							// get zone index and name
							curToken = strTok.nextToken();
							zoneIndex = RMAIO.parseInt(RMAIO.getType(curToken, ":"));
							zoneName = RMAIO.getParam(curToken, ":");
							storageZone = opSet.getZone(zoneIndex);
							if (storageZone == null)
								storageZone = opSet.getZone(zoneName);

							if (strTok.hasMoreTokens()) {
								// get tolerance
								curToken = strTok.nextToken();
								// A fourth token sets the tolerance through Double.parseDouble,
								// which throws NumberFormatException on non-numeric text.
								if (zoneName != null)
									_tolerance = Double.parseDouble(curToken);
							}
						}
					}

					// True only when a zone was found; a missing reservoir or operation set
					// returns false earlier and leaves storageZone as it was.
					return storageZone != null;
				}
		
				return false;
			}

			public boolean parseData (String line)
			{
				int resIndex, opsetIndex, zoneIndex;
				String resName, opsetName, zoneName, curToken;
				StringTokenizer strTok = new StringTokenizer (line, ",");

				// Only a line of exactly three tokens is accepted; it stores the three indices
				// without any lookup, and the names are parsed but not kept.
				if (strTok.countTokens() == 3) {
					// get reservoir Index and name
					curToken = strTok.nextToken();
					resIndex = RMAIO.parseInt(RMAIO.getType(curToken, ":"));
					resName = RMAIO.getParam(curToken, ":");

					// get opset index and name
					curToken = strTok.nextToken();
					opsetIndex = RMAIO.parseInt(RMAIO.getType(curToken, ":"));
					opsetName = RMAIO.getParam(curToken, ":");

					// get zone index and name
					curToken = strTok.nextToken();
					zoneIndex = RMAIO.parseInt(RMAIO.getType(curToken, ":"));
					zoneName = RMAIO.getParam(curToken, ":");

					if (strTok.hasMoreTokens()) {
						// get tolerance
						curToken = strTok.nextToken();
						resIndex = RMAIO.parseInt(RMAIO.getType(curToken, ":"));
						zoneName = RMAIO.getParam(curToken, ":");

						if (zoneName != null)
							_tolerance = Double.parseDouble(zoneName);
					}

					_resIndex = resIndex;
					_opId = opsetIndex;
					_zoneIndex = zoneIndex;
					return true;
				}
		
				return false;
			}

			/**
			 * Looks up the current zone's reservoir index, operation set index and zone in the
			 * given alternative's system, matching the zone by index first, then by name.
			 */
			public void updateZone(RssAlt alt) {
				if (storageZone != null) {	
					// get opset for this SZ
					ReservoirOp resOp = storageZone.getReservoirOp();
					ReservoirElement resElem = resOp.getReservoirElement();
					RssSystem system = alt.getSystem();
					resElem = (ReservoirElement)system.getElement(resElem.getIndex());
					resOp = resElem.getReservoirOp();
					OpSet opSet = resOp.getOperationSet(storageZone.getOpSet().getIndex());

					int index = storageZone.getIndex();
					String name = storageZone.getName();
					storageZone = opSet.getZone(index);
					if (storageZone == null)
						storageZone = opSet.getZone(name);
				}
			}
		
			/**
			 * Uses the stored operation set and zone indices on the given reservoir; the stored
			 * reservoir index is not consulted.
			 */
			public void setZone(ReservoirElement resElem)
			{
				ReservoirOp resOp = resElem.getReservoirOp();
				OpSet opSet = resOp.getOperationSet(this.getOpsetId());
				storageZone = opSet.getZone(this.getZoneIndex());
			}
		
			/**
			 * The clone points at the same StorageZone object; only the reference is duplicated.
			 */
			public Object clone() 
			{
				StorageZoneRef s = new StorageZoneRef();
				s._tolerance = this._tolerance;
				s.storageZone = this.storageZone;
				s._active = this._active;
				s._opId = this._opId;
				s._resIndex = this._resIndex;
				s._zoneIndex = this._zoneIndex;
				return s;
			}
		
		 public Object getFieldObject(Field field) {
			try {
				return field.get(this);
						} catch (IllegalAccessException ex) {
				return null;
				}
		}
		
		public boolean setFieldObject(Field field, Object value) {
			try {
				field.set(this, value);
				return true;
			} catch (IllegalAccessException ex) {
				return false;
						} catch (IllegalArgumentException ex) {
				return false;
							}
		}

		/**
		 * Storage between the first elevation of the guide curve zone in the reservoir's active
		 * operation set and this zone's first elevation, both converted through the reservoir's
		 * storage function; for example storages of 5000 and 3000 give 2000, negative when this
		 * zone starts higher.
		 */
		public double getConsPoolMaxVolume() {
			StorageZone sz = this.getStorageZone();
			ReservoirElement res = this.getStorageZone().getReservoirElement();

			double di = res.reservoirOp.getActiveOpSet().getGuideCurveZone().getFirstElevation();
			double ds = sz.getFirstElevation();

			Storage storage = res.getStorageFunction();

			return storage.elevationToStorage(di) - storage.elevationToStorage(ds);
		}
	}
