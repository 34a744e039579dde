/*
 * Builds tabular summaries of reservoir-system output for display, and rereads its own state from
 * a file when told that file changed. Statistics arrive through addTSRecordSummaryTable as tables
 * keyed by "TYPE|record name|parameter name" and are grouped per collection name in
 * _collectionRunMap. _tsSummaryTable is the fallback when a name has no table. Each summary comes
 * in two forms: a five-column form filled from those statistics, and a three-column form that
 * takes a run and a start time and mostly reads single values from the run's DSS output. Both
 * forms order elements by name and emit a header row per element followed by labeled value rows.
 * setIdentifier ties the object to a file and registers a callback, after which notify rereads the
 * file through readFile.
 */
package hec.rss.model;

import hec.csinterface.CallBackInterface;
import hec.csinterface.DSSManager;
import hec.data.ParamDouble;
import hec.data.ParamLabel;
import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.util.HecTime;
import hec.io.AsciiObjectReader;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;
import hec.lang.UserId;
import hec.model.ModelConst;
import hec.model.ModelVariable;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.server.RemoteWrapper;
import hec.server.RmiFileCallBackImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import rma.util.RMASort;

/**
 * Holds summary statistics of model output, kept per run collection.
 */

public class RssOutput extends NamedType implements Serializable, AsciiSerializable,
  RssReturnStatusConstants, RssModelVariableConstants, CallBackInterface
{
  /**
   * Maps a collection name to its summary table. Each table maps a key of the form type|record
   * name|parameter name to a double[] holding at least three statistics. addTSRecordSummaryTable
   * fills it, and every getter that takes an alternative name looks here first.
   */
  Hashtable<String,Hashtable> _collectionRunMap = new Hashtable<String,Hashtable>();
  /**
   * Fallback statistics table with the same key and value layout. It is used whenever
   * _collectionRunMap has no table for the requested name.
   */
  Hashtable _tsSummaryTable = new Hashtable();
  /**
   * Unit system handed to every ParamDouble built here. setUnitSystem only accepts values that
   * Units.isValidUnitsSystem approves.
   */
  int m_unitSystem = 1;
  /**
   * File identity set by setIdentifier. readFile() and notify reread from it, and removeCallBack
   * uses it to find the file to unregister from.
   */
  private Identifier _identifier;
  /**
   * Remote callback created in setIdentifier and registered with the file. It becomes null once
   * removeCallBack runs.
   */
  private RmiFileCallBackImpl _callBack;

  public void setUnitSystem(int unitSystem){
    // An invalid system throws before assignment, so the previous unit system stays in force. A
    // change only affects ParamDouble objects built afterwards.
    if (!Units.isValidUnitsSystem(unitSystem))
      throw new IllegalArgumentException("ERROR <" + this.getClass().getName() + ".setUnitSystem()> : Invalid Unit System being set!");
    m_unitSystem = unitSystem;
  }

  public Object[][] getReservoirSummaryStrArray(RssSystem system, String alternativeName){
    // alternativeName must not be null, since Hashtable.get throws NullPointerException on a null
    // key. The same holds for every wrapper below that passes the name straight to
    // _collectionRunMap.
    Map map = _collectionRunMap.get(alternativeName);
    if (map != null) return getReservoirSummaryStrArray(system, map);
    if (_tsSummaryTable != null) return getReservoirSummaryStrArray(system, _tsSummaryTable);
    return null;
  }
  /**
   * Returns five rows per reservoir in name order: a header row with the name in column 0 and the
   * bold marker in column 4, then storage, elevation, controlled release and uncontrolled spill.
   * Value rows put stat[0], stat[2] and stat[1] into columns 1, 2 and 3, in that order. A null
   * system gives null.
   */
  public Object[][] getReservoirSummaryStrArray(RssSystem system, Map map){
    if (system == null) return null;
    // Runs before any TSRecordProxy lookup below, as it does in every summary method in this
    // class.
    system.updateTSProxyList();
    Vector reservoirs = system.getElementVectorByClass("hec.rss.model.ReservoirElement");
    // Names go into a parallel vector so that RMASort.quickSort can put the reservoirs in name
    // order. Every later row follows that order.
    Vector names = new Vector();
        for (Enumeration e=reservoirs.elements(); e.hasMoreElements();)
    {
      names.addElement(((Element)e.nextElement()).getName());
    }
    RMASort.quickSort(names, reservoirs);

    // Exactly five row slots per reservoir. count advances once per slot whether or not the row
    // was filled, so each reservoir's rows stay at fixed offsets.
    Object[][] strArray = new Object[reservoirs.size()*5][5];
    int count = 0;
    String bold = "1";
    for (int i=0; i<reservoirs.size(); i++){
      ReservoirElement res = (ReservoirElement)reservoirs.elementAt(i);
      strArray[count][0] = res.getName();
      strArray[count++][4] = bold;
      TSRecordProxy tsProxy = ((Function)res.getStorageFunction()).getTSRecordProxy(VID_POOL_STOR);
      if (tsProxy != null) {
        // A proxy named X with parameter P gives the key "REG|X|P". The other summaries build
        // their keys the same way, with UNREG and CUMLOC as the other prefixes.
        String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        double[] stat = (double[])map.get(key);
        // Without statistics the storage row stays entirely null, label included, while count
        // still moves past it.
        if (stat != null){
          strArray[count][0] = new ParamLabel(ModelConst.PARAMSTR_LONG_STOR + " (" + "%S" + ")", Parameter.PARAMID_STOR);
          strArray[count][1] = new ParamDouble(stat[0], Parameter.PARAMID_STOR, m_unitSystem, 2);
          strArray[count][2] = new ParamDouble(stat[2], Parameter.PARAMID_STOR, m_unitSystem, 2);
          strArray[count][3] = new ParamDouble(stat[1], Parameter.PARAMID_STOR, m_unitSystem, 2);
        }
      }
      count++;

      tsProxy = ((Function)res.getStorageFunction()).getTSRecordProxy(VID_POOL_ELEV);
      if (tsProxy != null) {
        String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        double[] stat = (double[])map.get(key);
        if (stat != null){
          strArray[count][0] = new ParamLabel(ModelConst.PARAMSTR_LONG_ELEV + " (" + "%S" + ")", Parameter.PARAMID_ELEV);
          strArray[count][1] = new ParamDouble(stat[0], Parameter.PARAMID_ELEV, m_unitSystem, 2);
          strArray[count][2] = new ParamDouble(stat[2], Parameter.PARAMID_ELEV, m_unitSystem, 2);
          strArray[count][3] = new ParamDouble(stat[1], Parameter.PARAMID_ELEV, m_unitSystem, 2);
        }
      }
      count++;

      Vector outFlows = res.getElementsByClass(AdjustableFlow.class, null);
      // Totals are kept per statistic across all controlled outlets. Index 1 collects stat[2] and
      // index 2 collects stat[1], so the columns keep the same order as single-record rows. For
      // example, outlets with {10, 30, 20} and {5, 15, 8} give 15, 28 and 45 in columns 1, 2 and
      // 3.
      double[] controlledStat = new double[3];
      for (int j=0; j<outFlows.size(); j++){
        Element outFlow = (Element)outFlows.elementAt(j);
        RssNode node = outFlow.getDownstreamNode();
        tsProxy = node.getTSRecordProxy(VID_NODE_FLOW);
        if (tsProxy != null) {
          String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
          double[] stat = (double[])map.get(key);
          if (stat != null){
            controlledStat[0] += stat[0];
            controlledStat[1] += stat[2];
            controlledStat[2] += stat[1];
          }
        }
      }
      // Unlike storage and elevation, this row is always written. With no outlets or no statistics
      // it shows zeros.
      strArray[count][0] = new ParamLabel("Controlled Release (%S)", Parameter.PARAMID_FLOW);
      strArray[count][1] = new ParamDouble(controlledStat[0], Parameter.PARAMID_FLOW, m_unitSystem, 2);
      strArray[count][2] = new ParamDouble(controlledStat[1], Parameter.PARAMID_FLOW, m_unitSystem, 2);
      strArray[count][3] = new ParamDouble(controlledStat[2], Parameter.PARAMID_FLOW, m_unitSystem, 2);
      count++;

      Vector spillways = res.getElementsByClass(Spillway.class, null);
      // Same summing and column order as for the controlled outlets, taken over the Spillway
      // elements.
      double[] uncontrolledStat = new double[3];
      for (int j=0; j<spillways.size(); j++){
        Element outFlow = (Element)spillways.elementAt(j);
        RssNode node = outFlow.getDownstreamNode();
        tsProxy = node.getTSRecordProxy(VID_NODE_FLOW);
        if (tsProxy != null) {
          String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
          double[] stat = (double[])map.get(key);
          if (stat != null){
            uncontrolledStat[0] += stat[0];
            uncontrolledStat[1] += stat[2];
            uncontrolledStat[2] += stat[1];
          }
        }
      }
      strArray[count][0] = new ParamLabel("Uncontrolled Spill (%S)", Parameter.PARAMID_FLOW);
      strArray[count][1] = new ParamDouble(uncontrolledStat[0], Parameter.PARAMID_FLOW, m_unitSystem, 2);
      strArray[count][2] = new ParamDouble(uncontrolledStat[1], Parameter.PARAMID_FLOW, m_unitSystem, 2);
      strArray[count][3] = new ParamDouble(uncontrolledStat[2], Parameter.PARAMID_FLOW, m_unitSystem, 2);
      count++;

    }

    return strArray;
  }

  /**
   * Same row layout as the map form, but with three columns: header rows hold the bold marker in
   * column 2, and each value row holds one value read from the run's regulated output at
   * startTime. Returns null when system, run or startTime is null.
   */
  public Object[][] getReservoirSummaryStrArray(RssSystem system, String startTime, RssRun run, String alternativeName){
    if (system == null || run == null || startTime == null) return null;
    system.updateTSProxyList();
    Vector reservoirs = system.getElementVectorByClass("hec.rss.model.ReservoirElement");
    Vector names = new Vector();
    for (int i=0; i<reservoirs.size(); i++)
    {
      names.addElement(((Element)reservoirs.get(i)).getName());
    }
    RMASort.quickSort(names, reservoirs);

    Object[][] strArray = new Object[reservoirs.size()*5][3];
    int count = 0;
    String bold = "1";

    // One DSSIdentifier is reused for every read, because readSeriesValue overwrites its path,
    // file name and time window each time.
    DSSIdentifier id = new DSSIdentifier();
    HecTime cwmsstartTime = new HecTime(startTime);
    DSSManager manager = run.getDSSFileManager();
    // The run's current output F part is saved before switching to the alternative and put back
    // after the loop, so the run is left as it was found. The switch is in effect for every read
    // in between.
    String fPartNew = run.getOutputFPart();
    if (alternativeName != null) run.setOutputFPart(alternativeName);

    for (int i=0; i<reservoirs.size(); i++){
      ReservoirElement res = (ReservoirElement)reservoirs.elementAt(i);
      strArray[count][0] = res.getName();
      strArray[count++][2] = bold;
      TSRecordProxy tsProxy = ((Function)res.getStorageFunction()).getTSRecordProxy(VID_POOL_STOR);
      if (tsProxy != null) {
        TSDataSet tsd = run.getRegOutputTSData();
        strArray[count][0] = new ParamLabel(ModelConst.PARAMSTR_LONG_STOR + " (" + "%S" + ")", Parameter.PARAMID_STOR);
        // A failed or empty read yields NEGATIVE_INFINITY, which is wrapped into the ParamDouble
        // unchanged.
        double value = readSeriesValue(tsd, tsProxy, cwmsstartTime, id, manager);
        strArray[count][1] = new ParamDouble(value, Parameter.PARAMID_STOR, m_unitSystem, 2);
     }
      count++;

      tsProxy = ((Function)res.getStorageFunction()).getTSRecordProxy(VID_POOL_ELEV);
      if (tsProxy != null) {
        TSDataSet tsd = run.getRegOutputTSData();
        strArray[count][0] = new ParamLabel(ModelConst.PARAMSTR_LONG_ELEV + " (" + "%S" + ")", Parameter.PARAMID_ELEV);
        double value = readSeriesValue(tsd, tsProxy, cwmsstartTime, id, manager);
        strArray[count][1] = new ParamDouble(value, Parameter.PARAMID_ELEV, m_unitSystem, 2);
      }
      count++;

      // When a reservoir has several controlled outlets, their values are summed into one row, as
      // the spillways are.
      Vector outFlows = res.getElementsByClass(AdjustableFlow.class, null);
      // The label and value are written only inside the loop, so if no outlet has a proxy this row
      // stays null. Column 1 is rewritten with the running total after each outlet. A failed read
      // adds NEGATIVE_INFINITY, which makes the whole total negative infinity.
      double controlledValue = 0d;
      for (int j=0; j<outFlows.size(); j++){
        Element outFlow = (Element)outFlows.elementAt(j);
        RssNode node = outFlow.getDownstreamNode();
        tsProxy = node.getTSRecordProxy(VID_NODE_FLOW);
        if (tsProxy != null) {
          TSDataSet tsd = run.getRegOutputTSData();
          strArray[count][0] = new ParamLabel("Controlled Release (%S)", Parameter.PARAMID_FLOW);
          controlledValue += readSeriesValue(tsd, tsProxy, cwmsstartTime, id, manager);
          strArray[count][1] = new ParamDouble(controlledValue, Parameter.PARAMID_FLOW, m_unitSystem, 2);
        }
      }
      count++;

      Vector spillways = res.getElementsByClass(Spillway.class, null);
      // The spill label is written before the loop, so this row always appears, showing 0 when no
      // spillway has a proxy.
      strArray[count][0] = new ParamLabel("Uncontrolled Spill (%S)", Parameter.PARAMID_FLOW);
      double value = 0d;
      for (int j=0; j<spillways.size(); j++){
        Element outFlow = (Element)spillways.elementAt(j);
        RssNode node = outFlow.getDownstreamNode();
        tsProxy = node.getTSRecordProxy(VID_NODE_FLOW);
        if (tsProxy != null) {
          TSDataSet tsd = run.getRegOutputTSData();
          value += readSeriesValue(tsd, tsProxy, cwmsstartTime, id, manager);
        }
      }
      strArray[count][1] = new ParamDouble(value, Parameter.PARAMID_FLOW, m_unitSystem, 2);
      count++;
    }
    // Restores the F part saved above. This is skipped when no alternative was applied.
    if (alternativeName != null) run.setOutputFPart(fPartNew);

    return strArray;
  }
  public Object[][] getFlowSummaryStrArray(RssSystem system, String alternativeName){
    // Table choice follows the same rule as getReservoirSummaryStrArray(system, alternativeName).
    Map map = _collectionRunMap.get(alternativeName);
    if (map != null) return getFlowSummaryStrArray(system, map);
    if (_tsSummaryTable != null) return getFlowSummaryStrArray(system, _tsSummaryTable);
    return null;
  }

  /**
   * Returns the stored statistics array itself rather than a copy, so a caller that changes it
   * changes the table. Returns null when no table, reservoir, proxy or statistic is found.
   */
  public double[] getStorageForReservoir(RssSystem system, String resName, String alternativeName){
    Map map = _collectionRunMap.get(alternativeName);
    if (map != null)
      return getStorageSeries(system, resName, map);
    if (_tsSummaryTable != null)
      return getStorageSeries(system, resName,_tsSummaryTable);
    return null;
  }
  /**
   * Finds the reservoir by name and looks up the REG key of its storage record. Any missing link
   * returns null.
   */
  private double[] getStorageSeries(RssSystem system, String resName, Map map){
    if(system == null)
      return null;
    system.updateTSProxyList();
    ReservoirElement reservoir = system.findReservoir(resName);
    if(reservoir == null)
      return null;
    TSRecordProxy tsProxy = reservoir.getStorageFunction().getTSRecordProxy(VID_POOL_STOR);
    if(tsProxy != null){
      String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
      double[] stat = (double[])map.get(key);
      if(stat != null)
        return stat;
    }
    return null;
  }
  
  /**
   * Same table choice as getStorageForReservoir, using the outflow record of the reservoir's
   * storage function.
   */
  public double[] getControlReleaseForReservoir(RssSystem system, String resName, String alternativeName){
    Map map = _collectionRunMap.get(alternativeName);
    if (map != null)
      return getControlReleaseSeries(system, resName, map);
    if (_tsSummaryTable != null)
      return getControlReleaseSeries(system, resName,_tsSummaryTable);
    return null;
  }
  
  /**
   * Same lookup as getStorageSeries, but with VID_POOL_OUTFLOW.
   */
  private double[] getControlReleaseSeries(RssSystem system, String resName, Map map){
    if(system == null)
      return null;
    system.updateTSProxyList();
    ReservoirElement reservoir = system.findReservoir(resName);
    if(reservoir == null)
      return null;
    TSRecordProxy tsProxy = reservoir.getStorageFunction().getTSRecordProxy(VID_POOL_OUTFLOW);
    if(tsProxy != null){
      String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
      double[] stat = (double[])map.get(key);
      if(stat != null)
        return stat;
    }
    return null;
  }
  
   /**
    * Same table choice as getStorageForReservoir.
    */
   public double[] getUncontrolReleaseForReservoir(RssSystem system, String resName, String alternativeName){
    Map map = _collectionRunMap.get(alternativeName);
    if (map != null)
      return getUncontrolReleaseSeries(system, resName, map);
    if (_tsSummaryTable != null)
      return getUncontrolReleaseSeries(system, resName,_tsSummaryTable);
    return null;
  }
  
  /**
   * Same lookup as getStorageSeries, but with VID_NODE_FLOW on the storage function's proxies.
   */
  private double[] getUncontrolReleaseSeries(RssSystem system, String resName, Map map){
    if(system == null)
      return null;
    system.updateTSProxyList();
    ReservoirElement reservoir = system.findReservoir(resName);
    if(reservoir == null)
      return null;
    TSRecordProxy tsProxy = reservoir.getStorageFunction().getTSRecordProxy(VID_NODE_FLOW);
    if(tsProxy != null){
      String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
      double[] stat = (double[])map.get(key);
      if(stat != null)
        return stat;
    }
    return null;
  }
  
  /**
   * Same table choice as getStorageForReservoir, using the elevation record.
   */
  public double[] getElevForReservoir(RssSystem system, String resName, String alternativeName){
    Map map = _collectionRunMap.get(alternativeName);
    if (map != null)
      return getElevationSeries(system, resName, map);
    if (_tsSummaryTable != null)
      return getElevationSeries(system, resName,_tsSummaryTable);
    return null;
  }
  
  /**
   * Same lookup as getStorageSeries, but with VID_POOL_ELEV.
   */
  private double[] getElevationSeries(RssSystem system, String resName, Map map){
    if(system == null)
      return null;
    system.updateTSProxyList();
    ReservoirElement reservoir = system.findReservoir(resName);
    if(reservoir == null)
      return null;
    TSRecordProxy tsProxy = reservoir.getStorageFunction().getTSRecordProxy(VID_POOL_ELEV);
    if(tsProxy != null){
      String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
      double[] stat = (double[])map.get(key);
      if(stat != null)
        return stat;
    }
    return null;
  }

  /**
   * Builds four rows per element in name order: a header row, then regulated, unregulated and
   * cumulative local rows from the REG, UNREG and CUMLOC keys of one shared proxy. An element with
   * no proxy gets only its header row, so the unused slots end up as fully null rows at the end of
   * the array.
   */
  public Object[][] getFlowSummaryStrArray(RssSystem system, Map map){
    if (system == null) return null;
    system.updateTSProxyList();
    Vector elements = system.getElementVector();
    Vector names = new Vector();
        for (Enumeration e=elements.elements(); e.hasMoreElements();)
    {
      names.addElement(((Element)e.nextElement()).getName());
    }
    RMASort.quickSort(names, elements);

    Object[][] strArray = new Object[elements.size()*4][5];
    int count = 0;
    String bold = "1";
    // Labels are built once and shared by every element's rows.
    ParamLabel regUnit = new ParamLabel("Regulated Flow (%S)", Parameter.PARAMID_FLOW);
    ParamLabel unregUnit = new ParamLabel("Unregulated Flow (%S)", Parameter.PARAMID_FLOW);
    ParamLabel cumLocUnit = new ParamLabel("Cumulative Local Flow (%S)", Parameter.PARAMID_FLOW);


    for (int i=0; i<elements.size(); i++){
      Element element = (Element)elements.elementAt(i);
      strArray[count][0] = element.getName();
      strArray[count++][4] = bold;
      TSRecordProxy tsProxy = null;
      // A reservoir uses its storage function's outflow record, a diversion uses its diversion
      // node's flow, and any other element uses the flow at its downstream node. A missing node
      // leaves the proxy null.
      if (element instanceof ReservoirElement) tsProxy = ((ReservoirElement)element).getStorageFunction().getTSRecordProxy(VID_POOL_OUTFLOW);
      else if (element instanceof DiversionElement){
        RssNode node = ((DiversionElement)element).getDiversionNode();
        if (node != null) tsProxy = node.getTSRecordProxy(VID_NODE_FLOW);
      } else{
        RssNode node = element.getDownstreamNode();
        if (node != null) tsProxy = node.getTSRecordProxy(VID_NODE_FLOW);
      }
      if (tsProxy != null){

        String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        double[] stat = (double[])map.get(key);
        // The label is set even when the statistic is missing, so once a proxy exists each of the
        // three rows carries its label.
        strArray[count][0] = regUnit;
        if (stat != null){
          strArray[count][1] = new ParamDouble(stat[0], Parameter.PARAMID_FLOW, m_unitSystem, 2);
          strArray[count][2] = new ParamDouble(stat[2], Parameter.PARAMID_FLOW, m_unitSystem, 2);
          strArray[count][3] = new ParamDouble(stat[1], Parameter.PARAMID_FLOW, m_unitSystem, 2);
        }
        count++;

        // The same proxy name and parameter are reused with a different type prefix.
        key = "UNREG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        stat = (double[])map.get(key);
        strArray[count][0] = unregUnit;
        if (stat != null){
          strArray[count][1] = new ParamDouble(stat[0], Parameter.PARAMID_FLOW, m_unitSystem, 2);
          strArray[count][2] = new ParamDouble(stat[2], Parameter.PARAMID_FLOW, m_unitSystem, 2);
          strArray[count][3] = new ParamDouble(stat[1], Parameter.PARAMID_FLOW, m_unitSystem, 2);
        }
        count++;

        key = "CUMLOC|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        stat = (double[])map.get(key);
        strArray[count][0] = cumLocUnit;
        if (stat != null){
          strArray[count][1] = new ParamDouble(stat[0], Parameter.PARAMID_FLOW, m_unitSystem, 2);
          strArray[count][2] = new ParamDouble(stat[2], Parameter.PARAMID_FLOW, m_unitSystem, 2);
          strArray[count][3] = new ParamDouble(stat[1], Parameter.PARAMID_FLOW, m_unitSystem, 2);
        }
        count++;
      }
    }
    return strArray;
  }

  /**
   * Only system and run are checked for null here; startTime goes straight to HecTime. Each of the
   * three value rows reads from its own data set of the run: regulated, unregulated and cumulative
   * local.
   */
  public Object[][] getFlowSummaryStrArray(RssSystem system, String startTime, RssRun run, String alternativeName){
    if (system == null || run == null) return null;
    system.updateTSProxyList();
    Vector elements = system.getElementVector();
    Vector names = new Vector();
    for (Enumeration e=elements.elements(); e.hasMoreElements();)
    {
      names.addElement(((Element)e.nextElement()).getName());
    }
    RMASort.quickSort(names, elements);

    // Four rows per element in three columns. As in the map form, unused rows at the end stay
    // null.
    Object[][] strArray = new Object[elements.size()*4][3];
    int count = 0;
    String bold = "1";
    ParamLabel regUnit = new ParamLabel("Regulated Flow (%S)", Parameter.PARAMID_FLOW);
    ParamLabel unregUnit = new ParamLabel("Unregulated Flow (%S)", Parameter.PARAMID_FLOW);
    ParamLabel cumLocUnit = new ParamLabel("Cumulative Local Flow (%S)", Parameter.PARAMID_FLOW);
    DSSIdentifier id = new DSSIdentifier();

    HecTime cwmsstartTime = new HecTime(startTime);
    DSSManager manager = run.getDSSFileManager();
    String fPartNew = run.getOutputFPart();
    // The F part is switched and restored as in the reservoir run form.
    if (alternativeName != null) run.setOutputFPart(alternativeName);

    for (int i=0; i<elements.size(); i++){
      Element element = (Element)elements.elementAt(i);
      strArray[count][0] = element.getName();
      strArray[count++][2] = bold;
      TSRecordProxy tsProxy = null;
      if (element instanceof ReservoirElement) tsProxy = ((ReservoirElement)element).getStorageFunction().getTSRecordProxy(VID_POOL_OUTFLOW);
      else if (element instanceof DiversionElement){
        RssNode node = ((DiversionElement)element).getDiversionNode();
        if (node != null) tsProxy = node.getTSRecordProxy(VID_NODE_FLOW);
      } else{
        RssNode node = element.getDownstreamNode();
        if (node != null) tsProxy = node.getTSRecordProxy(VID_NODE_FLOW);
      }
      if (tsProxy != null){

        strArray[count][0] = regUnit;
        // readSeriesValue finds the record by proxy name and variable id within the given data
        // set, so one proxy serves all three data sets.
        TSDataSet tsd = run.getRegOutputTSData();
        double value = readSeriesValue(tsd, tsProxy, cwmsstartTime, id, manager);
        strArray[count++][1] = new ParamDouble(value, Parameter.PARAMID_FLOW, m_unitSystem, 2);

        strArray[count][0] = unregUnit;
        tsd = run.getUnregOutputTSData();
        value = readSeriesValue(tsd, tsProxy, cwmsstartTime, id, manager);
        strArray[count++][1] = new ParamDouble(value, Parameter.PARAMID_FLOW, m_unitSystem, 2);

        strArray[count][0] = cumLocUnit;
        tsd = run.getCumLocOutputTSData();
        value = readSeriesValue(tsd, tsProxy, cwmsstartTime, id, manager);
        strArray[count++][1] = new ParamDouble(value, Parameter.PARAMID_FLOW, m_unitSystem, 2);

      }
    }

    if (alternativeName != null) run.setOutputFPart(fPartNew);

    return strArray;
  }

  // Reads the value of the record at the given time; NEGATIVE_INFINITY when it can't be read.
  double readSeriesValue(TSDataSet tsd, TSRecordProxy tsProxy, HecTime cwmsstartTime, DSSIdentifier id, DSSManager manager){
    TimeSeriesContainer tsc = null;
    TSRecord rec = tsd.getTSRecord(tsProxy.getName(), tsProxy.getVariableId());
    id.setDSSPath(rec.getDSSPathname());
    id.setFileName(rec.getDSSFilename());
    // Start and end of the window are both cwmsstartTime, so the read targets that single time.
    // The shared id is repointed at this record's DSS path and file before every read.
    id.setTimeWindow(cwmsstartTime, cwmsstartTime);
    try{
      // Exceptions from the read itself are printed rather than thrown.
      tsc = manager.readTS(id, false);
    }catch(Exception e){
      System.out.println("Error reading " + id + " Error:" + e);
      return Double.NEGATIVE_INFINITY;
    }
    if (tsc == null || tsc.numberValues == 0) return Double.NEGATIVE_INFINITY;
    // Only the first returned value is used.
    return tsc.values[0];
  }
  public Object[][] getStageSummaryStrArray(RssSystem system, String alternativeName){
    // Same table choice as the other alternative-name wrappers.
    Map map = _collectionRunMap.get(alternativeName);
    if (map != null) return getStageSummaryStrArray(system, map);
    if (_tsSummaryTable != null) return getStageSummaryStrArray(system, _tsSummaryTable);
    return null;
  }
  /**
   * Covers only junctions that have a rating curve, in name order. It uses the flow summary's
   * four-row layout, with stage labels and one decimal place. When no junction qualifies, the
   * result is a single row with the message in column 0 and the marker in column 4.
   */
  public Object[][] getStageSummaryStrArray(RssSystem system, Map map){
    if (system == null) return null;
    system.updateTSProxyList();
    Vector elements = system.getElementVectorByClass("hec.rss.model.JunctionElement");

    //Remove elements without rating curves
    for(int i=elements.size()-1; i>=0; i--)
    {
      // Walking backwards lets removeElementAt drop entries without shifting any that are not yet
      // visited.
      JunctionElement junctionElement = (JunctionElement)elements.elementAt(i);
      if(!junctionElement.hasRatingCurve())
        elements.removeElementAt(i);
    }
    if(elements.size() <= 0)
    {
      String[][] strArray = {{"No Stage Data Computed", null, null, null, "1"}};
      return strArray;
    }
    Vector names = new Vector();
        for (Enumeration e=elements.elements(); e.hasMoreElements();)
    {
      names.addElement(((Element)e.nextElement()).getName());
    }
    RMASort.quickSort(names, elements);

    Object[][] strArray = new Object[elements.size()*4][5];
    int count = 0;
    String bold = "1";
    ParamLabel regUnit = new ParamLabel("Regulated Stage (%S)", Parameter.PARAMID_STAGE);
    ParamLabel unregUnit = new ParamLabel("Unregulated Stage (%S)", Parameter.PARAMID_STAGE);
    ParamLabel cumLocUnit = new ParamLabel("Cumulative Local Stage (%S)", Parameter.PARAMID_STAGE);


    for (int i=0; i<elements.size(); i++){
      JunctionElement element = (JunctionElement)elements.elementAt(i);
      strArray[count][0] = element.getName();
      strArray[count++][4] = bold;
      // All three rows of a junction come from its function's stage record.
      TSRecordProxy tsProxy = element.getFunction().getTSRecordProxy(VID_JUNC_STAGE);
      if (tsProxy != null) {

        String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        double[] stat = (double[])map.get(key);
        strArray[count][0] = regUnit;
        if (stat != null){
          // Stage rows use PARAMID_STAGE for units, as the labels above do, and show one decimal
          // place.
          strArray[count][1] = new ParamDouble(stat[0], Parameter.PARAMID_STAGE, m_unitSystem, 1);
          strArray[count][2] = new ParamDouble(stat[2], Parameter.PARAMID_STAGE, m_unitSystem, 1);
          strArray[count][3] = new ParamDouble(stat[1], Parameter.PARAMID_STAGE, m_unitSystem, 1);
        }
        count++;

        key = "UNREG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        stat = (double[])map.get(key);
        strArray[count][0] = unregUnit;
        if (stat != null){
          strArray[count][1] = new ParamDouble(stat[0], Parameter.PARAMID_STAGE, m_unitSystem, 1);
          strArray[count][2] = new ParamDouble(stat[2], Parameter.PARAMID_STAGE, m_unitSystem, 1);
          strArray[count][3] = new ParamDouble(stat[1], Parameter.PARAMID_STAGE, m_unitSystem, 1);
        }
        count++;

        key = "CUMLOC|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        stat = (double[])map.get(key);
        strArray[count][0] = cumLocUnit;
        if (stat != null){
          strArray[count][1] = new ParamDouble(stat[0], Parameter.PARAMID_STAGE, m_unitSystem, 1);
          strArray[count][2] = new ParamDouble(stat[2], Parameter.PARAMID_STAGE, m_unitSystem, 1);
          strArray[count][3] = new ParamDouble(stat[1], Parameter.PARAMID_STAGE, m_unitSystem, 1);
        }
        count++;

      }
    }
    return strArray;
  }

  /**
   * Three-column version of the stage summary. Each row's label is always written once a proxy
   * exists, but its value is read from the run at startTime. When no junction qualifies, a
   * three-column message row is returned.
   */
  public Object[][] getStageSummaryStrArray(RssSystem system, String startTime, RssRun run, String alternativeName){
    if (system == null || run == null || startTime == null) return null;
    system.updateTSProxyList();
    Vector elements = system.getElementVectorByClass("hec.rss.model.JunctionElement");

    //Remove elements without rating curves
    for(int i=elements.size()-1; i>=0; i--)
    {
      JunctionElement junctionElement = (JunctionElement)elements.elementAt(i);
      if(!junctionElement.hasRatingCurve())
        elements.removeElementAt(i);
    }
    if(elements.size() <= 0)
    {
      String[][] strArray = {{"No Stage Data Computed", null, "1"}};
      return strArray;
    }
    Vector names = new Vector();
    for (int i=0; i<elements.size(); i++)
    {
      names.addElement(((Element)elements.get(i)).getName());
    }
    RMASort.quickSort(names, elements);

    Object[][] strArray = new Object[elements.size()*4][3];
    int count = 0;
    String bold = "1";
    ParamLabel regUnit = new ParamLabel("Regulated Stage (%S)", Parameter.PARAMID_STAGE);
    ParamLabel unregUnit = new ParamLabel("Unregulated Stage (%S)", Parameter.PARAMID_STAGE);
    ParamLabel cumLocUnit = new ParamLabel("Cumulative Local Stage (%S)", Parameter.PARAMID_STAGE);


    HecTime cwmsstartTime = new HecTime(startTime);
    DSSManager manager = run.getDSSFileManager();
    DSSIdentifier id = new DSSIdentifier();
    String fPartNew = run.getOutputFPart();
    // The F part is switched and restored as in the other run forms.
    if (alternativeName != null) run.setOutputFPart(alternativeName);

    for (int i=0; i<elements.size(); i++){
      JunctionElement element = (JunctionElement)elements.elementAt(i);
      strArray[count][0] = element.getName();
      strArray[count++][2] = bold;
      TSRecordProxy tsProxy = element.getFunction().getTSRecordProxy(VID_JUNC_STAGE);
      if (tsProxy != null) {

        String key = "REG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        // Stored statistics are used here only to decide whether to read a row; a null or unknown
        // alternative falls back to _tsSummaryTable.
        Hashtable map = alternativeName != null ? _collectionRunMap.get(alternativeName) : null;
        // The table is chosen once per junction and serves all three of its keys.
        if (map == null) map = _tsSummaryTable;
        double[] stat = (double[])map.get(key);
        strArray[count][0] = regUnit;
        if (stat != null){
          TSDataSet tsd = run.getRegOutputTSData();
          double value = readSeriesValue(tsd, tsProxy, cwmsstartTime, id, manager);
          strArray[count][1] = new ParamDouble(value, Parameter.PARAMID_STAGE, m_unitSystem, 1);
        }
        count++;

        key = "UNREG|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        stat = (double[])map.get(key);
        strArray[count][0] = unregUnit;
        if (stat != null){
          TSDataSet tsd = run.getUnregOutputTSData();
          double value = readSeriesValue(tsd, tsProxy, cwmsstartTime, id, manager);
          strArray[count][1] = new ParamDouble(value, Parameter.PARAMID_STAGE, m_unitSystem, 1);
        }
        count++;

        key = "CUMLOC|" + tsProxy.getName() + "|" + tsProxy.getParamName();
        stat = (double[])map.get(key);
        strArray[count][0] = cumLocUnit;
        if (stat != null){
          TSDataSet tsd = run.getCumLocOutputTSData();
          double value = readSeriesValue(tsd, tsProxy, cwmsstartTime, id, manager);
          strArray[count][1] = new ParamDouble(value, Parameter.PARAMID_STAGE, m_unitSystem, 1);
        }
        count++;

      }
    }

    if (alternativeName != null) run.setOutputFPart(fPartNew);

    return strArray;
  }

  public Object[][] getPowerSummaryStrArray(RssSystem system, String alternativeName){
    // Same table choice as the other alternative-name wrappers.
    Map map = _collectionRunMap.get(alternativeName);
    if (map != null) return getPowerSummaryStrArray(system, map);
    if (_tsSummaryTable != null) return getPowerSummaryStrArray(system, _tsSummaryTable);
    return null;
  }
  /**
   * Rows are gathered in a Vector because their count is not known in advance. A reservoir
   * contributes only through adjustable outlets that have a power plant, and each such outlet adds
   * a header row plus one row per variable that addLocationRow accepts. The vector is then copied
   * into a five-column array.
   */
  public Object[][] getPowerSummaryStrArray(RssSystem system, Map map){
    if (system == null) return null;
    system.updateTSProxyList();

    Vector elements = system.getElementVectorByClass("hec.rss.model.ReservoirElement");
    // With no reservoirs at all the result is one message row. With reservoirs but no power rows,
    // a different message row is returned below.
    if(elements.size() <= 0)
    {
      String[][] strArray = {{"No Reservoirs Computed", null, null, null, "1"}};
      return strArray;
    }
    Vector names = new Vector();
        for (Enumeration e=elements.elements(); e.hasMoreElements();)
    {
      names.addElement(((Element)e.nextElement()).getName());
    }
    RMASort.quickSort(names, elements);

    Vector strArrayVec = new Vector();
    String bold = "1";

    for (int i=0; i<elements.size(); i++){
      ReservoirElement res = (ReservoirElement)elements.elementAt(i);
      Vector outFlows = res.getElementsByClass(AdjustableFlow.class, null);
      for (int j=outFlows.size()-1; j>=0; j--) // Remove flow elements without power plants
        if (!((AdjustableFlow)((Element)outFlows.elementAt(j)).getFunction()).hasPowerPlant())
          outFlows.removeElementAt(j);
      // Reservoirs left with no power outlets add no rows, not even a header.
      if (outFlows.size() < 1) continue;
      for (int j=0; j<outFlows.size(); j++){ //Add summary statistics rows for each power plant
        Element outFlow = (Element)outFlows.elementAt(j);
        String flowLable = outFlow.getDisplayName();
        Object[] textRowObj = new Object[5];
        textRowObj[0] = flowLable;
        textRowObj[4] = bold;
        strArrayVec.add(textRowObj);

        Function function = outFlow.getFunction();
        Object[] statRowObj = new Object[5];
        // Variables 50 to 56 are tried in order, and a row is kept only when addLocationRow finds
        // both a proxy and a model variable, so the row count per outlet can vary. Each attempt
        // needs a fresh array because an accepted row is stored in the vector by reference.
        if (addLocationRow(function, 50, "REG", statRowObj, map)) strArrayVec.add(statRowObj);
        statRowObj = new Object[5];
        if (addLocationRow(function, 51, "REG", statRowObj, map)) strArrayVec.add(statRowObj);
        statRowObj = new Object[5];
        if (addLocationRow(function, 52, "REG", statRowObj, map)) strArrayVec.add(statRowObj);
        statRowObj = new Object[5];
        if (addLocationRow(function, 53, "REG", statRowObj, map)) strArrayVec.add(statRowObj);
        statRowObj = new Object[5];
        if (addLocationRow(function, 54, "REG", statRowObj, map)) strArrayVec.add(statRowObj);
        statRowObj = new Object[5];
        if (addLocationRow(function, 55, "REG", statRowObj, map)) strArrayVec.add(statRowObj);
        statRowObj = new Object[5];
        if (addLocationRow(function, 56, "REG", statRowObj, map)) strArrayVec.add(statRowObj);

      }
    }
      // Reached when reservoirs exist but no outlet produced a row.
      if(strArrayVec.size() <= 0)
      {
        String[][] strArray2 = {{"No Power Data", null, null, null, "1"}};
        return strArray2;
      }
    // Copies the rows one by one into a rectangular array; each source row has exactly five slots.
    Object[][] strArray = new Object[strArrayVec.size()][5];
    for (int i=0; i< strArrayVec.size(); i++){
      Object[] rowObj = (Object[])strArrayVec.elementAt(i);
      for (int j=0; j<5; j++) strArray[i][j] = rowObj[j];
    }
    return strArray;
  }

  /**
   * Three-column version of the power summary. Variables other than 52 are read from the run's
   * regulated output at startTime through addLocationRowFromRun. Unlike the flow and stage run
   * forms, this method does not switch the run's output F part.
   */
  public Object[][] getPowerSummaryStrArray(RssSystem system, String startTime, RssRun run, String alternativeName){
    if (system == null || run == null || startTime == null) return null;
    system.updateTSProxyList();

    Vector elements = system.getElementVectorByClass("hec.rss.model.ReservoirElement");
    if(elements.size() <= 0)
    {
      String[][] strArray = {{"No Reservoirs Computed", null, "1"}};
      return strArray;
    }
    Vector names = new Vector();
    for (int i=0; i<elements.size(); i++)
    {
      names.addElement(((Element)elements.get(i)).getName());
    }
    RMASort.quickSort(names, elements);

    Vector strArrayVec = new Vector();
    String bold = "1";

    DSSManager manager = run.getDSSFileManager();

    // An unknown alternative falls back to _tsSummaryTable; variable 52 reads it.
    Hashtable map = _collectionRunMap.get(alternativeName);
    if (map == null) map = _tsSummaryTable;
    for (int i=0; i<elements.size(); i++){
      ReservoirElement res = (ReservoirElement)elements.elementAt(i);
      Vector outFlows = res.getElementsByClass(AdjustableFlow.class, null);
      for (int j=outFlows.size()-1; j>=0; j--) // Remove flow elements without power plants
        if (!((AdjustableFlow)((Element)outFlows.elementAt(j)).getFunction()).hasPowerPlant())
          outFlows.removeElementAt(j);
      if (outFlows.size() < 1) continue;
      // The start time and the regulated data set are built only for reservoirs that have power
      // outlets, and all of that reservoir's rows share them.
      HecTime cwmsstartTime = new HecTime(startTime);
      TSDataSet regTSD = run.getRegOutputTSData();
      for (int j=0; j<outFlows.size(); j++){ //Add summary statistics rows for each power plant
        Element outFlow = (Element)outFlows.elementAt(j);
        String flowLable = outFlow.getDisplayName();
        Object[] textRowObj = new Object[3];
        textRowObj[0] = flowLable;
        textRowObj[2] = bold;
        strArrayVec.add(textRowObj);

        Function function = outFlow.getFunction();
        Object[] statRowObj = new Object[3];
        if (addLocationRowFromRun(function, 50, "REG", statRowObj, regTSD, cwmsstartTime, manager)) strArrayVec.add(statRowObj);
        statRowObj = new Object[3];
        if (addLocationRowFromRun(function, 51, "REG", statRowObj, regTSD, cwmsstartTime, manager)) strArrayVec.add(statRowObj);
        statRowObj = new Object[3];
        if (addLocationRow(function, 52, "REG", statRowObj, map)) strArrayVec.add(statRowObj);
        statRowObj = new Object[3];
        if (addLocationRowFromRun(function, 53, "REG", statRowObj, regTSD, cwmsstartTime, manager)) strArrayVec.add(statRowObj);
        statRowObj = new Object[3];
        if (addLocationRowFromRun(function, 54, "REG", statRowObj, regTSD, cwmsstartTime, manager)) strArrayVec.add(statRowObj);
        statRowObj = new Object[3];
        if (addLocationRowFromRun(function, 55, "REG", statRowObj, regTSD, cwmsstartTime, manager)) strArrayVec.add(statRowObj);
        statRowObj = new Object[3];
        if (addLocationRowFromRun(function, 56, "REG", statRowObj, regTSD, cwmsstartTime, manager)) strArrayVec.add(statRowObj);

      }
    }
      if(strArrayVec.size() <= 0)
      {
        String[][] strArray2 = {{"No Power Data", null, "1"}};
        return strArray2;
      }
    Object[][] strArray = new Object[strArrayVec.size()][3];
    for (int i=0; i< strArrayVec.size(); i++){
      Object[] rowObj = (Object[])strArrayVec.elementAt(i);
      for (int j=0; j<3; j++) strArray[i][j] = rowObj[j];
    }
    return strArray;
  }
  /**
   * Fills rowObj from the stored statistic for loc's record of varID under the given type prefix,
   * and returns whether the row should be kept. It returns false only when the proxy or the model
   * variable is missing; a missing statistic still returns true and leaves a row with just its
   * label. A paramId of -1 gives a plain-name label without the unit placeholder. The same method
   * serves both five-column and three-column rows.
   */
  private boolean addLocationRow(RssTSLocation loc, int varID, String type, Object[] rowObj, Map map){
    TSRecordProxy tsProxy = loc.getTSRecordProxy(varID);
    if (tsProxy == null) return false;
    ModelVariable mv = RssModelVariableSet.getModelVariable(varID);
    if (mv == null) return false;
    String key = type + "|" + tsProxy.getName() + "|" + tsProxy.getParamName();
    double[] stat = (double[])map.get(key);
    int paramId = mv.getParamId();
    if (paramId == -1) rowObj[0] = mv.getName();
    else rowObj[0] = new ParamLabel(mv.getName() + " (" + "%S" + ")", paramId);
    if (stat != null){
      // Column 1 always receives stat[0], whatever the row width.
      rowObj[1] = new ParamDouble(stat[0], paramId, m_unitSystem, 2);
      // Three-column rows hold only the value column
      if (rowObj.length > 3){
        rowObj[2] = new ParamDouble(stat[2], paramId, m_unitSystem, 2);
        rowObj[3] = new ParamDouble(stat[1], paramId, m_unitSystem, 2);
      }
    }
    return true;
  }

  /**
   * Three-column counterpart that reads one value from regTSD at cwmsstartTime instead of using
   * statistics. A failed read still yields a row, holding NEGATIVE_INFINITY. Values use one
   * decimal place, and each call builds its own DSSIdentifier.
   */
  private boolean addLocationRowFromRun(RssTSLocation loc, int varID, String type, Object[] rowObj,
                             TSDataSet regTSD, HecTime cwmsstartTime, DSSManager manager){
    TSRecordProxy tsProxy = loc.getTSRecordProxy(varID);
    if (tsProxy == null) return false;
    ModelVariable mv = RssModelVariableSet.getModelVariable(varID);
    if (mv == null) return false;
    int paramId = mv.getParamId();
    if (paramId == -1) rowObj[0] = mv.getName();
    else rowObj[0] = new ParamLabel(mv.getName() + " (" + "%S" + ")", paramId);
    double value = readSeriesValue(regTSD, tsProxy, cwmsstartTime, new DSSIdentifier(), manager);
    rowObj[1] = new ParamDouble(value, paramId, m_unitSystem, 1);
    return true;
  }

  public Object[][] getGatesSummaryStrArray(RssSystem system, String alternativeName){
    // Same table choice as the other alternative-name wrappers.
    Map map = _collectionRunMap.get(alternativeName);
    if (map != null) return getGatesSummaryStrArray(system, map);
    if (_tsSummaryTable != null) return getGatesSummaryStrArray(system, _tsSummaryTable);
    return null;
  }
  /**
   * Uses the same gathering pattern as the power summary. Here an outlet is kept when it has
   * multiple gate settings, and each kept outlet adds a header row plus at most one value row.
   */
  public Object[][] getGatesSummaryStrArray(RssSystem system, Map map){
    if (system == null) return null;
    system.updateTSProxyList();

    Vector elements = system.getElementVectorByClass("hec.rss.model.ReservoirElement");
    if(elements.size() <= 0)
    {
      String[][] strArray = {{"No Reservoirs Computed", null, null, null, "1"}};
      return strArray;
    }
    Vector names = new Vector();
        for (Enumeration e=elements.elements(); e.hasMoreElements();)
    {
      names.addElement(((Element)e.nextElement()).getName());
    }
    RMASort.quickSort(names, elements);

    Vector strArrayVec = new Vector();
    String bold = "1";

    for (int i=0; i<elements.size(); i++){
      ReservoirElement res = (ReservoirElement)elements.elementAt(i);
      Vector outFlows = res.getElementsByClass(AdjustableFlow.class, null);
      for (int j=outFlows.size()-1; j>=0; j--) // Remove flow elements without multiple gate settings
        if (!((AdjustableFlow)((Element)outFlows.elementAt(j)).getFunction()).hasMultipleGateSettings())
          outFlows.removeElementAt(j);
      if (outFlows.size() < 1) continue;
      for (int j=0; j<outFlows.size(); j++){ //Add summary statistics rows for each gated outlet
        Element outFlow = (Element)outFlows.elementAt(j);
        String flowLable = outFlow.getDisplayName();
        Object[] textRowObj = new Object[5];
        textRowObj[0] = flowLable;
        textRowObj[4] = bold;
        strArrayVec.add(textRowObj);

        AdjustableFlow function = (AdjustableFlow)outFlow.getFunction();
        Object[] statRowObj = new Object[5];
        // Variable 32 is used when the outlet's gate settings are in percent, and variable 31
        // otherwise; only one of the two is tried.
        if (function.getGateSettingsParamId() == Parameter.PARAMID_PERCENT){
          if (addLocationRow(function, 32, "REG", statRowObj, map)) strArrayVec.add(statRowObj);
        } else if (addLocationRow(function, 31, "REG", statRowObj, map)) strArrayVec.add(statRowObj);

      }
    }
      if(strArrayVec.size() <= 0)
      {
        String[][] strArray2 = {{"No Gate Setting Data", null, null, null, "1"}};
        return strArray2;
      }
    Object[][] strArray = new Object[strArrayVec.size()][5];
    for (int i=0; i< strArrayVec.size(); i++){
      Object[] rowObj = (Object[])strArrayVec.elementAt(i);
      for (int j=0; j<5; j++) strArray[i][j] = rowObj[j];
    }
    return strArray;
  }

  /**
   * Although it takes a run and a start time, this form reads only stored statistics. run and
   * startTime are checked for null but not otherwise used, and values come from the table for
   * alternativeName or the fallback.
   */
  public Object[][] getGatesSummaryStrArray(RssSystem system, String startTime, RssRun run, String alternativeName){

    if (system == null || run == null || startTime == null) return null;
    system.updateTSProxyList();

    Vector elements = system.getElementVectorByClass("hec.rss.model.ReservoirElement");
    if(elements.size() <= 0)
    {
      String[][] strArray = {{"No Reservoirs Computed", null, "1"}};
      return strArray;
    }
    Vector names = new Vector();
    for (int i=0; i<elements.size(); i++)
    {
      names.addElement(((Element)elements.get(i)).getName());
    }
    RMASort.quickSort(names, elements);


    Vector strArrayVec = new Vector();
    String bold = "1";

    // alternativeName must not be null, because Hashtable.get is called with it directly.
    Hashtable map = _collectionRunMap.get(alternativeName);
    if (map == null) map = _tsSummaryTable;
    for (int i=0; i<elements.size(); i++){
      ReservoirElement res = (ReservoirElement)elements.elementAt(i);
      Vector outFlows = res.getElementsByClass(AdjustableFlow.class, null);
      for (int j=outFlows.size()-1; j>=0; j--) // Remove flow elements without multiple gate settings
        if (!((AdjustableFlow)((Element)outFlows.elementAt(j)).getFunction()).hasMultipleGateSettings())
          outFlows.removeElementAt(j);
      if (outFlows.size() < 1) continue;
      for (int j=0; j<outFlows.size(); j++){ //Add summary statistics rows for each gated outlet
        Element outFlow = (Element)outFlows.elementAt(j);
        String flowLable = outFlow.getDisplayName();
        Object[] textRowObj = new Object[3];
        textRowObj[0] = flowLable;
        textRowObj[2] = bold;
        strArrayVec.add(textRowObj);

        AdjustableFlow function = (AdjustableFlow)outFlow.getFunction();
        Object[] statRowObj = new Object[3];
        if (function.getGateSettingsParamId() == Parameter.PARAMID_PERCENT){
          if (addLocationRow(function, 32, "REG", statRowObj, map)) strArrayVec.add(statRowObj);
        } else if (addLocationRow(function, 31, "REG", statRowObj, map)) strArrayVec.add(statRowObj);

      }
    }
    if(strArrayVec.size() <= 0) {
      String[][] strArray2 = {{"No Gate Setting Data", null, "1"}};
      return strArray2;
    }
    Object[][] strArray = new Object[strArrayVec.size()][3];
    for (int i=0; i< strArrayVec.size(); i++){
      Object[] rowObj = (Object[])strArrayVec.elementAt(i);
      for (int j=0; j<3; j++) strArray[i][j] = rowObj[j];
    }
    return strArray;
  }
  /**
   * Merges runSummaryTable into the collection's table, creating that table on first use. On a
   * repeated key the new statistics replace the old. Both arguments must be non-null, as Hashtable
   * and putAll require.
   */
  public void addTSRecordSummaryTable(String collectionName, Hashtable runSummaryTable){
    Hashtable table = _collectionRunMap.get(collectionName);
    if (table == null) {
      table = new Hashtable();
      _collectionRunMap.put(collectionName, table);
    }
    table.putAll(runSummaryTable);
  }
  /**
   * Entry point for file-change messages. A message from the same user is ignored only when the
   * text after the first '|' equals UserId.getUserId() and contains both '-' and '#'. Otherwise
   * the whole object is reread from _identifier, and read errors are printed rather than thrown.
   */
  public void notify(String message){
    if(message == null)
      return;
    System.out.println("Call back message: " + message);
    // Only a message starting with "modified", ignoring case, gets past this point; a
    // "Modified|user" message is then checked against the current user below.
    if(!message.regionMatches(true, 0, "modified", 0, 8))
      return;
    // The user check applies only to the exact-case prefix. A message such as "modified" passes
    // the test above but not this one, so it always triggers a reread.
    if(message.startsWith("Modified")){
      String modifier = "|";
      int idx = message.indexOf(modifier);
      if(idx > -1){
        // Everything after the first '|' is taken as the user id, so "Modified|abc" yields "abc".
        modifier = message.substring(idx + 1);
        if(UserId.getUserId().equals(modifier) && (modifier.indexOf("-") != -1) && (modifier.indexOf("#") != -1)) // same user so ignore
          return;
      }
    }
    // The reread uses the identifier given to setIdentifier. If none was set, the resulting
    // exception is caught below.
    try{
      readFile(_identifier);
    }
    catch(Exception e){
      System.out.println(getName() + ".notify: Error on reLoadFile " + e);
    }
  }
  public void removeCallBack(){
    // The callback is removed from the file only when the file is a HecFileImpl. _callBack is
    // cleared whenever both fields were set, so a second call does nothing.
    if(_callBack != null && _identifier != null){
      HecFile hecF = _identifier.getFile();
      if(hecF instanceof HecFileImpl){
        RemoteWrapper rw = _callBack.getRemoteReference();
        ((HecFileImpl)hecF).removeCallBack(rw);
      }
      _callBack = null;
    }
  }
  
  /**
   * The name is copied from id and the identifier stored before a callback is created and
   * registered with the file; notify later relies on that identifier to reread. A RemoteException
   * while creating the callback is printed, and one while registering it is rethrown unchecked.
   */
  public void setIdentifier(Identifier id){
    setName(id.getName());
    _identifier = id;
    try{
      _callBack = new RmiFileCallBackImpl(this);
    }
    catch(RemoteException e){
      System.out.println("Exception: " + e);
      e.printStackTrace();
    }
    RemoteWrapper rw = _callBack.getRemoteReference();
    HecFile hecF = _identifier.getFile();
    try{
      if(hecF instanceof HecFileImpl){
        ((HecFileImpl)hecF).setCallBack(rw);
      }
    }catch(RemoteException e1){
      throw throwUnchecked(e1);
    }
  }
  public boolean readFile()
  {
    return readFile(_identifier);
  }
  
  /**
   * Deserializes the file's ASCII content into this object through AsciiObjectReader, then clears
   * the modified flag. Returns false when the identifier has no file or an IOException occurs,
   * leaving the modified flag unchanged in that case.
   */
  public boolean readFile(Identifier id)
  {
    // id must not be null.
    HecFile hecF = id.getFile();
    
    if (hecF==null)
      return false;
    System.out.println("opening " + hecF.getPath());
    
    try
    {
      BufferedReader br = hecF.getBufferedReader();
      AsciiObjectReader gs = new AsciiObjectReader(br);
      gs.deserializeObject(this);
      br.close();
    }
    catch (IOException ex)
    {
      System.out.println("Failed to open file " + id.getPath());
      return false;
    }
    
    setModified(false);
    return true;
  }
  
  @Override
  public Object getFieldObject(Field field){
    try {
      return field.get(this);
    } catch (IllegalAccessException ex) {
      return super.getFieldObject(field);
    }
  }

  @Override
  public boolean setFieldObject(Field field, Object fieldObject){
    try {
      field.set(this, fieldObject);
      return true;
    } catch (IllegalAccessException ex) {
      return super.setFieldObject(field, fieldObject);
    } catch (IllegalArgumentException ex){
      return super.setFieldObject(field, fieldObject);
    }
  }

  // Rethrows a checked exception without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
    // Casting to T, which callers infer as RuntimeException, lets a checked exception be thrown
    // without being declared. The method never returns normally; its return type only lets callers
    // write throw throwUnchecked(e) so the compiler knows that branch ends.
    throw (T) thrown;
  }
}
