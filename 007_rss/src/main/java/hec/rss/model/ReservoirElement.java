/*
 * Models a reservoir as a composite element: the child at index 0 is treated as the pool storage,
 * and the later children are dams, diverted outlets and their outlets. The operations
 * (ReservoirOp) are loaded lazily from the system's dbf file, then from the operations data list,
 * and a default set is created when neither has them. The set the current alternative selects is
 * then made active. Before a run, one prep method sets computeMode and the element's own function
 * (regulated 0, unregulated 1, holdout 2, pulse routing 3, cumulative local 4), and initialize
 * builds the child cache, solvers and overrides. The hindcast and forecast methods then step
 * operations and children in a fixed order. Time-series proxies for model variables, hydropower
 * and pumping are gathered here, along with period limits for rules and an import of physical data
 * and operations from another reservoir, which remaps element indices.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intContainer;
import hec.io.dbf.AsciiSerializableDbfHeader;
import hec.io.dbf.DbfFile;
import hec.io.dbf.DbfRecord;
import hec.io.dbf.DbfRecordSet;
import hec.lang.Logger;
import hec.lang.NamedType;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.model.CommonDataList;
import hec.model.ModelConst;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.StreamAlignment;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportNode;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.lang.RmaMath;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ReservoirElement extends Element implements Cloneable, ReleaseElement, AltInputReportInfc {
   /**
    * The known-value suffixes start with a space; setEvaporationTS builds its record name as the
    * element name plus " Evaporation", which matches KNOWN_EVAPORATION.
    */
   public static final String KNOWN_STORAGE = " Known Storage";
   public static final String KNOWN_ELEVATION = " Known Elevation";
   public static final String KNOWN_RELEASE = " Known Release";
   public static final String KNOWN_EVAPORATION = " Evaporation";
   public static final String KNOWN_SPILL = " Known Spill";
   public static final String ELEVATION = ModelConst.PARAMSTR_ELEV;
   public static final String STORAGE = ModelConst.PARAMSTR_STOR;
   public static final String EVAPORATION = "Evap";
   public static final String SPILL = "Spill";
   public static final int STORAGE_ID = 0;
   public static final int DNSTRM_ID = 1;
   public static final int DAM_ID = 0;
   public static final int OUTLET_ID = 1;
   public static final int SPILL_ID = 2;
   public static final int TAILWATER_ID = 3;
   /**
    * Point for placing the reservoir. It starts non-null, and setRegion only fills it from the
    * region when it is null.
    */
   WorldPt _referencePt = new WorldPt();
   WorldRegion _region;
   /**
    * Stream segments found by updateSegments for this reservoir's nodes; it keeps its old value
    * when the alignment reports an error.
    */
   private Vector _streamSegmentVector;
   /** @deprecated */
   long _resOpId;
   /**
    * Record id of the operations in the system's operations dbf file. The value -1 means none, and
    * then getReservoirOpFromDbf returns false at once.
    */
   int _resOpDbfId;
   /**
    * Index of the system operations in their dbf file. getReservoirSysOp returns null for any
    * negative value, and sets -1 after a failed load.
    */
   long _resSysOpId;
   /**
    * Project id; the constructors start it at Long.MIN_VALUE until setReservoirProjectId is
    * called.
    */
   long _reservoirProjectId;
   private int _labelPosition;
   /**
    * Mode set by the prep methods: 0 regulated, 1 unregulated or pulse setup, 2 holdout, 3 pulse
    * routing, 4 cumulative local. initialize, getDownstreamNodes and the proxy getters branch on
    * it.
    */
   transient int computeMode;
   /**
    * Functions built by the unregulated, cumulative-local, holdout and pulse-routing preps. clone
    * and copyInto set them to null, so a copy has to be prepared again before it computes.
    */
   transient Junction junctionFunction;
   transient CumLocFunction cumLocFunction;
   transient HoldoutFunction holdoutFunction;
   transient PulseRoutingFunction pulseRoutingFunction;
   transient RssNode controlNode;
   /**
    * Cached operations name; getResOpName fills it on first use from the system and reservoir
    * names.
    */
   transient String resOpName;
   /**
    * Operations loaded by loadReservoirOp. Many methods use it only when it is already loaded,
    * while getReservoirOp loads or creates it.
    */
   transient ReservoirOp reservoirOp;
   transient String savedName;
   transient ReservoirSysOp reservoirSysOp;
   /**
    * Composite release curve, recomputed on each getCompositeRelease call and reused by
    * getTotalCompositeRelease.
    */
   transient PairedValuesExt compositeRelease;
   /**
    * Children copied from _elemVector by initialize. computeHindcastStep and computeForecastStep
    * index it directly, so initialize must run before them.
    */
   transient Element[] elementCache;
   /**
    * Root finder and stepper that computeForecastStep uses for the pool of each step; both are
    * built in initialize.
    */
   private transient CapacityBisectSolver capBisectSolver;
   private transient ForecastStepper forecastStepper;
   /**
    * Override kind read from the run in a non-regulated initialize. Type 5 takes storage
    * overrides; any other type takes elevation-storage overrides.
    */
   private transient int storageOverrideType;
   /**
    * Override values for this pool, keyed by Integer step time in minutes (t.valueMinutes()). A
    * null table turns off applyStorageOverride.
    */
   private transient Hashtable storageOverrideValues;
   /**
    * Pool storage function, set only by initialize. Until then the effective-elevation getters
    * return negative infinity.
    */
   private transient Storage activeStorage;
   private boolean _useOverridesForThisReservoir;
   private transient WaterAccount defaultWaterAccount = null;

   /**
    * Returns the pool elevation minus the forebay head loss for step t, or negative infinity when
    * no active storage exists (before initialize) or the elevation is invalid.
    */
   public double getEffectiveElev(RunTimeStep t) {
      // activeStorage is null until initialize sets it, so a call made earlier gives negative
      // infinity instead of failing.
      if (this.activeStorage == null) {
         return Double.NEGATIVE_INFINITY;
      } else {
         double eff = Double.NEGATIVE_INFINITY;
         double hl = 0.0D;
         double elev = this.activeStorage.getElevation(t);
         if (!RMAConst.isValidValue(elev)) {
            return Double.NEGATIVE_INFINITY;
         } else {
            // With no forebay head loss defined, hl stays 0 and the effective elevation is the
            // pool elevation. For example, pool 100.0 with head loss 0.5 gives 99.5.
            if (this._forebayHeadLoss != null) {
               hl = this._forebayHeadLoss.getHeadLoss(t);
            }

            eff = elev - hl;
            return eff;
         }
      }
   }

   /**
    * Same calculation as getEffectiveElev, but uses the previous step's elevation and head loss.
    * Negative infinity means no storage yet, or an invalid previous elevation.
    */
   public double getPrevEffectiveElev(RunTimeStep t) {
      if (this.activeStorage == null) {
         return Double.NEGATIVE_INFINITY;
      } else {
         double eff = Double.NEGATIVE_INFINITY;
         double hl = 0.0D;
         double elev = this.activeStorage.getPreviousElevation(t);
         if (!RMAConst.isValidValue(elev)) {
            return Double.NEGATIVE_INFINITY;
         } else {
            if (this._forebayHeadLoss != null) {
               hl = this._forebayHeadLoss.getPrevHeadLoss(t);
            }

            eff = elev - hl;
            return eff;
         }
      }
   }

   public Vector getFlowContolTSRecordProxies() {
      // Collects the pool outflow proxy first, then each child's own flow-control proxies in child
      // order. A null child is skipped.
      Vector flowControlRecords = new Vector();
      Storage f = this.getStorageFunction();
      if (f != null && f.getTSRecordProxy(VID_POOL_OUTFLOW) != null) {
         flowControlRecords.addElement(f.getTSRecordProxy(VID_POOL_OUTFLOW));
      }

      int size = this._elemVector.size();

      for(int i = 0; i < size; ++i) {
         Element elem = (Element)this._elemVector.elementAt(i);
         if (elem != null) {
            Vector elemRecords = elem.getFlowContolTSRecordProxies();
            for(int j = 0; j < elemRecords.size(); ++j) {
               flowControlRecords.addElement(elemRecords.elementAt(j));
            }
         }
      }

      return flowControlRecords;
   }

   void setComputeMode(int mode) {
      this.computeMode = mode;
   }

   /**
    * Adds only the direct children in _elemVector that are ReservoirOutletElement. The caller's
    * list is filled and returned, or a new one when rc is null.
    */
   public List getReservoirOutletElements(List rc) {
      if (rc == null) {
         rc = new ArrayList();
      }

      int size = this._elemVector.size();

      for(int i = 0; i < size; ++i) {
         Object element = this._elemVector.get(i);
         if (element instanceof ReservoirOutletElement) {
            rc.add(element);
         }
      }

      return rc;
   }

   /**
    * Each element found for AdjustableFlow is cast to that function. A gate counts only when it
    * reports a power plant, and the plants come back in gate order.
    */
   public PowerPlant[] getPowerPlants() {
      Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);
      List plantsVec = new Vector();
      int size = gates.size();

      for(int i = 0; i < size; ++i) {
         AdjustableFlow af = (AdjustableFlow)((Element)gates.get(i)).getFunction();
         if (af.hasPowerPlant()) {
            plantsVec.add(af.getPowerPlant());
         }
      }

      PowerPlant[] plants = new PowerPlant[plantsVec.size()];
      plantsVec.toArray(plants);
      return plants;
   }

   /**
    * Same scan as getPowerPlants, but keeps the pump of each gate that has one.
    */
   public Pump[] getPumps() {
      Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);
      List pumpsVec = new Vector();
      int size = gates.size();

      for(int i = 0; i < size; ++i) {
         AdjustableFlow af = (AdjustableFlow)((Element)gates.get(i)).getFunction();
         if (af.hasPump()) {
            pumpsVec.add(af.getPump());
         }
      }

      Pump[] pumps = new Pump[pumpsVec.size()];
      pumpsVec.toArray(pumps);
      return pumps;
   }

   public Vector getRequiredTSRecordProxies() {
      // The base element's required proxies are extended by the operations when they load;
      // otherwise the base list is returned unchanged.
      Vector records = super.getRequiredTSRecordProxies();
      ReservoirOp rop = this.getReservoirOp();
      return rop == null ? records : rop.getRequiredTSRecordProxies(records);
   }

   public List getRuleConnectivityRefs() {
      // loadReservoirOp(false) still loads or creates the operations when none are held; the flag
      // only skips refreshing the active set when they were already loaded.
      this.loadReservoirOp(false);
      return this.reservoirOp.getController().getRuleConnectivityRefs(false);
   }

   public double getGuideCurveStorage(RunTimeStep t) {
      this.loadReservoirOp(false);
      // Negative infinity marks that no operations could be found or created.
      return this.reservoirOp == null ? Double.NEGATIVE_INFINITY : this.reservoirOp.getGuideCurveStorage(t);
   }

   public void saveElementState(int segment) {
      // The base element state is saved first, then the operations' function state for the same
      // segment; restoreElementState keeps this order.
      super.saveElementState(segment);
      this.loadReservoirOp(false).saveFunctionState(segment);
   }

   public void restoreElementState(int segment) {
      super.restoreElementState(segment);
      this.loadReservoirOp(false).restoreFunctionState(segment);
   }

   protected ElementHotstartState createHotstartState() {
      return new ReservoirHotstartState(this);
   }

   public void updateDecisions(RunTimeStep t, int segment) {
      // Does not load the operations, so before they are loaded the call does nothing.
      if (this.reservoirOp == null) {
         return;
      }

      this.reservoirOp.updateDecisions(t, segment);
   }

   public int initForecastOperations(RunTimeWindow w) {
      // Asks every ControlStructure child to set up forecast operations for the window. The return
      // value is always 0, whatever the children report.
      Vector dams = this.getElementsByClass(ControlStructure.class, (Vector)null);
      int size = dams.size();

      for(int i = 0; i < size; ++i) {
         ControlStructure cs = (ControlStructure)((Element)dams.elementAt(i)).getFunction();
         cs.initForecastOperations(w);
      }

      return 0;
   }

   public PairedValuesExt getCompositeRelease() {
      // Recomputed on every call and cached in compositeRelease, which getTotalCompositeRelease
      // then reads.
      this.compositeRelease = releaseCalculator.getCompositeRelease(this);
      return this.compositeRelease;
   }

   public double getTotalCompositeRelease(double elev) {
      // The curve is built only on the first call, or again after it was null. Each call then
      // reads the total release at the given elevation from the cached curve.
      if (this.compositeRelease == null) {
         this.compositeRelease = this.getCompositeRelease();
      }

      return this.compositeRelease == null ? Double.NEGATIVE_INFINITY : this.compositeRelease.getYValue(elev, 2);
   }

   public Vector getModelVariables(Vector vars) {
      // Appends to the caller's vector when given one. The operation-set, pool, release and limit
      // variables are always added; the power and pump groups are added only when a gate has a
      // power plant or pump.
      if (vars == null) {
         vars = new Vector();
      }

      vars.add(RssModelVariableSet.getModelVariable(VID_OPSET_GC_ELEV));
      vars.add(RssModelVariableSet.getModelVariable(VID_OPSET_GC_STOR));
      vars.add(RssModelVariableSet.getModelVariable(VID_OPSET_ZONEELEV));
      vars.add(RssModelVariableSet.getModelVariable(VID_OPSET_ZONESTOR));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_ELEV));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_STOR));
      vars.add(RssModelVariableSet.getModelVariable(VID_OPRULE_STOR_BAL));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_INFLOW));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_NETINFLOW));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_EVAP));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_SEEP));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_AREA));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_OUTFLOW));
      vars.add(RssModelVariableSet.getModelVariable(VID_RES_GCRELEASE));
      vars.add(RssModelVariableSet.getModelVariable(VID_CTRLOUT_RELEASE));
      vars.add(RssModelVariableSet.getModelVariable(VID_UNCTOUT_FLOW));
      vars.add(RssModelVariableSet.getModelVariable(VID_OPCTRL_MAXLIMIT));
      vars.add(RssModelVariableSet.getModelVariable(VID_OPCTRL_MINLIMIT));
      if (this.hasPowerPlant()) {
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_EFF));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_HDPWR));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_HYDLSS));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_PLNTFAC));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_PWRCAP));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_FLWPWR));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_CAPABILITY));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_MAXCAPACITY));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_REQUIRED));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_ENGYGEN));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_ENGYREQD));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_ENGYPATTERN));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_ENGYPERGEN));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_ENGYPERREQD));
         vars.add(RssModelVariableSet.getModelVariable(VID_PWR_ENGYVIOL));
      }

      if (this.hasPump()) {
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMP_VOL));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMP_FLOWAVG));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_VOL));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_FLOWAVG));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_FLOWINST));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_HOURS));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_UNITHOURS));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_NUMPUMP));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_VOL_CAP));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_FLOWAVG_CAP));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_FLOWINST_CAP));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_HOURS_CAP));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_UNITHOURS_CAP));
         vars.add(RssModelVariableSet.getModelVariable(VID_PUMPRULE_NUMPUMP_CAP));
      }

      return vars;
   }

   public boolean hasPump() {
      // Stops at the first gate whose AdjustableFlow has a pump. With no AdjustableFlow children,
      // the result is false.
      Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);

      for(int i = 0; i < gates.size(); ++i) {
         AdjustableFlow af = (AdjustableFlow)((Element)gates.elementAt(i)).getFunction();
         if (af.hasPump()) {
            return true;
         }
      }

      return false;
   }

   public boolean useOverridesForThisReservoir() {
      return this._useOverridesForThisReservoir;
   }

   public void setUseOverridesForThisReservoir(boolean useOverridesForThisReservoir) {
      this._useOverridesForThisReservoir = useOverridesForThisReservoir;
   }

   public boolean hasPowerPlant() {
      // Stops at the first gate whose AdjustableFlow has a power plant.
      Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);

      for(int i = 0; i < gates.size(); ++i) {
         AdjustableFlow af = (AdjustableFlow)((Element)gates.elementAt(i)).getFunction();
         if (af.hasPowerPlant()) {
            return true;
         }
      }

      return false;
   }

   public Vector getDefaultModelVariables() {
      // Short default set: zone elevation, pool elevation, pool inflow and pool outflow.
      Vector vars = new Vector();
      vars.add(RssModelVariableSet.getModelVariable(VID_OPSET_ZONEELEV));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_ELEV));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_INFLOW));
      vars.add(RssModelVariableSet.getModelVariable(VID_POOL_OUTFLOW));
      return vars;
   }

   /**
    * Maps a model variable type to the time series proxies that hold it and appends them to
    * records, which is created when null. Types 7, 69 and 74 load the operations when they are
    * not loaded yet.
    */
   public Vector getTSRecords(ModelVariable mv, Vector records, Vector alts) {
      if (records == null) {
         records = new Vector();
      }

      // A null variable returns the vector with nothing added; an unknown type falls through the
      // switch and does the same.
      if (mv == null) {
         return records;
      } else {
         TSRecordProxy rec;
         switch (mv.getType()) {
            case 7:
               rec = this.loadReservoirOp(false).getController().getTSRecordProxy(VID_RES_GCRELEASE);
               if (rec != null) {
                  records.addElement(rec);
               }
               break;
            case 10:
               // Types 10 to 21 read a single proxy from the pool storage function. A missing
               // proxy adds nothing.
               rec = this.getStorageFunction().getTSRecordProxy(VID_POOL_ELEV);
               if (rec != null) {
                  records.addElement(rec);
               }
               break;
            case 11:
               rec = this.getStorageFunction().getTSRecordProxy(VID_POOL_STOR);
               if (rec != null) {
                  records.addElement(rec);
               }
               break;
            case 12:
               rec = this.getStorageFunction().getTSRecordProxy(VID_POOL_INFLOW);
               if (rec != null) {
                  records.addElement(rec);
               }
               break;
            case 13:
               rec = this.getStorageFunction().getTSRecordProxy(VID_POOL_NETINFLOW);
               if (rec != null) {
                  records.addElement(rec);
               }
               break;
            case 17:
               rec = this.getStorageFunction().getTSRecordProxy(VID_POOL_EVAP);
               if (rec != null) {
                  records.addElement(rec);
               }
               break;
            case 19:
               rec = this.getStorageFunction().getTSRecordProxy(VID_POOL_SEEP);
               if (rec != null) {
                  records.addElement(rec);
               }
               break;
            case 20:
               rec = this.getStorageFunction().getTSRecordProxy(VID_POOL_AREA);
               if (rec != null) {
                  records.addElement(rec);
               }
               break;
            case 21:
               rec = this.getStorageFunction().getTSRecordProxy(VID_POOL_OUTFLOW);
               if (rec != null) {
                  records.addElement(rec);
               }
               break;
            case 40:
               // Flow at the downstream node of each AdjustableFlow gate. Any gate without a
               // downstream node makes the whole call return null, not the records gathered so
               // far.
               Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);

               for(int i = 0; i < gates.size(); ++i) {
                  RssNode node = ((Element)gates.elementAt(i)).getDownstreamNode();
                  if (node == null) {
                     return null;
                  }

                  rec = node.getTSRecordProxy(VID_NODE_FLOW);
                  if (rec != null) {
                     records.addElement(rec);
                  }
               }
               break;
            case 45:
               // Dam elements and then Spillway elements are collected into one vector, and the
               // flow at each downstream node is read. As in type 40, a missing node returns null.
               Vector spillways = null;
               spillways = this.getElementsByClass(Dam.class, spillways);
               spillways = this.getElementsByClass(Spillway.class, spillways);

               for(int i = 0; i < spillways.size(); ++i) {
                  RssNode node = ((Element)spillways.elementAt(i)).getDownstreamNode();
                  if (node == null) {
                     return null;
                  }

                  rec = node.getTSRecordProxy(VID_NODE_FLOW);
                  if (rec != null) {
                     records.addElement(rec);
                  }
               }
               break;
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 155:
            case 156:
            case 157:
            case 159:
            case 166:
               this.addHydropowerProxies(mv.getType(), records);
               break;
            case 69:
            case 74:
               rec = this.loadReservoirOp(false).getController().getTSRecordProxy(mv.getType());
               if (rec != null) {
                  records.addElement(rec);
               }
               break;
            case 76:
            case 78:
            case 128:
            case 129:
               // These types are read from other runs. Without alts, nothing is added.
               if (alts == null) {
                  return records;
               }

               // For each run, the reservoir with this name is found in that run's own system, and
               // its operation set selected by that run's alternative is used. The set's proxy
               // list is refreshed before its proxies for the type are appended.
               for(int i = 0; i < alts.size(); ++i) {
                  RssRun r = (RssRun)alts.elementAt(i);
                  if (r != null) {
                     RssAlt a = r.getAlternative();
                     if (a != null) {
                        RssSystem sys = a.getSystem();
                        if (sys != null) {
                           ReservoirElement res = sys.findReservoir(this.getName());
                           if (res != null) {
                              int selectedResOpSetIndex = a.getResOpSetSelection(res.getIndex());
                              ReservoirOp op = res.getReservoirOp();
                              if (op != null) {
                                 OpSet selectedSet = op.getOperationSet(selectedResOpSetIndex);
                                 if (selectedSet != null) {
                                    selectedSet.updateTSProxyList();
                                    selectedSet.getTSRecordProxyVec(mv.getType(), records);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
               break;
            case 89:
               this.addNamedHydropowerProxies(89, records);
               break;
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
            case 181:
            case 182:
            case 183:
               this.addPumpProxies(mv.getType(), records);
         }

         return records;
      }
   }

   /**
    * For each gate, the plant's proxy for func is added, then the proxies of the rules on the
    * gate's controller. For a SystemHydropowerOpRule, the parent system rule's proxies are added
    * too. Rule and system proxies are added only when not already present.
    */
   private void addHydropowerProxies(int func, Vector records) {
      if (records != null) {
         Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);

         for(int i = 0; i < gates.size(); ++i) {
            Element e = (Element)gates.elementAt(i);
            AdjustableFlow af = (AdjustableFlow)e.getFunction();
            if (af.hasPowerPlant()) {
               TSRecordProxy generationRec = af.getTSRecordProxy(func);
               if (generationRec != null) {
                  records.addElement(generationRec);
               }
            }

            // getReservoirOp may create a default operation set, so a controller is found for
            // every gate even on a fresh reservoir.
            OpController gateOpController = this.getReservoirOp().getControllerForElement(e);
            Vector rules = gateOpController.getRules((Vector)null);
            if (rules != null) {
               for(int j = 0; j < rules.size(); ++j) {
                  OpRule rule = (OpRule)rules.get(j);
                  if (rule != null) {
                     Vector tsproxies = rule.getTSRecordProxyVec(func, (Vector)null);
                     if (tsproxies != null) {
                        for(int t = 0; t < tsproxies.size(); ++t) {
                           Object tsrp = tsproxies.get(t);
                           if (tsrp != null && !records.contains(tsrp)) {
                              records.add(tsrp);
                           }
                        }
                     }

                     SystemHydropowerOpRule systemGenEle = null;
                     if (rule instanceof SystemHydropowerOpRule) {
                        systemGenEle = (SystemHydropowerOpRule)rule;
                        SystemHydropowerRule systemRule = this._system.getSystemHydropowerRule(systemGenEle.getParentRuleIndex());
                        if (systemRule == null) {
                           // A rule whose parent system rule is missing, or has no proxies, is
                           // skipped, and the loop goes on with the next rule.
                           continue;
                        }

                        Vector systemProxies = systemRule.getTSRecordProxyVec(func, (Vector)null);
                        if (systemProxies == null) {
                           continue;
                        }

                        for(int t = 0; t < systemProxies.size(); ++t) {
                           Object tsrp = systemProxies.get(t);
                           if (tsrp != null && !records.contains(tsrp)) {
                              records.add(tsrp);
                           }
                        }
                     }
                  }
               }
            }
         }

      }
   }

   private void addPumpProxies(int func, Vector records) {
      if (records != null) {
         // The pool storage's own proxy for func comes first. Pump proxies from the gates follow,
         // and then deduplicated rule proxies.
         TSRecordProxy pumpRec = this.getStorageFunction().getTSRecordProxy(func);
         if (pumpRec != null) {
            records.addElement(pumpRec);
         }

         Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);

         for(int i = 0; i < gates.size(); ++i) {
            Element e = (Element)gates.elementAt(i);
            AdjustableFlow af = (AdjustableFlow)e.getFunction();
            if (af.hasPump()) {
               pumpRec = af.getTSRecordProxy(func);
               if (pumpRec != null) {
                  records.addElement(pumpRec);
               }
            }

            OpController gateOpController = this.getReservoirOp().getControllerForElement(e);
            Vector rules = gateOpController.getRules((Vector)null);
            if (rules != null) {
               for(int j = 0; j < rules.size(); ++j) {
                  OpRule rule = (OpRule)rules.get(j);
                  if (rule != null) {
                     Vector tsproxies = rule.getTSRecordProxyVec(func, (Vector)null);
                     if (tsproxies != null) {
                        for(int t = 0; t < tsproxies.size(); ++t) {
                           Object tsrp = tsproxies.get(t);
                           if (tsrp != null && !records.contains(tsrp)) {
                              records.add(tsrp);
                           }
                        }
                     }
                  }
               }
            }
         }

      }
   }

   /**
    * Like addHydropowerProxies, but no plant proxies are added. Every rule proxy for func is
    * added, while the system rule's proxies are filtered by name.
    */
   private void addNamedHydropowerProxies(int func, Vector records) {
      if (records != null) {
         Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);

         for(int i = 0; i < gates.size(); ++i) {
            Element e = (Element)gates.elementAt(i);
            OpController gateOpController = this.getReservoirOp().getControllerForElement(e);
            Vector rules = gateOpController.getRules((Vector)null);
            if (rules != null) {
               for(int j = 0; j < rules.size(); ++j) {
                  OpRule rule = (OpRule)rules.get(j);
                  if (rule != null) {
                     Vector tsproxies = rule.getTSRecordProxyVec(func, (Vector)null);
                     if (tsproxies != null) {
                        for(int t = 0; t < tsproxies.size(); ++t) {
                           Object tsrp = tsproxies.get(t);
                           if (tsrp != null && !records.contains(tsrp)) {
                              records.add(tsrp);
                           }
                        }
                     }

                     SystemHydropowerOpRule systemGenEle = null;
                     if (rule instanceof SystemHydropowerOpRule) {
                        systemGenEle = (SystemHydropowerOpRule)rule;
                        SystemHydropowerRule systemRule = this._system.getSystemHydropowerRule(systemGenEle.getParentRuleIndex());
                        if (systemRule == null) {
                           continue;
                        }

                        Vector systemProxies = systemRule.getTSRecordProxyVec(func, (Vector)null);
                        if (systemProxies == null) {
                           continue;
                        }

                        // only the system proxies that belong to this reservoir
                        for(int t = 0; t < systemProxies.size(); ++t) {
                           TSRecordProxy tsrp = (TSRecordProxy)systemProxies.get(t);
                           // A substring test on the name. For example, a reservoir named "Lake"
                           // also picks up a system proxy named "Upper Lake Gen".
                           if (tsrp != null && tsrp.getName().indexOf(this.getName()) >= 0 && !records.contains(tsrp)) {
                              records.add(tsrp);
                           }
                        }
                     }
                  }
               }
            }
         }

      }
   }

   public void setupForSerialization() {
      super.setupForSerialization();
   }

   public void updateSegments() {
      // Segments are rebuilt from this element's nodes. With no alignment, or when
      // getStreamSegmentsByNodes returns an error string, the old vector stays.
      StreamAlignment align = this._system.getAlignment();
      if (align != null) {
         Vector startNodes = new Vector();
         Vector segmentVec = new Vector();
         String errString = align.getStreamSegmentsByNodes(this._nodeVector, startNodes, segmentVec);
         if (errString == null) {
            this.setStreamSegmentVector(segmentVec);
         }

      }
   }

   public Vector getStreamSegmentVector() {
      return this._streamSegmentVector;
   }

   public void setStreamSegmentVector(Vector v) {
      this._streamSegmentVector = v;
   }

   public void setReservoirProjectId(long val) {
      this._reservoirProjectId = val;
   }

   public long getReservoirProjectId() {
      return this._reservoirProjectId;
   }

   public String getNextDivertedOutletName() {
      // Each getNext...Name method passes a class name and a base label to getNextChildName. Only
      // children of that class are checked for a clash.
      return this.getNextChildName("hec.rss.model.DivertedOutletElement", "Diverted Outlet");
   }

   public String getNextControlledOutletName() {
      return this.getNextChildName("hec.rss.model.AdjustableFlow", "Controlled Outlet");
   }

   public String getNextUncontrolledOutletName() {
      return this.getNextChildName("hec.rss.model.Spillway", "Uncontrolled Outlet");
   }

   public String getNextOutletGroupName() {
      return this.getNextChildName("hec.rss.model.OutletGroupElement", "Outlet Group");
   }

   public String getNextPumpName() {
      return this.getNextChildName("hec.rss.model.PumpFlow", "Pump");
   }

   public String getNextPowerPlantName() {
      return this.getNextChildName("hec.rss.model.PowerPlantFlow", "Power Plant");
   }

   public String getNextReversiblePumpName() {
      return this.getNextChildName("hec.rss.model.ReversiblePumpFlow", "Reversible Plant");
   }

   public void setDefaultWaterAccount(WaterAccount wa) {
      this.defaultWaterAccount = wa;
   }

   public WaterAccount getDefaultWaterAccount() {
      return this.defaultWaterAccount;
   }

   public String getNextChildName(String classRoot, String base) {
      // The class is resolved by name; an unknown name prints the exception and returns the base
      // label unchanged.
      Class s = null;

      try {
         s = Class.forName(classRoot);
      } catch (ClassNotFoundException e) {
         System.out.println(e);
         return base;
      }

      Vector childSegments = this.getElementsByClass(s, new Vector());
      int number = 0;
      boolean exists = false;
      String newName = base;
      int nChildren = childSegments.size();

      // Restarts the scan after each clash, with the next number on the base, compared without
      // regard to case. For example, with "Controlled Outlet" and "Controlled Outlet 1" taken, the
      // first pass moves to " 1", the second to " 2", and the third finds no clash, so "Controlled
      // Outlet 2" is returned.
      while(!exists) {
         exists = true;

         for(int elementName = 0; elementName < nChildren; ++elementName) {
            if (((Element)childSegments.elementAt(elementName)).getName().equalsIgnoreCase(newName)) {
               ++number;
               newName = base + " " + Integer.toString(number);
               exists = false;
               break;
            }
         }

         // After more than 10000 clashes, the loop stops with "Element " and the child count.
         if (number > 10000) {
            return "Element " + Integer.toString(nChildren);
         }
      }

      return newName;
   }

   public Vector getDivertedOutlets() {
      // Scans only the direct children in _elemVector, keeping their order.
      Vector divertedOutlets = new Vector();
      int length = this._elemVector.size();

      for(int i = 0; i < length; ++i) {
         Element el = (Element)this._elemVector.elementAt(i);
         if (el instanceof DivertedOutletElement) {
            divertedOutlets.add(el);
         }
      }

      return divertedOutlets;
   }

   public DivertedOutletElement createDivertedOutlet(RssNode pick, RssNode tailwater, Vector line, double base) {
      // A null pick point returns null, and nothing is added.
      if (pick == null) {
         return null;
      } else {
         // The outlet gets the system's next element index and is appended to the children before
         // its reach and tailwater elements are built from pick.
         DivertedOutletElement del = new DivertedOutletElement(this._system, this._system.nextElementIndex(), this);
         del.setName("Diverted Outlet");
         this._elemVector.addElement(del);
         del.createReachAndTailwaterElements(pick);
         if (tailwater != null) {
            // super.addNode is used so that this class's addNode, which makes a new dam for a
            // non-storage node, is bypassed.
            super.addNode(tailwater, 0);
            del.addNode(tailwater, 0);
         }

         WorldLine worldLine = new WorldLine();

         // Each point of line must be a WorldPt, or the cast throws ClassCastException.
         for(int i = 0; i < line.size(); ++i) {
            Object pt = line.elementAt(i);
            worldLine.pts.addElement((WorldPt)pt);
         }

         del.setLine(worldLine);
         // Every new diverted outlet gets one controlled outlet with an AdjustableFlow function,
         // named by getNextControlledOutletName.
         Element defaultControlledOutlet = this.getSystem().newElement(false);
         defaultControlledOutlet.setName(this.getNextControlledOutletName());
         defaultControlledOutlet.setFunction(FunctionFactory.newFunction(defaultControlledOutlet, "AdjustableFlow"));
         del.addChildElement(defaultControlledOutlet);
         this.setModified(true);
         return del;
      }
   }

   public void reconnectDivertedOutlet(RssNode downstreamNode) {
      if (downstreamNode != null) {
         // Adds the node through the base class, so no dam element is created for it; a null node
         // is ignored.
         super.addNode(downstreamNode, 0);
      }
   }

   public synchronized Object clone() {
      // The point and region are cloned so the copy can move without changing this element. The
      // operations are cloned and bound back to the copy so the copy's rules refer to the copy.
      ReservoirElement copy = (ReservoirElement)super.clone();
      copy._referencePt = (WorldPt)this._referencePt.clone();
      copy._region = (WorldRegion)this._region.clone();
      this.resOpName = copy.resOpName;
      if (this.reservoirOp != null) {
         copy.reservoirOp = (ReservoirOp)this.reservoirOp.clone();
         copy.reservoirOp.setReservoirElement(copy);
      }

      // Compute functions and the control node are cleared, so the copy has to run a prep method
      // before it computes.
      copy.junctionFunction = null;
      copy.cumLocFunction = null;
      copy.holdoutFunction = null;
      copy.pulseRoutingFunction = null;
      copy.controlNode = null;
      copy._useOverridesForThisReservoir = this._useOverridesForThisReservoir;
      return copy;
   }

   public void copyInto(ReservoirElement copy) {
      // Fields of this element take the argument's values: geometry clones, mode, label position
      // and the three operation ids.
      super.copyInto(copy);
      this._referencePt = (WorldPt)copy._referencePt.clone();
      this._region = (WorldRegion)copy._region.clone();
      this.computeMode = copy.computeMode;
      this._labelPosition = copy._labelPosition;
      this._resOpId = copy._resOpId;
      this._resSysOpId = copy._resSysOpId;
      this._resOpDbfId = copy._resOpDbfId;
      // Makes sure this element's operations are loaded, possibly as a default set, before the
      // argument's operations are passed to their copyInto.
      if (this.reservoirOp == null) {
         this.getReservoirOp();
      }

      if (copy.reservoirOp != null && this.reservoirOp != null) {
         this.reservoirOp.copyInto(copy.reservoirOp);
         this.reservoirOp.setReservoirElement(this);
         this.reservoirOp.setModified(true);
      }

      // The compute functions are cleared as in clone, and the element is marked modified.
      this.junctionFunction = null;
      this.cumLocFunction = null;
      this.holdoutFunction = null;
      this.pulseRoutingFunction = null;
      this.controlNode = null;
      this.setModified(true);
   }

   /**
    * Mode 0 is regulated: it needs an alternative with an operation set selected for this
    * reservoir, where Integer.MIN_VALUE means none, and loaded operations. Other modes set up the
    * storage overrides instead. Every mode gets the bisection solver and the forecast stepper. A
    * null child makes the setup fail.
    */
   public boolean initialize(RunTimeWindow w) {
      if (!super.initialize(w)) {
         return false;
      } else {
         // The composite release curve is built before the compute starts, so
         // getTotalCompositeRelease finds it cached.
         this.getCompositeRelease();
         int size = this._elemVector.size();
         this.elementCache = new Element[size];

         // A null child makes initialize fail. Every later step method relies on elementCache
         // holding no nulls.
         for(int i = 0; i < size; ++i) {
            this.elementCache[i] = (Element)this._elemVector.elementAt(i);
            if (this.elementCache[i] == null) {
               return false;
            }
         }

         // Both solvers are needed by computeForecastStep with flag 0, the regulated compute
         // included: the pool of the step is solved against the outlets' releases.
         this.capBisectSolver = new CapacityBisectSolver(this);
         this.forecastStepper = new ForecastStepper(this);
         if (this.computeMode == 0) {
            RssAlt alternative = this._system.getAlternative();
            if (alternative == null) {
               return false;
            } else {
               // size is reused here to hold the selected operation set index for this reservoir
               // in the current alternative.
               size = alternative.getResOpSetSelection(this.getIndex());
               if (size == Integer.MIN_VALUE) {
                  this._system.printErrorMessage("ReservoirElement.initialize: No Operation Set selected for reservoir " + this.getName());
                  this._system.printErrorMessage("Check that an operation set has been selected for this reservoir in alternative " + alternative.getName());
                  return false;
               } else {
                  // Loading with true also sets the active operation set from the alternative and
                  // binds the operations to this element.
                  this.loadReservoirOp(true);
                  if (this.reservoirOp == null) {
                     this._system.printErrorMessage("ReservoirElement.initialize: Could not retrieve operations data for reservoir " + this.getName());
                     return false;
                  } else {
                     this.activeStorage = this.getStorageFunction();
                     // The result of the compute setup for the operations becomes the result of
                     // initialize.
                     return this.reservoirOp.initializeCompute(w);
                  }
               }
            }
         } else {
            // Modes other than 0 never load operations here. They only look up pool overrides,
            // under the name of the pool elevation proxy.
            this.storageOverrideType = this.getSystem().getRssRun().getStorageOverrideType();
            this.storageOverrideValues = null;
            ReleaseOverrides v = null;
            if (this.storageOverrideType == 5) {
               v = this.getSystem().getRssRun().getStorageOverrides();
            } else {
               v = this.getSystem().getRssRun().getElevationStorageOverrides();
            }

            if (v != null) {
               TSRecordProxy res_proxy = this.getStorageFunction().getTSRecordProxy(VID_POOL_ELEV);
               if (res_proxy != null) {
                  // No overrides object, or no pool elevation proxy, leaves storageOverrideValues
                  // null, and applyStorageOverride then does nothing.
                  this.storageOverrideValues = v.getReleaseValues(res_proxy.getName());
               }
            }

            this.activeStorage = this.getStorageFunction();
            return true;
         }
      }
   }

   public boolean prepRegulatedFlowCompute() {
      int size = this._elemVector.size();

      int i;
      Element element;
      // Starts at 1 so the pool storage at index 0 keeps its function. Outlet children lose
      // theirs.
      for(i = 1; i < size; ++i) {
         element = (Element)this._elemVector.elementAt(i);
         if (element instanceof ReservoirOutletElement) {
            element.setFunction((Function)null);
         }
      }

      Enumeration en = this._elemVector.elements();

      // Every child, the pool included, is activated before the reservoir's own function is
      // cleared and the mode set to regulated.
      while(en.hasMoreElements()) {
         element = (Element)en.nextElement();
         element.setActive(true, true);
      }

      this._function = null;
      this.computeMode = 0;
      this.setActive(true);
      return true;
   }

   public boolean prepCumLocFlowCompute() {
      // All children are turned off so only the reservoir, through CumLocFunction, computes in
      // mode 4.
      Enumeration en = this._elemVector.elements();

      while(en.hasMoreElements()) {
         Element element = (Element)en.nextElement();
         element.setActive(false, true);
      }

      this.cumLocFunction = new CumLocFunction(this);
      this._function = this.cumLocFunction;
      this.computeMode = 4;
      this.setActive(true, false);
      return true;
   }

   public boolean prepUnregulatedFlowCompute(boolean holdout) {
      // Children are turned off and the reservoir acts as one Junction in mode 1.
      int size = this._elemVector.size();

      for(int i = 0; i < size; ++i) {
         Element element = (Element)this._elemVector.elementAt(i);
         element.setActive(false, true);
      }

      this.junctionFunction = new Junction(this);
      this._function = this.junctionFunction;
      this.computeMode = 1;
      this.setActive(true, false);
      // With holdout on, the downstream node of each diverted outlet that has one is turned off as
      // well.
      if (holdout) {
         for(int i = 0; i < size; ++i) {
            Element element = (Element)this._elemVector.elementAt(i);
            if (element instanceof DivertedOutletElement) {
               RssNode downstreamNode = element.getDownstreamNode();
               if (downstreamNode != null) {
                  downstreamNode.setActive(false);
               }
            }
         }
      }

      return true;
   }

   public boolean prepHoldoutCompute() {
      // The unregulated prep with holdout runs first. Its Junction is then replaced by
      // HoldoutFunction, with mode 2. The method returns true whatever the prep reported.
      boolean returnStatus = this.prepUnregulatedFlowCompute(true);
      this.holdoutFunction = new HoldoutFunction(this);
      this._function = this.holdoutFunction;
      this.computeMode = 2;
      this.setActive(true);
      return true;
   }

   public boolean prepPulseRoutingCompute(int outlet) {
      // outlet is an index into _elemVector. The unregulated setup runs first: all children off,
      // Junction as function, mode 1.
      int size = this._elemVector.size();

      int i;
      Element element;
      for(i = 0; i < size; ++i) {
         element = (Element)this._elemVector.elementAt(i);
         element.setActive(false, true);
      }

      this.junctionFunction = new Junction(this);
      this._function = this.junctionFunction;
      this.computeMode = 1;
      this.setActive(true, false);

      // The downstream node of every child but the chosen one is turned off, so only that outlet's
      // path stays live.
      for(i = 0; i < size; ++i) {
         if (i != outlet) {
            element = (Element)this._elemVector.elementAt(i);
            RssNode downstreamNode = element.getDownstreamNode();
            if (downstreamNode != null) {
               downstreamNode.setActive(false);
            }
         }
      }

      // Mode 3 clears the reservoir's function, leaving the routing to the chosen outlet.
      this._function = null;
      this.computeMode = 3;
      element = (Element)this._elemVector.elementAt(outlet);
      if (element instanceof ReservoirOutletElement) {
         if (element instanceof DivertedOutletElement) {
            DivertedOutletElement doe = (DivertedOutletElement)element;
            // A diverted outlet with no downstream node cannot route. It is turned off, and the
            // method returns false.
            if (doe.getDownstreamNode() == null) {
               element.setActive(false, true);
               return false;
            }
         }

         // The chosen outlet routes through PulseRoutingFunction, with its own children off and
         // itself on.
         element.setFunction(new PulseRoutingFunction((ReservoirOutletElement)element, true));
         int n = element._elemVector.size();

         for(int j = 0; j < n; ++j) {
            Element child = (Element)element._elemVector.elementAt(j);
            child.setActive(false, true);
         }

         element.setActive(true, false);
      }

      this.setActive(true);
      return true;
   }

   public void setName() {
   }

   public int computeHindcast(RunTimeWindow window, int mode) {
      // Any mode but 0 uses the base element's hindcast.
      if (mode != 0) {
         return super.computeHindcast(window, mode);
      } else {
         int size = this._elemVector.size();
         Element[] elemCache = new Element[size];

         for(int i = 0; i < size; ++i) {
            elemCache[i] = (Element)this._elemVector.elementAt(i);
            if (elemCache[i] == null) {
               return 1;
            }
         }

         RunTimeStep t = new RunTimeStep(window);
         t.flag = mode;

         // Runs steps 0 through the last lookback step, inclusive. For example, 3 lookback steps
         // give steps 0, 1, 2 and 3.
         for(int stepNumber = 0; stepNumber <= window.getNumLookbackSteps(); ++stepNumber) {
            t.setStep(stepNumber);
            // The operations are stepped first, then the children from the last to the first. The
            // pool at index 0 thus runs after the outlets of the same step. Any nonzero status
            // stops the hindcast with 1.
            int cacheSize = this.reservoirOp.computeHindcastStep(t);
            if (cacheSize != 0) {
               this._system.printMessage("ReservoirElement.computeHindcast: Operations Error at step " + Integer.toString(stepNumber));
               return 1;
            }

            for(int i = size - 1; i >= 0; --i) {
               cacheSize = elemCache[i].computeHindcastStep(t);
               if (cacheSize != 0) {
                  this._system.printMessage("ReservoirElement.computeHindcast: Error at step " + Integer.toString(stepNumber));
                  return 1;
               }
            }
         }

         // Reaches of diverted outlets that have a downstream node run over the whole window after
         // all reservoir steps are done.
         for(int i = 1; i < size; ++i) {
            Element element = (Element)this._elemVector.elementAt(i);
            if (element instanceof DivertedOutletElement && element.getDownstreamNode() != null) {
               DivertedOutletElement doe = (DivertedOutletElement)element;
               int status = doe.getReachElement().computeHindcast(window, mode);
               if (status != 0) {
                  return 1;
               }
            }
         }

         return 0;
      }
   }

   public int computeHindcastStep(RunTimeStep t) {
      // A nonzero flag uses the base element's step. Flag 0 uses elementCache, so initialize must
      // have run.
      if (t.flag != 0) {
         return super.computeHindcastStep(t);
      } else {
         int i = this.elementCache.length;
         int result = this.reservoirOp.computeHindcastStep(t);
         if (result != 0) {
            this._system.printMessage("ReservoirElement.computeHindcast: Operations Error at step " + Integer.toString(t.step));
            return 1;
         } else {
            // Same order as computeHindcast, but for one step. The reaches of diverted outlets run
            // in the same step instead of after the whole window.
            for(i = i - 1; i >= 0; --i) {
               result = this.elementCache[i].computeHindcastStep(t);
               if (result != 0) {
                  this._system.printMessage("ReservoirElement.computeHindcast: Error at step " + Integer.toString(t.step));
                  return 1;
               }
            }

            for(i = 1; i < this.elementCache.length; ++i) {
               Element element = this.elementCache[i];
               if (element instanceof DivertedOutletElement && element.getDownstreamNode() != null) {
                  DivertedOutletElement doe = (DivertedOutletElement)element;
                  result = doe.getReachElement().computeHindcastStep(t);
                  if (result != 0) {
                     return 1;
                  }
               }
            }

            return 0;
         }
      }
   }

   public int computeForecast(RunTimeWindow window, int mode) {
      // Only mode 0 is handled here; any other mode goes to the base element.
      if (mode != 0) {
         return super.computeForecast(window, mode);
      } else {
         int size = this._elemVector.size();
         Element[] elemCache = new Element[size];

         for(int i = 0; i < size; ++i) {
            elemCache[i] = (Element)this._elemVector.elementAt(i);
            if (elemCache[i] == null) {
               return 1;
            }
         }

         RunTimeStep t = new RunTimeStep(window);
         t.flag = mode;
         // The pool's forecast is set up from the last lookback step. Inflow for every forecast
         // step, lookback+1 through numSteps, is computed before any step is solved.
         this.getStorageFunction().initForecast(window.getNumLookbackSteps());

         int stepNumber;
         for(stepNumber = window.getNumLookbackSteps() + 1; stepNumber <= window.getNumSteps(); ++stepNumber) {
            t.setStep(stepNumber);
            ((Storage)elemCache[0]._function).computeInflow(t);
         }

         for(stepNumber = window.getNumLookbackSteps() + 1; stepNumber <= window.getNumSteps(); ++stepNumber) {
            t.setStep(stepNumber);
            ((Storage)elemCache[0]._function).computeInflow(t);
            Storage s = (Storage)elemCache[0]._function;
            // The elevation array slot for this step starts with the previous step's elevation as
            // the estimate that the children compute against.
            double currentEstimate = s.getPreviousElevation(t);
            double[] elevationES = s.getTSArray(VID_POOL_ELEV);
            elevationES[stepNumber] = currentEstimate;
            double previousEstimate = currentEstimate;
            int iteration = 0;
            int maxNumberOfIterations = 15;

            // repeat the step with a relaxed elevation estimate until it converges
            while(iteration < maxNumberOfIterations) {
               for(int i = size - 1; i >= 0; --i) {
                  int result = elemCache[i].computeForecastStep(t);
                  if (result != 0) {
                     this._system.printMessage("ReservoirElement.computeForecast: Error at step " + Integer.toString(stepNumber));
                     return 1;
                  }
               }

               currentEstimate = s.getElevation(t);
               if (iteration == 0) {
                  previousEstimate = currentEstimate;
               } else {
                  // Each pass moves the estimate 67% of the way toward the newly computed
                  // elevation. For example, from 100.0 with a new value of 100.3, delta is 0.3 and
                  // the estimate becomes 100.201, which is written back for the next pass. A
                  // change under 0.001 stops the loop, and at most 15 passes run.
                  double delta = currentEstimate - previousEstimate;
                  previousEstimate += 0.67D * delta;
                  if (Math.abs(delta) < 0.001D) {
                     break;
                  }

                  elevationES[stepNumber] = previousEstimate;
               }

               ++iteration;
            }

            // An override for this step replaces the pool storage and elevation after the step has
            // converged.
            if (this.storageOverrideValues != null) {
               this.applyStorageOverride(t, s);
            }
         }

         // Reaches of diverted outlets that have a downstream node run over the whole window after
         // the pool steps.
         for(int i = 1; i < size; ++i) {
            Element element = (Element)this._elemVector.elementAt(i);
            if (element instanceof DivertedOutletElement && element.getDownstreamNode() != null) {
               DivertedOutletElement doe = (DivertedOutletElement)element;
               int result = doe.getReachElement().computeForecast(window, mode);
               if (result != 0) {
                  return 1;
               }
            }
         }

         return 0;
      }
   }

   public int computeForecastStep(RunTimeStep t) {
      if (t.flag != 0) {
         return super.computeForecastStep(t);
      } else {
         int size = this._elemVector.size();
         Storage s = (Storage)this.elementCache[0]._function;
         s.computeInflow(t);
         // Per-average steps are solved by ForecastStepper. Other steps use a bisection on the
         // elevation between the previous elevation and the solver's computed elevation, to 0.001
         // within 200 iterations.
         if (t.isPerAvgTimeStep()) {
            this.forecastStepper.computeForecastStep(t);
         } else {
            CapacityBisectSolver.setStep(this.capBisectSolver, t);
            double rootFinderMaxError = 0.001D;
            int maxIterations = 200;
            double lowFlow = CapacityBisectSolver.peekPreviousElevation(this.capBisectSolver);
            double hiFlow = CapacityBisectSolver.computeElevation(this.capBisectSolver);
            // finalValue is only printed when debugging. The solver's state is what the pool
            // carries forward.
            double finalValue = RmaMath.bisectRoot(this.capBisectSolver, lowFlow, hiFlow, maxIterations, rootFinderMaxError);
            if (Logger.canDebug("ResSimOperations")) {
               System.out.println("ResElem Cap bisect search " + t.dateTimeString() + ", " + finalValue);
            }
         }

         // The diverted outlets' reaches run after the pool solution for the step, each one
         // stopping the step with 1 on failure.
         for(int i = 1; i < size; ++i) {
            Element element = this.elementCache[i];
            if (element instanceof DivertedOutletElement && element.getDownstreamNode() != null) {
               DivertedOutletElement doe = (DivertedOutletElement)element;
               int result = doe.getReachElement().computeForecastStep(t);
               if (result != 0) {
                  return 1;
               }
            }
         }

         if (this.storageOverrideValues != null) {
            this.applyStorageOverride(t, s);
         }

         return 0;
      }
   }

   private void applyStorageOverride(RunTimeStep t, Storage s) {
      if (this.storageOverrideValues != null) {
         // The lookup key is the step time in minutes. A missing entry or negative infinity leaves
         // the computed pool as it is.
         Double val = (Double)this.storageOverrideValues.get(new Integer(t.valueMinutes()));
         if (val != null && val != Double.NEGATIVE_INFINITY) {
            double storage;
            double elevation;
            // With type 5 the value is a storage and the elevation is found from the storage
            // curve. Otherwise it is an elevation and the storage is found from it. Both arrays
            // are written at t.step.
            if (this.storageOverrideType == 5) {
               storage = val;
               elevation = s.storageToElevation(storage);
            } else {
               elevation = val;
               storage = s.elevationToStorage(elevation);
            }

            s.storageContainer.array[t.step] = storage;
            s.elevationContainer.array[t.step] = elevation;
         }
      }

   }

   public int initPumpbackStep(RunTimeStep t) {
      // Both pumpback calls go straight to the operations, which must already be loaded.
      return this.reservoirOp.initPumpbackStep(t);
   }

   public int computePumpbackStep(RunTimeStep t) {
      return this.reservoirOp.computePumpbackStep(t);
   }

   void createDefaultElements() {
      // Existing children are removed first, so the new Pool storage becomes child 0, which
      // getStorageElement and the compute methods expect.
      this.removeAllChildElements();
      Element storage = this._system.newElement(false);
      storage.setParentElement(this);
      storage.setName("Pool");
      storage.setFunction(FunctionFactory.newFunction(storage, "Storage"));
      this.addChildElement(storage);
      this.createDefaultReservoirOp();
   }

   void createDefaultReservoirOp() {
      DbfFile resOpDbf = this._system.getResOpDbfFile();
      if (resOpDbf == null) {
         this._system.printErrorMessage("createDefaultReservoirOp: failed to get DbfFile from system");
      } else {
         int numberRecs = resOpDbf.getHeader().getNumRecords();
         // Builds a one-record set with columns id, operations name, description and the
         // ReservoirOp object, and writes it to the operations dbf.
         AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();
         DbfRecordSet recordSet = header.buildDbfRecordSet();
         Vector data = new Vector();
         ReservoirOp reservoirOp = new ReservoirOp();
         reservoirOp.setName(this.getResOpName());
         reservoirOp.setDescription("Operations for " + this.getName());
         reservoirOp.setReservoirElement(this);
         int id = this._system.getNextResOpId();
         reservoirOp.setIndex(id);
         data.add(new Integer(id));
         data.add(this.getResOpName());
         data.add(reservoirOp.getDescription());
         data.add(reservoirOp);
         recordSet.add(new DbfRecord(data));
         Object writtenRecords = resOpDbf.writeRecords(recordSet);
         // Only a successful write sets the dbf id and the cached operations. A failed write
         // leaves both unchanged, and loadReservoirOp then returns null.
         if (writtenRecords == null) {
            this._system.printErrorMessage("createDefaultReservoirOp: failed to get a recordSet back from writeRecords");
         } else {
            this._resOpDbfId = id;
            this.reservoirOp = reservoirOp;
         }
      }
   }

   public void resetOpsIds() {
      this._resOpDbfId = -1;
      this._resSysOpId = -1L;
   }

   private void addDefaultReservoirOpToDataList() {
      // Finds the operations in the data list by name, or creates and adds them with the
      // description followed by ": Operations". The id and the cached object are set only when one
      // is found or added.
      CommonDataList rosDataList = this._system.getReservoirOpDataList();
      if (rosDataList == null) {
         this._system.printMessage("Error ReservoirElement:createDefaultReservoirOp - cannot get DataList");
      } else {
         ReservoirOp res_op_object = (ReservoirOp)rosDataList.getObject(this.getResOpName());
         if (res_op_object == null) {
            res_op_object = (ReservoirOp)rosDataList.newDataObject(this.getResOpName(), this.getDescription() + ": Operations");
            if (res_op_object == null || !rosDataList.addNewObject(res_op_object)) {
               this._system.printMessage("Error ReservoirElement:createDefaultReservoirOp - Failed to add new reservoirOp for " + this.getName());
               return;
            }
         }

         this._resOpId = res_op_object.getId();
         this.reservoirOp = res_op_object;
      }
   }

   public String getResOpName() {
      // Built once as the system name, an underscore and the reservoir name. For example, system
      // "Basin" and reservoir "Lake" give "Basin_Lake". It is not rebuilt after a rename.
      if (this.resOpName == null) {
         this.resOpName = this._system.getName() + "_" + this.getName();
      }

      return this.resOpName;
   }

   public void setReservoirOp(ReservoirOp op) {
      // A null op is ignored. A missing dbf is reported, but the op is still bound and written,
      // and the returned index becomes the dbf id.
      if (op != null) {
         DbfFile resOpDbf = this._system.getResOpDbfFile();
         if (resOpDbf == null) {
            this._system.printErrorMessage("Error ReservoirElement:setReservoirOp - cannot get DBFFile");
         }

         op.setReservoirElement(this);
         this._resOpDbfId = this._system.addReservoirOpToDbf(op, -1);
         this.reservoirOp = op;
      }
   }

   public ReservoirOp getReservoirOp() {
      // Always passes true, so the active operation set is refreshed from the alternative on every
      // call.
      return this.loadReservoirOp(true);
   }

   // Looks for the operations in the dbf file, then in the data list, and creates a default set when neither has one.
   ReservoirOp loadReservoirOp(boolean createDefaultIfMissing) {
      // loaded marks a fresh load on this call, which always refreshes the active set even when
      // the flag is false.
      boolean loaded = false;
      if (this.reservoirOp == null) {
         if (!this.getReservoirOpFromDbf()) {
            if (Logger.canDebug("ResSimOperations")) {
               System.out.println(this.getName() + ".getReservoirOp: didn't find ResOp in DBFFile");
            }

            this.getReservoirOpFromDataList();
         }

         // If neither source holds the operations, a default set is created and written to the dbf
         // whatever the flag is. A failed write returns null.
         if (this.reservoirOp == null) {
            System.out.println(this.getName() + ".getReservoirOp: failed to find my Reservoir Op. id=" + this._resOpId);
            this.createDefaultReservoirOp();
            if (this.reservoirOp == null) {
               return null;
            }
         }

         loaded = true;
      }

      if (createDefaultIfMissing || loaded) {
         // The active set index comes from the alternative. With no alternative the active set is
         // left as it is, but the operations are still bound to this element.
         RssAlt alternative = this._system.getAlternative();
         if (alternative != null) {
            int selectedResOpSetIndex = alternative.getResOpSetSelection(this.getIndex());
            this.reservoirOp.setActiveOpSet(selectedResOpSetIndex);
         }

         this.reservoirOp.setReservoirElement(this);
      }

      return this.reservoirOp;
   }

   protected boolean getReservoirOpFromDbf() {
      boolean status = false;
      if (this._resOpDbfId == -1) {
         return status;
      } else {
         DbfFile resOpDbf = this._system.getResOpDbfFile();
         if (resOpDbf == null) {
            return status;
         } else {
            boolean canDebug = Logger.canDebug("ResSimOperations");
            if (canDebug) {
               System.out.println(this.getName() + ".getReservoirOpFromDbf: getting ResOp id=" + this._resOpDbfId + " from " + resOpDbf.getPath());
            }

            Object record = null;
            DbfRecordSet resOpRecs = null;
            AsciiSerializableDbfHeader recordHeader = new AsciiSerializableDbfHeader();
            // Queried first by record id. If no record is returned, a second query by the
            // upper-cased operations name is made.
            resOpRecs = (DbfRecordSet)resOpDbf.queryRecords(recordHeader.buildDbfRecordIdQuery(new Integer[]{new Integer(this._resOpDbfId)}));
            DbfRecord resOpRec = (DbfRecord)resOpRecs.get(0);
            if (resOpRec == null) {
               resOpRecs = (DbfRecordSet)resOpDbf.queryRecords(recordHeader.buildDbfRecordNameQuery(new String[]{this.getResOpName().toUpperCase()}));
               resOpRec = (DbfRecord)resOpRecs.get(0);
               if (resOpRec == null) {
                  this._system.printErrorMessage("getReservoirOpFromDbf: no DbfRecord returned for id =" + this._resOpDbfId + " or DbfRecName=" + this.getResOpName());
                  return status;
               }

               Vector data = resOpRec.getData();
               // When found by name, the id in the first column is adopted if it arrived as a
               // Double, so later loads use the id query.
               if (data.size() > 0) {
                  Object someObject = data.get(0);
                  if (someObject instanceof Double) {
                     this._resOpDbfId = ((Double)someObject).intValue();
                  }
               }
            }

            Vector data = resOpRec.getData();
            // Fewer than four columns, or a non-String fourth column, returns false. The fourth
            // column holds the serialized operations.
            if (data.size() < 4) {
               this._system.printErrorMessage("getReservoirOpFromDbf: failed to get enough data back from DbfRecord.");
               this._system.printErrorMessage("getReservoirOpFromDbf: expected at least 4 got " + data.size());
               resOpRec.printData();
               return status;
            } else {
               record = data.get(3);
               if (!(record instanceof String)) {
                  this._system.printErrorMessage("getReservoirOpFromDbf: expected a String in the 4th position got a " + record);
                  return status;
               } else {
                  // The field is set before deserializing, so it holds a new ReservoirOp even when
                  // deserializing fails. The caller then falls back to the data list, which
                  // overwrites it.
                  this.reservoirOp = new ReservoirOp();
                  status = this._system.deserializeString(this.reservoirOp, (String)record);
                  if (this._resOpDbfId != ((Number)data.get(0)).intValue()) {
                     this._system.printMessage("getReservoirOpFromDbf: WARNING: asked for ResOpID=" + this._resOpDbfId + " got from DBFFile ResOpId=" + ((Number)data.get(0)).intValue());
                  }

                  if (canDebug && !status) {
                     this._system.printMessage("getReservoirOpFromDbf: WARNING failed to deserialize operations for " + this.getName() + " Record id=" + this._resOpDbfId);
                  }

                  return status;
               }
            }
         }
      }
   }

   private boolean getReservoirOpFromDataList() {
      boolean canDebug = Logger.canDebug("ResSimOperations");
      if (canDebug) {
         System.out.println(this.getName() + ".getReservoirOpFromDataList: getting ResOp id=" + this._resOpId);
      }

      CommonDataList reservoirOpDataList = this._system.getReservoirOpDataList();
      if (reservoirOpDataList == null) {
         this._system.printMessage(this.getName() + ".getReservoirOpFromDataList: cannot get DataList");
         return false;
      } else {
         // An id of -1 looks the operations up by name; otherwise by id.
         if (this._resOpId == -1L) {
            this.reservoirOp = (ReservoirOp)reservoirOpDataList.getObject(this.getResOpName());
         } else {
            this.reservoirOp = (ReservoirOp)reservoirOpDataList.getObject(this._resOpId);
         }

         // Operations found in the list get a new index and id from the system and are written to
         // the dbf under that index. The system is marked modified, so later loads find them in
         // the dbf.
         if (this.reservoirOp != null) {
            this.reservoirOp.setIndex(this._system.getNextResOpId());
            this.reservoirOp.setId(this.reservoirOp.getIndex());
            this._resOpDbfId = this._system.addReservoirOpToDbf(this.reservoirOp, this.reservoirOp.getIndex());
            this._system.setModified(true);
         }

         return this.reservoirOp != null;
      }
   }

   public void setReservoirSysOp(ReservoirSysOp op) {
      // The dbf index comes from the op's index; a null op stores -1, which makes
      // getReservoirSysOp return null.
      this.reservoirSysOp = op;
      if (this.reservoirSysOp != null) {
         this._resSysOpId = this.reservoirSysOp.getIndex();
      } else {
         this._resSysOpId = -1L;
      }

      this.setModified(true);
   }

   public ReservoirSysOp getReservoirSysOp() {
      // A negative id short-circuits to null without touching the dbf.
      if (this._resSysOpId < 0L) {
         return null;
      } else {
         if (this.reservoirSysOp == null) {
            if (!this.getReservoirSysOpFromDbf() && Logger.canDebug("ResSimOperations")) {
               System.out.println(this.getName() + ".getReservoirSysOp: didn't find ResSysOp in DBFFile");
            }

            // After a failed load the id is set to -1, so later calls return null at once and do
            // not query again.
            if (this.reservoirSysOp == null) {
               System.out.println(this.getName() + ".getReservoirSysOp: failed to find my Reservoir Sys Op. id=" + this._resSysOpId);
               this._resSysOpId = -1L;
               if (this.reservoirSysOp == null) {
                  return null;
               }
            }

            // Once loaded, the system operations are bound to the system and switched to the set
            // the alternative selects for this reservoir.
            this.reservoirSysOp.setRssSystem(this._system);
            RssAlt a = this._system.getAlternative();
            if (a != null) {
               int selectedSet = a.getResSysOpSetSelection(this.getIndex());
               this.reservoirSysOp.setActiveOpSet(selectedSet);
            }
         }

         return this.reservoirSysOp;
      }
   }

   protected boolean getReservoirSysOpFromDbf() {
      boolean status = false;
      if (this._resSysOpId == -1L) {
         return status;
      } else {
         DbfFile resSysOpDbf = this._system.getResSysOpDbfFile();
         if (resSysOpDbf == null) {
            return status;
         } else {
            boolean canDebug = Logger.canDebug("ResSimOperations");
            if (canDebug) {
               System.out.println(this.getName() + ".getReservoirSysOpFromDbf: getting ResSysOp " + this._resSysOpId + " from " + resSysOpDbf.getPath());
            }

            Object record = null;
            DbfRecordSet resSysOpRecs = null;
            AsciiSerializableDbfHeader recordHeader = new AsciiSerializableDbfHeader();
            // The long id is narrowed to int for the record query. Column checks and deserializing
            // follow the same steps as getReservoirOpFromDbf, with no fallback query by name.
            resSysOpRecs = (DbfRecordSet)resSysOpDbf.queryRecords(recordHeader.buildDbfRecordIdQuery(new Integer[]{new Integer((int)this._resSysOpId)}));
            DbfRecord resSysOpRec = (DbfRecord)resSysOpRecs.get(0);
            if (resSysOpRec == null) {
               this._system.printErrorMessage("getReservoirSysOpFromDbf: no DbfRecord returned for id =" + this._resSysOpId);
               return status;
            } else {
               Vector data = resSysOpRec.getData();
               if (data.size() < 4) {
                  this._system.printErrorMessage("getReservoirSysOpFromDbf: failed to get enough data back from DbfRecord.");
                  this._system.printErrorMessage("getReservoirSysOpFromDbf: expected at least 4 got " + data.size());
                  resSysOpRec.printData();
                  return status;
               } else {
                  record = data.get(3);
                  if (!(record instanceof String)) {
                     this._system.printErrorMessage("getReservoirSysOpFromDbf: expected a String in the 4th position got a " + record);
                     return status;
                  } else {
                     this.reservoirSysOp = new ReservoirSysOp();
                     status = this._system.deserializeString(this.reservoirSysOp, (String)record);
                     if (this._resSysOpId != ((Number)data.get(0)).intValue()) {
                        this._system.printMessage("getReservoirSysOpFromDbf: WARNING: asked for ResSysOpID=" + this._resSysOpId + " got from DBFFile ResSysOpId=" + ((Number)data.get(0)).intValue());
                     }

                     return status;
                  }
               }
            }
         }
      }
   }

   public void addNode(RssNode node, int flag) {
      // A node already held is ignored.
      if (!this._nodeVector.contains(node)) {
         super.addNode(node, flag);
         Element storageElement = (Element)this._elemVector.elementAt(0);
         // Flag 1 also adds the node to the pool storage at index 0. Any other flag creates a new
         // dam with default children and gives the node to it.
         if (flag == 1) {
            storageElement.addNode(node, flag);
         } else {
            ReservoirDamElement newDam = new ReservoirDamElement(this._system, this._system.nextElementIndex());
            newDam.setParentElement(this);
            newDam.buildDefaultElements();
            StreamAlignment sr = this._system.getAlignment();
            if (sr != null) {
               // The dam is named after the reach holding the node when there is a stream
               // alignment, otherwise just "Dam".
               newDam.setName("Dam at " + sr.findReach(node.getStreamIndex()).getName());
            } else {
               newDam.setName("Dam");
            }

            this.addChildElement(newDam);
            newDam.addNode(node, flag);
         }

      }
   }

   public Element getStorageElement() {
      // Relies on the pool storage being child 0, as createDefaultElements sets up; an empty child
      // list throws ArrayIndexOutOfBoundsException.
      return (Element)this._elemVector.elementAt(0);
   }

   public Storage getStorageFunction() {
      return (Storage)((Element)this._elemVector.elementAt(0)).getFunction();
   }

   public void setStorageFunction(Storage f) {
      ((Element)this._elemVector.elementAt(0)).setFunction(f);
   }

   /** @deprecated */
   public void setEvaporationTS(boolean state) {
      // True adds an "Evap" record named after the element plus " Evaporation" if none exists;
      // false removes that record if one exists.
      Storage function = this.getStorageFunction();
      boolean isRecNull = function.getTSRecordProxy("Evap", true) == null;
      if (state) {
         if (isRecNull) {
            function.addTSRecord(this.getName() + " Evaporation", "Evap", true);
         }
      } else if (!isRecNull) {
         function.removeTSRecord(this.getName() + " Evaporation");
      }

   }

   public WorldRegion getRegion() {
      return this._region;
   }

   public WorldPt getReferencePt() {
      return this._referencePt;
   }

   public void setReferencePt(WorldPt pt) {
      this._referencePt = new WorldPt(pt);
   }

   public void setRegion(WorldRegion r) {
      // A null region is ignored. The reference point is taken from the region's second point only
      // when none is set and the region has at least two points.
      if (r != null) {
         this._region = r;
         if (this._region.pts.size() > 1 && this._referencePt == null) {
            this._referencePt = (WorldPt)((WorldPt)this._region.pts.elementAt(1)).clone();
         }

      }
   }

   public Object getFieldObject(Field field) {
      // Reflection access on this class's fields. When access is refused, the base class's
      // handling is used instead.
      try {
         return field.get(this);
      } catch (IllegalAccessException e) {
         return super.getFieldObject(field);
      }
   }

   public boolean setFieldObject(Field field, Object obj) {
      try {
         field.set(this, obj);
         // An access or argument failure is passed to the base class, and its result is returned.
         return true;
      } catch (IllegalAccessException e) {
         return super.setFieldObject(field, obj);
      } catch (IllegalArgumentException e) {
         return super.setFieldObject(field, obj);
      }
   }

   /** @deprecated */
   public AdjustableFlow getGatedFlowFunction() {
      return null;
   }

   public String toString() {
      String name = this.getName();
      return name != null ? name : super.toString();
   }

   public boolean hasDownstreamGoals(int ruleType) {
      // false when no operations can be loaded or created.
      ReservoirOp ro = this.loadReservoirOp(false);
      return ro == null ? false : ro.hasDownstreamGoals(ruleType);
   }

   public List getDownstreamNodes(List rc) {
      // In regulated and pulse-routing modes the downstream nodes come from the outlet children.
      // Other modes use the base element's nodes.
      if (this.computeMode != 0 && this.computeMode != 3) {
         return super.getDownstreamNodes(rc);
      } else {
         if (rc == null) {
            rc = new ArrayList();
         }

         int size = this._elemVector.size();

         for(int i = 0; i < size; ++i) {
            Element element = (Element)this._elemVector.get(i);
            if (element instanceof ReservoirOutletElement) {
               element.getDownstreamNodes(rc);
            }
         }

         return rc;
      }
   }

   public Hashtable getDownstreamRuleNodes(int ruleType) {
      Hashtable rc = new Hashtable();
      // The table is always returned, empty when no operations load.
      ReservoirOp ro = this.loadReservoirOp(false);
      if (ro != null) {
         ro.getDownstreamRuleNodes(ruleType, rc);
      }

      return rc;
   }

   public void getStorageZones(int index, List<StorageZone> rc) {
      // These rule and zone getters do not load the operations. Before they are loaded, rc is left
      // unchanged.
      if (this.reservoirOp == null) {
         return;
      }

      this.reservoirOp.getStorageZones(index, rc);
   }

   public void getRules(int ruleType, List rc) {
      if (this.reservoirOp == null) {
         return;
      }

      this.reservoirOp.getRules(ruleType, rc);
   }

   public List<ConditionalBlockRef> getConditionalBlockRefs(int ruleType, List<ConditionalBlockRef> rc) {
      // ruleType is used as the operation set index. null is returned when there are no operations
      // or no set at that index.
      ReservoirOp ro = this.getReservoirOp();
      if (ro == null) {
         return null;
      } else {
         OpSet os = ro.getOperationSet(ruleType);
         if (os == null) {
            return null;
         } else {
            if (rc == null) {
               rc = new ArrayList();
            }

            return os.getConditionals((List)rc);
         }
      }
   }

   public void getDownstreamRules(int ruleType, List rc) {
      if (this.reservoirOp == null) {
         return;
      }

      this.reservoirOp.getDownstreamRules(ruleType, rc);
   }

   public void getSystemHydropowerOpRules(int ruleType, ArrayList rc) {
      if (this.reservoirOp == null) {
         return;
      }

      this.reservoirOp.getSystemHydropowerOpRules(ruleType, rc);
   }

   protected double getSystemEnergyGeneration(RunTimeStep t) {
      // Sums the generation at t.step of every gate with a power plant. A plant without a
      // generation series adds nothing.
      double generationSum = 0.0D;
      Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);
      int size = gates.size();

      for(int i = 0; i < size; ++i) {
         Element e = (Element)gates.get(i);
         AdjustableFlow af = (AdjustableFlow)e.getFunction();
         if (af.hasPowerPlant()) {
            doubleArrayContainer generation = af.getTSContainer(VID_PWR_ENGYGEN);
            if (generation != null) {
               generationSum += generation.array[t.step];
            }
         }
      }

      return generationSum;
   }

   protected double getSystemGenerationLimits(RunTimeStep t, SystemHydropowerRule rule, double[] minLimits, double[] maxLimits, int stepOffset, int numSteps) {
      // Capability at t.step times the step length in hours times numSteps, summed over plants.
      // For example, 100 at a 60-minute step for 24 steps gives 2400. The sum is written to
      // minLimits[stepOffset].
      double generationSum = 0.0D;
      Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);
      int size = gates.size();

      for(int i = 0; i < size; ++i) {
         Element e = (Element)gates.get(i);
         AdjustableFlow af = (AdjustableFlow)e.getFunction();
         if (af.hasPowerPlant()) {
            doubleArrayContainer generation = af.getTSContainer(VID_PWR_CAPABILITY);
            if (generation != null) {
               generationSum += generation.array[t.step] * (double)t.getTimeStepMinutes() / 60.0D * (double)numSteps;
            }
         }
      }

      minLimits[stepOffset] = generationSum;
      maxLimits[stepOffset] = 0.0D * (double)numSteps;
      return generationSum;
   }

   public double getSystemGenerationLimits2(RunTimeStep t, OpRule rule, double[] minLimits, double[] maxLimits, int stepOffset, int numSteps) {
      double generationSum = 0.0D;
      Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);
      int size = gates.size();
      // Both arrays are zeroed first, so slots before stepOffset and slots of steps without plants
      // stay 0.
      Arrays.fill(minLimits, 0.0D);
      Arrays.fill(maxLimits, 0.0D);
      RunTimeStep saveT = new RunTimeStep(t);
      int maxSteps = t.getTotalNumSteps();

      // numSteps acts as the end index here. Slot i uses step t.step + (i - stepOffset), clamped
      // to the last step. For example, t.step 98 of 100 with offset 0 gives steps 98, 99, 100,
      // 100, ...
      for(int i = stepOffset; i < numSteps; ++i) {
         saveT.step = t.step + (i - stepOffset);
         if (saveT.step > maxSteps) {
            saveT.step = maxSteps;
         }

         for(int j = 0; j < size; ++j) {
            Element e = (Element)gates.get(j);
            AdjustableFlow af = (AdjustableFlow)e.getFunction();
            if (af.hasPowerPlant()) {
               PowerPlant pp = af.getPowerPlant();
               // Each plant writes slot i in turn, so a slot ends with the last plant's values,
               // while generationSum adds every plant's value.
               OpController gateOpController = this.reservoirOp.getController(e);
               double elev = e.getEffectiveElev(saveT);
               double tw = pp.getTailwaterElevation(saveT);
               // The two limits are power at the controller's current maximum and minimum
               // operating values. An invalid pool or tailwater elevation uses the plant capacity
               // instead and leaves the other slot as it was.
               if (RMAConst.isValidValue(elev) && RMAConst.isValidValue(tw)) {
                  minLimits[i] = pp.calculatePower(gateOpController.getCurMaxOpValue().value, elev, tw);
                  maxLimits[i] = pp.calculatePower(gateOpController.getCurMinOpValue().value, elev, tw);
               } else {
                  minLimits[i] = pp.getCapacity();
               }

               // Converts power to energy for one step. For example, a 360-minute step multiplies
               // by 6.
               minLimits[i] *= (double)t.getTimeStepMinutes() / 60.0D;
               maxLimits[i] *= (double)t.getTimeStepMinutes() / 60.0D;
               generationSum += minLimits[i];
            }
         }
      }

      return generationSum;
   }

   public void calcPeriodRelAndGenLimits(RunTimeStep t, int outletIndex, int numSteps, PeriodLimits limX, OpRule periodRule) {
      if (t != null && limX != null) {
         List outletElements = this.getReservoirOutletElements((List)null);
         int size = outletElements.size();
         // limX is sized to the outlet count by numSteps and reset before any values are written.
         limX.setSize(size, numSteps);
         limX.init();
         Vector gates = this.getElementsByClass(AdjustableFlow.class, (Vector)null);
         int gateCount = gates.size();
         RunTimeStep saveT = new RunTimeStep(t);
         int maxSteps = t.getTotalNumSteps();
         OpController top = this.reservoirOp.getController();

         // As in getSystemGenerationLimits2, slot i uses step t.step + (i - outletIndex), clamped
         // to the last step. Each step is tested with periodRule before the estimated limits are
         // read.
         for(int i = outletIndex; i < numSteps; ++i) {
            saveT.step = t.step + (i - outletIndex);
            if (saveT.step > maxSteps) {
               saveT.step = maxSteps;
            }

            this.reservoirOp.testOperationStep(saveT, 1, 0, periodRule);

            int j;
            for(j = 0; j < size; ++j) {
               Element e = (Element)outletElements.get(j);
               OpController control = this.reservoirOp.getController(e);
               // positions a and c hold the limits of types 0 (minimum) and 2 (maximum)
               limX.valuesA[j][i] = control.getEstimatedCurLimit(0);
               limX.valuesC[j][i] = control.getEstimatedCurLimit(2);
            }

            for(j = 0; j < gateCount; ++j) {
               Element e = (Element)gates.get(j);
               AdjustableFlow af = (AdjustableFlow)e.getFunction();
               if (af.hasPowerPlant()) {
                  PowerPlant pp = af.getPowerPlant();
                  this.reservoirOp.getController(e);
                  e.getEffectiveElev(saveT);
                  pp.getTailwaterElevation(saveT);
               }
            }
         }

      }
   }

   public double calcPumpbackVolCap(RunTimeStep t, int outletIndex, int numSteps) {
      // Rules are chosen at the previous step's pool elevation. Every distinct pump in the active
      // PumpOpRules adds its maximum pump volume over the period.
      double prevEsIn = this.getStorageFunction().getPreviousElevation(t);
      List activeRules = this.reservoirOp.getActiveRules(t, prevEsIn, (List)null);
      double presentMaxPumpgeVol = 0.0D;
      int lastRuleIndex = activeRules.size();
      double totalMaxPumpgeVol = 0.0D;
      List pumpsUsed = new ArrayList();

      for(int i = 0; i < lastRuleIndex; ++i) {
         OpRule or = (OpRule)activeRules.get(i);
         if (or instanceof PumpOpRule) {
            PumpOpRule pumpOR = (PumpOpRule)or;
            Pump p = pumpOR.getPump();
            // each pump is counted once
            if (pumpsUsed.contains(p)) {
               continue;
            }

            pumpsUsed.add(p);
            presentMaxPumpgeVol = pumpOR.getMaxPumpVol(t, outletIndex, numSteps);
            totalMaxPumpgeVol += presentMaxPumpgeVol;
         }
      }

      double presentMaxPumpVolCap = totalMaxPumpgeVol;
      return presentMaxPumpVolCap;
   }

   public double calcPumpbackVolMin(RunTimeStep t, int outletIndex, int numSteps) {
      // Mirror of calcPumpbackVolCap that sums each distinct pump's minimum pump volume.
      double prevEsIn = this.getStorageFunction().getPreviousElevation(t);
      List activeRules = this.reservoirOp.getActiveRules(t, prevEsIn, (List)null);
      double presentMinPumpgeVol = 0.0D;
      int lastRuleIndex = activeRules.size();
      double totalMinPumpgeVol = 0.0D;
      List pumpsUsed = new ArrayList();

      for(int i = 0; i < lastRuleIndex; ++i) {
         OpRule or = (OpRule)activeRules.get(i);
         if (or instanceof PumpOpRule) {
            PumpOpRule pumpOR = (PumpOpRule)or;
            Pump p = pumpOR.getPump();
            // each pump is counted once
            if (pumpsUsed.contains(p)) {
               continue;
            }

            pumpsUsed.add(p);
            presentMinPumpgeVol = pumpOR.getMinPumpVol(t, outletIndex, numSteps);
            totalMinPumpgeVol += presentMinPumpgeVol;
         }
      }

      double presentMinPumpVol = totalMinPumpgeVol;
      return presentMinPumpVol;
   }

   /**
    * Steps the storage forward through the lookahead steps, clamped to the last step: net inflow
    * volume minus the storage change from the minimum release. Returns 0 when the starting
    * elevation is invalid. The step's change, not the running total, is added to storage each
    * step.
    */
   public double getExpectedNetInflowVol(RunTimeStep t, int numLookbackSteps, OpRule activeRule) {
      double expectedNetInflowVolume = 0.0D;
      Storage storageFn = this.getStorageFunction();
      double prevEstElevation = storageFn.getElevationEst(t);
      double prevEstStorage = storageFn.elevationToStorage(prevEstElevation);
      RunTimeStep pt = new RunTimeStep(t);
      // The starting elevation is checked only after elevationToStorage has used it. An invalid
      // elevation returns 0.
      if (!RMAConst.isValidValue(prevEstElevation)) {
         return 0.0D;
      } else {
         int maxSteps = t.getTotalNumSteps();
         int timeStepSeconds = t.getTimeStepSeconds();
         // Eight steps are passed to testOperationStep as its period length for each lookahead
         // step.
         int numSteps = 8;

         for(int i = 1; i <= numLookbackSteps; ++i) {
            pt.step = t.step + i;
            if (pt.step > maxSteps) {
               pt.step = maxSteps;
            }

            // a step the forecast has not reached yet holds no net inflow: the last computed is taken
            double netInflowVolume = storageFn.getNetInflow(pt) * (double)timeStepSeconds / Storage.DSDT_TO_Q;
            double flowNeededToMeetTarget = this.reservoirOp.getGuideCurveStorage(pt);
            this.reservoirOp.testOperationStep(pt, 1, numSteps, activeRule, prevEstElevation);
            double minFlow = this.reservoirOp.getController().getCurMinOpValue().value;
            // The controller's current minimum release, found by testing the step at the estimated
            // elevation, is converted to volume the same way and subtracted from the net inflow
            // volume.
            double estimatedStorageChg = minFlow * (double)timeStepSeconds / Storage.DSDT_TO_Q;
            double flowRequired = netInflowVolume - estimatedStorageChg;
            expectedNetInflowVolume += flowRequired;
            prevEstStorage += flowRequired;
            // The estimated elevation for the next lookahead step follows from the updated storage
            // through the storage curve.
            prevEstElevation = storageFn.storageToElevation(prevEstStorage);
         }

         return expectedNetInflowVolume;
      }
   }

   public void clearTSProxyList() {
      // Loads or creates the operations if needed, so their proxy list is cleared with the
      // element's.
      super.clearTSProxyList();
      if (this.reservoirOp == null) {
         this.getReservoirOp();
      }

      if (this.reservoirOp != null) {
         this.reservoirOp.clearTSProxyList();
      }

   }

   public void updateTSProxyList() {
      super.updateTSProxyList();
      // getReservoirOp always runs here, which also refreshes the active operation set before its
      // proxies are updated.
      this.getReservoirOp();
      if (this.reservoirOp != null) {
         this.reservoirOp.updateTSProxyList();
      }

   }

   public Vector getActiveTSProxies(Vector timeSeriesProxies, int mode) {
      timeSeriesProxies = super.getActiveTSProxies(timeSeriesProxies, mode);
      // Operations proxies are added only in regulated mode (0); other modes return just the base
      // element's proxies.
      if (this.computeMode != 0) {
         return timeSeriesProxies;
      } else {
         this.getReservoirOp();
         if (this.reservoirOp == null) {
            return timeSeriesProxies;
         } else {
            this.reservoirOp.getActiveTSRecordProxies(timeSeriesProxies, mode);
            return timeSeriesProxies;
         }
      }
   }

   public Vector getTSRecordProxies() {
      Vector records = super.getTSRecordProxies();
      // As in getActiveTSProxies, the operations' active proxies, taken with mode 0, are added
      // only in regulated compute.
      if (this.computeMode != 0) {
         return records;
      } else {
         if (this.reservoirOp == null) {
            this.getReservoirOp();
         }

         if (this.reservoirOp == null) {
            return records;
         } else {
            this.reservoirOp.getActiveTSRecordProxies(records, 0);
            return records;
         }
      }
   }

   public boolean importFrom(ImportData dataTable, StringBuffer reportBuf) {
      Element storage = this.getStorageElement();
      // The first entry's source is taken as the reservoir to import from. Only a null source is
      // reported here.
      ReservoirElement otherReservoir = (ReservoirElement)((ImportEntry)dataTable.entries.get(0)).sourceElement;
      if (otherReservoir == null) {
         reportBuf.append("<font=+0 color=red> Import Failed. Import from Element is not a Reservoir</font><br>");
         System.out.println("importFrom: failed import. Import From Element is not a Reservoir ");
         return false;
      } else {
         this.setDescription(otherReservoir.getDescription());
         Map elementIdLookup = new HashMap();
         // The index map starts with the source reservoir mapped to this one. Keys and values are
         // intContainer objects, which later lookups rebuild from indices.
         elementIdLookup.put(new intContainer(otherReservoir.getIndex()), new intContainer(this.getIndex()));
         if (Logger.canDebug("ResSimImport")) {
            System.out.println("addIdMapping: mapped " + otherReservoir.getIndex() + " (" + otherReservoir + ") to " + this.getIndex() + " (" + this + ")");
         }

         List uniqueAssignments = new ArrayList();

         // Pairs of target and source elements from all entries, kept in first-seen order without
         // repeats.
         for(int i = 0; i < dataTable.entries.size(); ++i) {
            ImportEntry ie = (ImportEntry)dataTable.entries.get(i);
            ImportAssignment action = new ImportAssignment(ie.targetElement, ie.sourceElement);
            if (!uniqueAssignments.contains(action)) {
               uniqueAssignments.add(action);
            }
         }

         // Physical elements are imported before operations, because operations remapping reads
         // the index map filled by the physical import. A failure at either stage ends the import
         // with false.
         if (!this.importPhysicalElements(otherReservoir, uniqueAssignments, reportBuf, elementIdLookup)) {
            reportBuf.append("<font=+0 color=red> Import Failed. Failed to import Physical Elements for Reservoir " + this.getName() + "</font><br");
            System.out.println("importFrom: failed to import the Physical Elements for Reservoir " + this.getName());
            return false;
         } else if (!this.importOperations(otherReservoir, dataTable, reportBuf, elementIdLookup)) {
            reportBuf.append("<font=+0 color=red> Import Failed. Failed to import Operations for Reservoir " + this.getName() + "</font><br");
            System.out.println("importFrom: failed to import the Operations for Reservoir " + this.getName());
            return false;
         } else {
            this.importObservedData(otherReservoir, reportBuf);
            this.setModified(true);
            this.getSystem().setModified(true);
            return true;
         }
      }
   }

   private boolean importPhysicalElements(ReservoirElement otherReservoir, List elementAssignments, StringBuffer reportBuf, Map elementIdLookup) {
      boolean canDebug = Logger.canDebug("ResSimImport");
      if (canDebug) {
         System.out.println("importPhysicalElements: importing for Reservoir " + this.getName() + " have " + elementAssignments.size() + " user selected elements to assign");
      }

      Element myStorage = this.getStorageElement();
      Element importStorage = otherReservoir.getStorageElement();
      this.addIdMapping(elementIdLookup, importStorage, myStorage);
      // The source pool's storage function is cloned, bound to this reservoir and set on this pool
      // element.
      Storage importedStorage = (Storage)importStorage.getFunction().clone();
      importedStorage.setElement(this);
      myStorage.setFunction(importedStorage);

      for(int assignment = 0; assignment < elementAssignments.size(); ++assignment) {
         ImportAssignment nextAssignment = (ImportAssignment)elementAssignments.get(assignment);
         int i;
         // Only pairs whose target and source are the same kind, dam or diverted outlet, are
         // imported; other pairs are skipped.
         if (nextAssignment.targetElement instanceof ReservoirDamElement && nextAssignment.sourceElement instanceof ReservoirDamElement) {
            ReservoirDamElement reservoirDam = (ReservoirDamElement)nextAssignment.targetElement;
            ReservoirDamElement importDam = (ReservoirDamElement)nextAssignment.sourceElement;
            reportBuf.append("Importing Dam <b>" + importDam.getName() + "</b> into Dam <b>" + reservoirDam.getName() + "</b><br>");
            this.addIdMapping(elementIdLookup, importDam, reservoirDam);
            reservoirDam.setName(importDam.getName());
            reservoirDam.setDescription(importDam.getDescription());
            if (canDebug) {
               System.out.println("importPhysicalElements: importing Dam " + importDam.getName() + " into " + reservoirDam.getName());
            }

            Dam myDam = reservoirDam.getDamFunction();
            Dam importDamFunction = importDam.getDamFunction();
            myDam.setComputesLeakage(importDamFunction.getComputesLeakage());
            myDam.setLeakageValues((PairedValues)importDamFunction.getLeakageValues().clone());
            myDam.setTopOfDam(importDamFunction.getTopOfDam());
            myDam.setWeirCoef(importDamFunction.getWeirCoef());
            myDam.setWidthOfDam(importDamFunction.getWidthOfDam());
            myDam.setName(importDamFunction.getName());
            myDam.setDescription(importDamFunction.getDescription());
            Vector myDamChildren = reservoirDam.getElementVector();

            // Existing gates, spillways and outlet groups are removed from the last child to the
            // first, so a removal does not shift a child still to be checked.
            for(i = myDamChildren.size() - 1; i >= 0; --i) {
               Element childElement = (Element)myDamChildren.get(i);
               if (childElement.getFunction() instanceof AdjustableFlow || childElement.getFunction() instanceof Spillway || childElement instanceof OutletGroupElement) {
                  reservoirDam.removeChild(childElement);
               }
            }

            Element myDamTailElement = reservoirDam.getTailwaterElement();
            Element myDamDamElement = reservoirDam.getDamElement();
            Element importDamTailElement = importDam.getTailwaterElement();
            Element importDamDamElement = importDam.getDamElement();
            this.addIdMapping(elementIdLookup, importDamTailElement, myDamTailElement);
            this.addIdMapping(elementIdLookup, importDamDamElement, myDamDamElement);
            // The tailwater function is replaced by a clone of the source's only when the current
            // one is a Junction.
            if (myDamTailElement.getFunction() instanceof Junction) {
               myDamTailElement.setFunction((Function)importDamTailElement.getFunction().clone());
            }

            Vector importDamElementVector = importDam.getElementVector();

            // Every source gate or spillway becomes a new element with a cloned function and is
            // mapped to it. Groups are rebuilt by importOutletGroup.
            for(int j = 0; j < importDamElementVector.size(); ++j) {
               Element childElement = (Element)importDamElementVector.get(j);
               if (childElement.getFunction() instanceof AdjustableFlow || childElement.getFunction() instanceof Spillway) {
                  Element newOutlet = reservoirDam.getSystem().newElement(false);
                  newOutlet.setName(childElement.getName());
                  newOutlet.setFunction((Function)childElement.getFunction().clone());
                  reservoirDam.addChildElement(newOutlet);
                  this.addIdMapping(elementIdLookup, childElement, newOutlet);
               } else if (childElement instanceof OutletGroupElement) {
                  if (!this.importOutletGroup(reservoirDam, (OutletGroupElement)childElement, elementIdLookup)) {
                     return false;
                  }
               }
            }

            // A tailwater elevation flag is only switched on here, never off.
            if (importDam.hasTailElev()) {
               reservoirDam.setHasTailElev(true);
            }
         } else if (nextAssignment.targetElement instanceof DivertedOutletElement && nextAssignment.sourceElement instanceof DivertedOutletElement) {
            DivertedOutletElement reservoirOutlet = (DivertedOutletElement)nextAssignment.targetElement;
            DivertedOutletElement importOutlet = (DivertedOutletElement)nextAssignment.sourceElement;
            reportBuf.append("Importing Diverted Outlet <b>" + importOutlet.getName() + "</b> into <b>" + reservoirOutlet.getName() + "</b><br>");
            this.addIdMapping(elementIdLookup, importOutlet, reservoirOutlet);
            reservoirOutlet.setName(importOutlet.getName());
            reservoirOutlet.setDescription(importOutlet.getDescription());
            if (canDebug) {
               System.out.println("importPhysicalElements: importing DivertedOutlet " + importOutlet.getName() + " into " + reservoirOutlet.getName());
            }

            // The outlet function is cloned only when the source has one. The reach function is
            // always cloned from the source reach.
            if (importOutlet.getFunction() != null) {
               reservoirOutlet.setFunction((Function)importOutlet.getFunction().clone());
            }

            Element importOutletReach = importOutlet.getReachElement();
            Element myReach = reservoirOutlet.getReachElement();
            this.addIdMapping(elementIdLookup, importOutletReach, myReach);
            myReach.setFunction((Function)importOutletReach.getFunction().clone());
            Vector myOutletChildren = reservoirOutlet.getElementVector();

            for(i = myOutletChildren.size() - 1; i >= 0; --i) {
               Element childElement = (Element)myOutletChildren.get(i);
               if (childElement.getFunction() instanceof AdjustableFlow || childElement.getFunction() instanceof Spillway || childElement instanceof OutletGroupElement) {
                  reservoirOutlet.removeChild(childElement);
               }
            }

            Element myOutletTailElement = reservoirOutlet.getTailwaterElement();
            Element importOutletTailElement = importOutlet.getTailwaterElement();
            this.addIdMapping(elementIdLookup, importOutletTailElement, myOutletTailElement);
            Vector importOutletElementVector = importOutlet.getElementVector();

            for(i = 0; i < importOutletElementVector.size(); ++i) {
               Element childElement = (Element)importOutletElementVector.get(i);
               if (childElement.getFunction() instanceof AdjustableFlow || childElement.getFunction() instanceof Spillway) {
                  Element newOutlet = reservoirOutlet.getSystem().newElement(false);
                  newOutlet.setName(childElement.getName());
                  newOutlet.setFunction((Function)childElement.getFunction().clone());
                  reservoirOutlet.addChildElement(newOutlet);
                  this.addIdMapping(elementIdLookup, childElement, newOutlet);
               } else if (childElement instanceof OutletGroupElement) {
                  if (!this.importOutletGroup(reservoirOutlet, (OutletGroupElement)childElement, elementIdLookup)) {
                     System.out.println("importPhysicalElements: failed to import OutletGroup" + childElement.getName());
                     return false;
                  }
               }
            }
         }
      }

      return true;
   }

   private void addIdMapping(Map elementIdMapping, Element fromElement, Element toElement) {
      // A null on either side leaves the map unchanged and prints a warning.
      if (fromElement != null && toElement != null) {
         if (Logger.canDebug("ResSimImport")) {
            System.out.println("addIdMapping: mapped " + fromElement.getIndex() + " (" + fromElement + ") to " + toElement.getIndex() + " (" + toElement + ")");
         }

         // A second mapping for the same source index replaces the first.
         elementIdMapping.put(new intContainer(fromElement.getIndex()), new intContainer(toElement.getIndex()));
      } else {
         System.out.println("addIdMapping: WARNING null Element from=" + fromElement + " to " + toElement);
      }

   }

   private boolean importOutletGroup(Element outletParent, OutletGroupElement importOutletGroup, Map elementIdLookup) {
      // The group is first mapped to the parent and then to the new group, so the final mapping
      // points at the new group.
      this.addIdMapping(elementIdLookup, importOutletGroup, outletParent);
      if (Logger.canDebug("ResSimImport")) {
         System.out.println("importOutletGroup: importing into " + outletParent.getName());
      }

      OutletGroupElement myNewOutletGroup = new OutletGroupElement(outletParent.getSystem(), outletParent.getSystem().nextElementIndex());
      myNewOutletGroup.setName(importOutletGroup.getName());
      myNewOutletGroup.setDescription(importOutletGroup.getDescription());
      myNewOutletGroup.setParentElement(outletParent);
      // The new group gets its default children before the source group's children are copied in.
      myNewOutletGroup.buildDefaultElements();
      outletParent.addChildElement(myNewOutletGroup);
      this.addIdMapping(elementIdLookup, importOutletGroup, myNewOutletGroup);
      this.importOutletElement(myNewOutletGroup, importOutletGroup, elementIdLookup);
      return true;
   }

   private boolean importOutletElement(Element myParentElement, Element importParentElement, Map elementIdMapping) {
      // Nested groups recurse through importOutletGroup. Gates and spillways become new elements
      // with cloned functions, and other children are skipped.
      Vector outletElements = importParentElement.getElementVector();
      if (Logger.canDebug("ResSimImport")) {
         System.out.println("importOutletElement: importing " + importParentElement.getName() + " into " + myParentElement.getName());
      }

      for(int i = 0; i < outletElements.size(); ++i) {
         Element el = (Element)outletElements.get(i);
         if (el instanceof OutletGroupElement) {
            if (!this.importOutletGroup(myParentElement, (OutletGroupElement)el, elementIdMapping)) {
               System.out.println("importOutletElement: Failed to import Outlet Group " + importParentElement.getName());
               return false;
            }
         } else if (el.getFunction() instanceof AdjustableFlow || el.getFunction() instanceof Spillway) {
            Element newEl = myParentElement.getSystem().newElement(false);
            newEl.setName(el.getName());
            newEl.setFunction((Function)el.getFunction().clone());
            myParentElement.addChildElement(newEl);
            this.addIdMapping(elementIdMapping, el, newEl);
         }
      }

      return true;
   }

   private boolean importOperations(ReservoirElement importFrom, ImportData mapData, StringBuffer reportBuf, Map elementIdMapping) {
      boolean canDebug = Logger.canDebug("ResSimImport");
      ReservoirOp importReservoirOp = importFrom.getReservoirOp();
      ReservoirOp myReservoirOp = this.getReservoirOp();
      List checkedStateVariables = new ArrayList();
      if (importReservoirOp != null && myReservoirOp != null) {
         if (canDebug) {
            System.out.println("importOperations: importing...");
         }

         // Rules are remapped on a clone of the source operations, which is copied into this
         // reservoir's operations afterwards.
         ReservoirOp tmpOperationsCopy = (ReservoirOp)importReservoirOp.clone();
         if (canDebug) {
            System.out.println("importOperations: have " + mapData.entries.size() + " in ruleList");
         }

         for(int i = 0; i < mapData.entries.size(); ++i) {
            ImportEntry entry = (ImportEntry)mapData.entries.get(i);
            if (entry.ruleRef == null) {
               if (canDebug) {
                  System.out.println("importOperations: no ruleRef for " + entry.mapping);
               }
            } else {
               Object someRule = entry.ruleRef.getRule();
               OpRule fromRule;
               if (someRule instanceof OpRule) {
                  fromRule = (OpRule)someRule;
               } else {
                  fromRule = null;
               }

               if (fromRule == null) {
                  if (canDebug) {
                     System.out.println("importOperations: no Rule or Rule isn't an OpRule " + someRule + " " + (someRule == null ? "" : someRule.getClass().getName()));
                  }
               } else {
                  Vector myRules = tmpOperationsCopy.getRules();

                  for(int j = 0; j < myRules.size(); ++j) {
                     OpRule toRule = (OpRule)myRules.get(j);
                     if (canDebug) {
                        System.out.println("importOperations: checking Rule " + fromRule + " against " + toRule);
                     }

                     // A rule matches when both its controller index and its rule index equal the
                     // source rule's.
                     if (toRule.getController().getIndex() == fromRule.getController().getIndex() && toRule.getIndex() == fromRule.getIndex()) {
                        if (canDebug) {
                           System.out.println("importOperations: matched fromRule " + toRule + " to " + fromRule);
                        }

                        if (fromRule instanceof DownstreamCntrlOpRule) {
                           DownstreamCntrlOpRule toDownstreamRule = (DownstreamCntrlOpRule)toRule;
                           // A null mapping deletes the matched downstream or tandem rule from the
                           // clone. An RssNode or ReservoirElement mapping rewrites the location
                           // or reservoir index.
                           if (entry.mapping == null) {
                              tmpOperationsCopy.deleteOpRule(toRule);
                           } else if (entry.mapping instanceof RssNode) {
                              toDownstreamRule.setDownstreamControlLocationID(((RssNode)entry.mapping).getIndex());
                           } else {
                              System.out.println("importOperations: found DownstreamCntrlOpRule. Expecting RssNode but got " + (entry.mapping == null ? "null" : entry.mapping.getClass().getName()));
                           }
                        }

                        if (fromRule instanceof TandemOpRule) {
                           TandemOpRule toTandemRule = (TandemOpRule)toRule;
                           if (entry.mapping == null) {
                              tmpOperationsCopy.deleteOpRule(toRule);
                           } else if (entry.mapping instanceof ReservoirElement) {
                              toTandemRule.setReservoirIndex(((ReservoirElement)entry.mapping).getIndex());
                           } else {
                              System.out.println("importOperations: found TandemOpRule. Expecting RssNode but got " + (entry.mapping == null ? "null" : entry.mapping.getClass().getName()));
                           }
                        }

                        if (fromRule instanceof ReleaseFuncOpRule) {
                           ReleaseFuncOpRule toFuncRule = (ReleaseFuncOpRule)toRule;
                           // Independent variable type 4 refers to a state variable by id. The
                           // source system's state variable is recreated in this system once per
                           // import, and the rule is pointed at this system's copy by name.
                           if (toFuncRule.getIndependentVariable().getType() == 4) {
                              RssSystem system = importFrom.getSystem();
                              if (system != null) {
                                 StateVariable variblesStateVariable = system.getStateVariable(toFuncRule.getIndependentVariable().getStateVariableId());
                                 if (variblesStateVariable != null) {
                                    if (!checkedStateVariables.contains(variblesStateVariable)) {
                                       checkedStateVariables.add(variblesStateVariable);
                                       this.getSystem().newStateVariable(variblesStateVariable.getName(), variblesStateVariable);
                                    }

                                    mapData.stateVariableNames.add(variblesStateVariable.getName());
                                    toFuncRule._independentVariable.setStateVariable(this.getSystem().getStateVariable(variblesStateVariable.getName()));
                                 }
                              }
                           }

                           if (entry.mapping instanceof VariableBinding) {
                              VariableBinding varBinding = (VariableBinding)entry.mapping;
                              if (canDebug) {
                                 System.out.println("importOperations: setting ModelVariable info to " + varBinding);
                              }

                              IndependentVariable independentVariable = toFuncRule.getIndependentVariable();
                              if (independentVariable.getType() == 4) {
                                 RssSystem system = importFrom.getSystem();
                                 if (system != null) {
                                    StateVariable variablesStateVariable = system.getStateVariable(independentVariable.getStateVariableId());
                                    if (variablesStateVariable != null) {
                                       if (!checkedStateVariables.contains(variablesStateVariable)) {
                                          checkedStateVariables.add(variablesStateVariable);
                                          this.getSystem().newStateVariable(variablesStateVariable.getName(), variablesStateVariable);
                                       }

                                       mapData.stateVariableNames.add(variablesStateVariable.getName());
                                       toFuncRule._independentVariable.setStateVariable(this.getSystem().getStateVariable(variablesStateVariable.getName()));
                                    }
                                 }
                              }

                              // The bound element is remapped through the index map. When it has
                              // no mapping, or the mapped index finds no element here, the source
                              // element is kept.
                              int realObjectIndex = varBinding.element.getIndex();
                              intContainer remappedIndex = (intContainer)elementIdMapping.get(new intContainer(realObjectIndex));
                              Element newObjectForRemappedIndex = null;
                              if (remappedIndex != null) {
                                 newObjectForRemappedIndex = this.getElement(remappedIndex.value);
                                 if (newObjectForRemappedIndex == null) {
                                    newObjectForRemappedIndex = varBinding.element;
                                 }
                              } else {
                                 newObjectForRemappedIndex = varBinding.element;
                              }

                              String myTsProxyName = varBinding.tsRecord.getName();
                              NamedType namedType = this.getSystem().getObjectForKeyString(myTsProxyName);
                              if (namedType != null) {
                                 // The proxy name's element index is swapped for the mapped index
                                 // when the name resolves to a mapped object. For example, a name
                                 // holding "12", with 12 mapped to 40, becomes the same name with
                                 // "40".
                                 intContainer finalIndex = (intContainer)elementIdMapping.get(new intContainer(namedType.getIndex()));
                                 if (finalIndex != null) {
                                    myTsProxyName = RMAIO.replace(myTsProxyName, String.valueOf(namedType.getIndex()), String.valueOf(finalIndex.value));
                                 }
                              }

                              if (canDebug) {
                                 System.out.println("importOperations: setting updated ModelVariable info to TSProxy" + myTsProxyName + " Element=" + newObjectForRemappedIndex + " ModelVariable=" + varBinding.variable);
                              }

                              independentVariable.setModelVariableFields(myTsProxyName, newObjectForRemappedIndex.getIndex(), varBinding.variable);
                           } else {
                              System.out.println("importOperations: found ReleaseFuncOpRule. Expecting IndependentVariableInfo but got " + (entry.mapping == null ? "null" : entry.mapping.getClass().getName()));
                           }
                        } else if (fromRule instanceof FlowLimitOpRule) {
                           FlowLimitOpRule toFlowRule = (FlowLimitOpRule)toRule;
                           if (entry.mapping instanceof RssNode) {
                              toFlowRule.setRssNodeIndex(((RssNode)entry.mapping).getIndex());
                           } else {
                              System.out.println("importOperations: found FlowLimitOpRule. Expecting RssNode but got " + (entry.mapping == null ? "null" : entry.mapping.getClass().getName()));
                           }
                        } else if (fromRule instanceof SystemHydropowerOpRule && entry.mapping instanceof ReservoirElement) {
                           ReservoirElement reservoirElement = (ReservoirElement)entry.mapping;
                           // Both names refer to the source rule, so its reservoir index array is
                           // the one extended with the mapped reservoir. A reservoir already
                           // listed is not added again.
                           SystemHydropowerOpRule toHydropowerRule = (SystemHydropowerOpRule)fromRule;
                           SystemHydropowerOpRule fromHydropowerRule = (SystemHydropowerOpRule)fromRule;
                           int[] reservoirIndexArray = fromHydropowerRule.getReservoirIndexArray();
                           boolean resFound = false;
                           SystemHydropowerRule systemRule = this.getSystem().getSystemHydropowerRule(fromHydropowerRule.getName());
                           if (systemRule != null) {
                              for(int index = 0; index < reservoirIndexArray.length; ++index) {
                                 if (reservoirIndexArray[index] == reservoirElement.getIndex()) {
                                    resFound = true;
                                    break;
                                 }
                              }

                              if (!resFound) {
                                 int indexArray[] = new int[reservoirIndexArray.length + 1];
                                 System.arraycopy(reservoirIndexArray, 0, indexArray, 0, reservoirIndexArray.length);
                                 indexArray[indexArray.length - 1] = reservoirElement.getIndex();
                                 fromHydropowerRule.setReservoirIndexArray(indexArray);
                              }
                           } else {
                              int[] indexArray = new int[]{reservoirElement.getIndex()};
                              fromHydropowerRule.setReservoirIndexArray(indexArray);
                           }

                           // With no system rule of that name, a new one is created and the source
                           // rule is linked to it; otherwise the source rule is copied into the
                           // existing one.
                           if (systemRule == null) {
                              systemRule = this.getSystem().createSystemHydropowerRule();
                              systemRule.copyChildInto(fromHydropowerRule);
                              fromHydropowerRule.setParentRuleIndex(systemRule.getIndex());
                           } else {
                              systemRule.copyChildInto(fromHydropowerRule);
                           }
                        }

                        // a matched rule ends the search
                        break;
                     }

                     // Runs only for rules that did not match: their state variables are
                     // collected, and for ReleaseFuncOpRule they are recreated here.
                     if (fromRule instanceof ReleaseFuncOpRule) {
                        if (toRule instanceof RateChangeLimitOpRule) {
                           ((RateChangeLimitOpRule)toRule).getReferencedStateVariables(checkedStateVariables);
                        } else if (toRule instanceof ReleaseFuncOpRule) {
                           ReleaseFuncOpRule releaseFuncRule = (ReleaseFuncOpRule)toRule;
                           if (releaseFuncRule.getIndependentVariable() != null) {
                              IndependentVariable independentVariable = releaseFuncRule.getIndependentVariable();
                              if (independentVariable.getType() == 4) {
                                 RssSystem system = importFrom.getSystem();
                                 if (system != null) {
                                    StateVariable variablesStateVariable = system.getStateVariable(independentVariable.getStateVariableId());
                                    if (variablesStateVariable != null) {
                                       if (!checkedStateVariables.contains(variablesStateVariable)) {
                                          checkedStateVariables.add(variablesStateVariable);
                                          this.getSystem().newStateVariable(variablesStateVariable.getName(), variablesStateVariable);
                                       }

                                       mapData.stateVariableNames.add(variablesStateVariable.getName());
                                       releaseFuncRule._independentVariable.setStateVariable(this.getSystem().getStateVariable(variablesStateVariable.getName()));
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         if (canDebug) {
            System.out.println("importOperations: copying Operations");
         }

         // The remapped clone is passed to this reservoir's operations' copyInto. The loops that
         // follow pair the clone's sets and this reservoir's sets by position.
         myReservoirOp.copyInto(tmpOperationsCopy);
         Vector myOperationSets = tmpOperationsCopy.getOperationSets();
         Vector importOperationSets = myReservoirOp.getOperationSets();

         for(int i = 0; i < myOperationSets.size(); ++i) {
            OpSet myOpSet = (OpSet)myOperationSets.get(i);
            // This reservoir's outage table for set i is cleared and refilled from the clone's.
            // Each element key is translated by element name in the import target, and outages for
            // elements with no match there are dropped.
            if (myOpSet.hasCapacityOutages()) {
               Map outagesHashMap = ((OpSet)myOperationSets.get(i))._capacitySchedule.getCapacityOutages();
               Iterator outagesIterator = outagesHashMap.keySet().iterator();
               Map importOutagesHashMap = ((OpSet)importOperationSets.get(i))._capacitySchedule.getCapacityOutages();
               importOutagesHashMap.clear();

               while(outagesIterator.hasNext()) {
                  intContainer elementIndexKey = (intContainer)outagesIterator.next();
                  Element importElement = importFrom.getElement(elementIndexKey.value);
                  if (mapData.target.getElementByName(importElement._name) != null) {
                     Element correspondingMyElement = mapData.target.getElementByName(importElement._name);
                     List outagesDatesAndDurations = (List)outagesHashMap.get(elementIndexKey);
                     elementIndexKey.value = correspondingMyElement._index;
                     importOutagesHashMap.put(elementIndexKey, outagesDatesAndDurations);
                  }
               }
            }

            Vector zones = myOpSet.getZoneVector();

            for(int zoneCount = 0; zoneCount < zones.size(); ++zoneCount) {
               StorageZone zone = (StorageZone)zones.get(zoneCount);
               // Zones whose independent variable is a state variable, type 4, get that variable
               // recreated in this system and linked by name, as for rules.
               if (zone._independentVariable.getType() == 4) {
                  RssSystem system = importFrom.getSystem();
                  if (system != null) {
                     StateVariable variablesStateVariable = system.getStateVariable(zone._independentVariable.getStateVariableId());
                     if (variablesStateVariable != null) {
                        if (!checkedStateVariables.contains(variablesStateVariable)) {
                           checkedStateVariables.add(variablesStateVariable);
                           this.getSystem().newStateVariable(variablesStateVariable.getName(), variablesStateVariable);
                        }

                        mapData.stateVariableNames.add(variablesStateVariable.getName());
                        zone._independentVariable.setStateVariable(this.getSystem().getStateVariable(variablesStateVariable.getName()));
                     }
                  }
               }
            }
         }
      }

      // The top controller releases through this reservoir. Its controllables' element ids are
      // translated through the index map before the controller tree is rebuilt and downstream
      // rules are linked.
      OpController topController = this.reservoirOp.getController();
      Vector allControllables = topController._controllableVec;
      topController.setReleaseElementId(this.getIndex());
      this.fixupControllerIds(allControllables, elementIdMapping);
      topController.updateControllerTree(this);
      this.linkDownstreamControlRules();
      return true;
   }

   private void linkDownstreamControlRules() {
      Vector rules = this.reservoirOp.getRules();

      for(int i = 0; i < rules.size(); ++i) {
         OpRule rule = (OpRule)rules.get(i);
         if (rule instanceof DownstreamCntrlOpRule) {
            DownstreamCntrlOpRule dRule = (DownstreamCntrlOpRule)rule;
            // Each downstream control rule is added to the DownstreamOp at its location, or copied
            // into the rule of the same name there and linked to it by parent index.
            DownstreamOp dOp = this.getSystem().getDownstreamOp(dRule.getDownstreamControlLocationID(), true);
            DownstreamOpRule exists = dOp.getDownstreamOpRule(dRule.getName());
            if (exists == null) {
               dRule.setParentRuleIndex(-1);
               dOp.addRule(dRule);
            } else {
               exists.copyChildInto(dRule);
               dRule.setParentRuleIndex(exists.getIndex());
            }
         }
      }

   }

   private void fixupControllerIds(List controllers, Map elementIdLookup) {
      // One key object is reused for every lookup, so only its value changes between iterations.
      intContainer elementIdLookupKey = new intContainer();
      boolean canDebug = Logger.canDebug("ResSimImport");

      for(int i = 0; i < controllers.size(); ++i) {
         OpControllable controllable = (OpControllable)controllers.get(i);
         elementIdLookupKey.value = controllable.getReleaseElementId();
         intContainer index = (intContainer)elementIdLookup.get(elementIdLookupKey);
         if (index != null) {
            if (canDebug) {
               System.out.println("fixupControllerIds: fixed " + elementIdLookupKey + " to " + index);
            }

            controllable.setReleaseElementId(index.value);
         } else {
            System.out.println("fixupControllerIds: failed to find mapping for " + elementIdLookupKey.value + " OpController=" + controllable);
         }

         // Child controllers are walked depth-first, so ids at every level are translated.
         if (controllable instanceof OpController) {
            OpController child = (OpController)controllable;
            if (canDebug) {
               System.out.println("fixupControllerIds: found child OpController " + child);
            }

            this.fixupControllerIds(child._controllableVec, elementIdLookup);
         }
      }

   }

   public void setLabelPosition(int pos) {
      this._labelPosition = pos;
   }

   public int getLabelPosition() {
      return this._labelPosition;
   }

   public List<OpRule> findRulesFor(Element e) {
      List rc = new ArrayList();
      if (e == null) {
         return rc;
      } else {
         ReservoirOp res_op = this.getReservoirOp();
         if (res_op == null) {
            return rc;
         } else {
            List opSets = res_op.getOperationSets();
            List rules = res_op.getRules();

            // Keeps each rule whose controller releases through e, compared by identity, without
            // repeats.
            for(int i = 0; i < rules.size(); ++i) {
               OpRule rule = (OpRule)rules.get(i);
               if (rule != null) {
                  OpController opc = rule.getController();
                  if (opc != null && opc.getReleaseElement() == e && !rc.contains(rule)) {
                     rc.add(rule);
                  }
               }
            }

            return rc;
         }
      }
   }

   public List<OpRuleRef> findRuleRefsFor(Element e) {
      List rc = new ArrayList();
      if (e == null) {
         return rc;
      } else {
         ReservoirOp res_op = this.getReservoirOp();
         if (res_op == null) {
            return rc;
         } else {
            List opSets = res_op.getOperationSets();

            // Walks the zones of every operation set. A rule referenced from several zones yields
            // one ref per zone.
            for(int i = 0; i < opSets.size(); ++i) {
               OpSet opSet = (OpSet)opSets.get(i);
               List zones = opSet.getZoneVector();

               for(int zoneCount = 0; zoneCount < zones.size(); ++zoneCount) {
                  StorageZone zone = (StorageZone)zones.get(zoneCount);
                  List refs = zone.getRuleRefs((List)null);

                  for(int j = 0; j < refs.size(); ++j) {
                     OpRuleRef ref = (OpRuleRef)refs.get(j);
                     OpRule rule = ref.getRule();
                     if (rule != null) {
                        OpController opc = rule.getController();
                        if (opc != null && opc.getReleaseElement() == e) {
                           rc.add(ref);
                        }
                     }
                  }
               }
            }

            return rc;
         }
      }
   }

   public void outputReport(AltInputReportPreferences preferences, org.jdom.Element xmlElement) {
      // Writes the pool, dams and diverted outlets only under a selected physical-data node. Each
      // of those three has its own preference node.
      xmlElement.setAttribute("Name", this.getName());
      xmlElement.setAttribute("Description", this._description);
      if (preferences.getNodeMap().get(AltInputReportEnums.RES_PHYSICAL).isSelected()) {
         org.jdom.Element physicalElement = new org.jdom.Element("Res_Physical_Data");
         xmlElement.addContent(physicalElement);
         if (preferences.getNodeMap().get(AltInputReportEnums.RES_POOL).isSelected()) {
            org.jdom.Element poolElement = new org.jdom.Element("Res_Pool");
            physicalElement.addContent(poolElement);
            this.getStorageFunction().outputReport(preferences, poolElement);
         }

         if (preferences.getNodeMap().get(AltInputReportEnums.RES_DAM).isSelected()) {
            Vector dams = this.getElementsByClass(ReservoirDamElement.class, (Vector)null);
            if (dams.size() > 0) {
               org.jdom.Element damsElement = new org.jdom.Element("Res_Dams");
               physicalElement.addContent(damsElement);

               for(int i = 0; i < dams.size(); ++i) {
                  ReservoirDamElement dam = (ReservoirDamElement)dams.get(i);
                  org.jdom.Element damElement = new org.jdom.Element("Res_Dam");
                  damsElement.addContent(damElement);
                  dam.outputReport(preferences, damElement);
               }
            }
         }

         if (preferences.getNodeMap().get(AltInputReportEnums.RES_DIVERTED_OUTLET).isSelected()) {
            Vector outlets = this.getDivertedOutlets();
            if (outlets.size() > 0) {
               org.jdom.Element outletsElement = new org.jdom.Element("DivertedOutlets");
               physicalElement.addContent(outletsElement);

               for(int i = 0; i < outlets.size(); ++i) {
                  DivertedOutletElement outlet = (DivertedOutletElement)outlets.get(i);
                  org.jdom.Element outletElement = new org.jdom.Element("Diverted_Outlet");
                  outletsElement.addContent(outletElement);
                  outlet.outputReport(preferences, outletElement);
               }
            }
         }
      }

      if (preferences.getNodeMap().get(AltInputReportEnums.RES_OPERATIONAL).isSelected()) {
         org.jdom.Element operationsElement = new org.jdom.Element("Res_Operational_Data");
         xmlElement.addContent(operationsElement);
         // Only the active operation set is reported. Calling getReservoirOp here may load or
         // create operations.
         if (this.getReservoirOp() != null && this.getReservoirOp().activeOpSet != null) {
            this.getReservoirOp().activeOpSet.outputReport(preferences, operationsElement);
         }
      }

      // One ObservedData child is written per observed-data string, holding it as the NameParamID
      // attribute.
      if (preferences.getNodeMap().get(AltInputReportEnums.RES_OBSERVED_DATA).isSelected() && this._obsDataVector != null && !this._obsDataVector.isEmpty()) {
         for(int i = 0; i < this._obsDataVector.size(); ++i) {
            org.jdom.Element obsDataElement = new org.jdom.Element("ObservedData");
            xmlElement.addContent(obsDataElement);
            String paramData = (String)this._obsDataVector.get(i);
            obsDataElement.setAttribute("NameParamID", paramData);
         }
      }

   }

   public ReservoirElement() {
      // The -1 ids mean no operations are stored yet, so the first load skips the dbf and goes to
      // the data list. Mode 0 and null activeStorage hold until a prep method and initialize run.
      this._region = new WorldRegion();
      this._resOpId = -1L;
      this._resOpDbfId = -1;
      this._resSysOpId = -1L;
      this._reservoirProjectId = Long.MIN_VALUE;
      this._labelPosition = 0;
      this.computeMode = 0;
      this.activeStorage = null;
      this._useOverridesForThisReservoir = false;
   }

   public ReservoirElement(RssSystem s, int index) {
      // Same defaults as the no-argument constructor, after the base element is set up with the
      // system and index.
      super(s, index);
      this._region = new WorldRegion();
      this._resOpId = -1L;
      this._resOpDbfId = -1;
      this._resSysOpId = -1L;
      this._reservoirProjectId = Long.MIN_VALUE;
      this._labelPosition = 0;
      this.computeMode = 0;
      this.activeStorage = null;
      this._useOverridesForThisReservoir = false;
   }
}
