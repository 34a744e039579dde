/*
 * Links one operating rule to the storage zones that limit it, and runs the per-iteration test
 * that a yield analysis repeats after each simulation as it scales demand. The rule and its owner
 * are held as live references and also as text lines in _initalizeDataString. writeDataToFile and
 * readFile move that text to and from a saved file, and parseInitData turns it back into
 * references once a system is available. Before a compute, initializeOutputArrays sizes the
 * per-iteration arrays; each testYieldAnalysis call then reads the run's DSS output, records flow
 * and storage measures and returns an FYTEST code. outputPairedDataTS writes those arrays as four
 * paired-data records, and initOutputArraysForReport reads them back for the report getters.
 */
package hec.rss.model;

import hec.csinterface.DSSManager;
import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.RunTimeWindow;
import hec.model.SeasonalRecord;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * The owner depends on the rule type as the static finders build it: a ReservoirElement for
 * reservoir rules, a DownstreamOp for downstream minimum-flow rules, and null for system
 * hydropower rules in getYieldAnalysisRules. getDefaultWAYieldAnalysisRules passes the reservoir
 * instead.
 */
public class YieldAnalysisRuleRef
  implements RssReturnStatusConstants,RssModelVariableConstants,
  Cloneable, AsciiSerializable {

  /**
   * Display labels returned by getRuleTypeString, one per rule kind the yield analysis can test.
   */
  public static final String RULETYPE_HYDROPOWER = "Local Hydropower";
  public static final String RULETYPE_SYSHYDROPOWER = "System Hydropower";
  public static final String RULETYPE_RESMIN = "Minimum Reservoir Release";
  public static final String RULETYPE_RESSPEC = "Specified Reservoir Release";
  public static final String RULETYPE_DNSTRMMIN = "Minimum Downstream Flow";

  /**
   * Result codes returned by testYieldAnalysis and also stored in decision for that iteration.
   * FYTEST_INCR_DEMAND asks the caller to raise demand, FYTEST_DECR_DEMAND to lower it, and
   * FYTEST_CONVERGE means both tests passed. FYTEST_RULEFAIL and the codes from -10 down end the
   * test for that iteration with a rule, zone, read or support error.
   */
  public static final int FYTEST_CONVERGE = 0;
  public static final int FYTEST_INCR_DEMAND = 1;
  public static final int FYTEST_DECR_DEMAND = -1;
  public static final int FYTEST_RULEFAIL = -2;
  public static final int FYTEST_STOPSCRIPT = -3;
  public static final int FYTEST_DSSREAD_ERROR = -10;
  public static final int FYTEST_RULENOTFOUND_ERROR = -11;
  public static final int FYTEST_RULEINZONE_ERROR = -12;
  public static final int FYTEST_RULE_SUPPORT_ERROR = -13;

  /**
   * Set true by parseInitData when it reaches the end of the text or the end marker. readFile sets
   * it false when the stream ends without an end marker. testYieldAnalysis reads it only when rule
   * is null, to decide whether to parse the text first.
   */
  private boolean _initialized = false;
  /**
   * Transient, so a serialized copy keeps only the text form. The references are rebuilt from
   * _initalizeDataString by parseInitData, or re-pointed at the current system by resolveRule.
   */
  private transient RssTSLocationObject rule = null;
  private transient Object ruleOwner = null;
  /**
   * Zone refs whose storage the test compares against limits. parseInitData swaps in a new list,
   * while loadZones and setZones refill the existing list in place.
   */
  private java.util.List<StorageZoneRef> _zones = new ArrayList<StorageZoneRef>();
  /**
   * Flow tolerance. A step counts as a flow violation only when the target series falls short of
   * the rule series by more than this. It defaults to 10 and is overwritten by a Tolerance line,
   * by setTolerence, or by the first stored ordinate in report mode.
   */
  private double _tolerance = 10;

  /**
   * Length given to initializeOutputArrays. getTotalIterations compares it with the array length
   * to tell compute mode from report mode.
   */
  private transient int iterationCount;
  /**
   * Baseline average of the rule series, taken in iteration 1. outputPairedDataTS multiplies it by
   * each iteration's startDemandScale.
   */
  private transient double startingAvgAnnDemand;
  /**
   * Summed over zones during iteration 1 only, each zone adding its lowest non-missing lower-limit
   * storage. initializeOutputArrays resets the sums to zero so a new compute does not add onto the
   * previous one.
   */
  private transient double lowerLimStorage;
  private transient double lowerLimStorPlusTol;
  private transient double storageTol;
  /**
   * The per-iteration arrays are indexed by iteration number minus one. testYieldAnalysis's yearId
   * and the setters' yearId are that 1-based iteration number.
   */
  private transient double[] startDemandScale;
  private transient double[] avgAnnDemand;
  private transient double[] endDemandScale;
  private transient double[] upperDemandScale;
  private transient double[] lowerDemandScale;
  private transient int[] isBracketed;
  private transient int[] useBisection;
  private transient int[] decision;
  private transient double[] heuristicRatio;
  private transient double[] demandShortage;
  private transient double[] simMinStorage;
  private transient double[] heuristicFactor1;
  private transient double[] heuristicFactor2;
  private transient double[] bisectionRatio;
  private transient int[] flowConvTest;
  private transient int[] flowViolationFlag;
  private transient int[] storageOkFlag;
  private transient int[] storageConvTest;
  private transient int[] startCritPeriod;
  private transient int[] minCritPeriod;
  private transient int[] endCritPeriod;

  /**
   * Text form of the rule, owner and zones, one "Key=value" line each. The constructor, setZones,
   * clone and writeDataToFile rebuild it, and parseInitData reads it back.
   */
  private String _initalizeDataString;

  /**
   * Leaves rule and owner null. readFile followed by initializeData or initializeDataForCompute
   * fills them from saved text.
   */
  public YieldAnalysisRuleRef() {
  }
  
  /***
   * YieldAnalysisRuleRef
   * @param rule RssTSLocationObject
   * @param ruleOwner Object
   */
  public YieldAnalysisRuleRef(RssTSLocationObject rule , Object ruleOwner) {
    this.rule = rule;
    this.ruleOwner = ruleOwner;
    // Snapshots the references as text at once, so a later parse against another system can
    // rebuild them.
    rewriteInitString();
  }
  
  public RssTSLocationObject getRule(){
    return rule;
  }
  
  public Object getRuleOwner(){
    return ruleOwner;
  }

  /**
   * Returns the name of the element just upstream of the downstream control node for downstream
   * rules, and "System" for system hydropower rules. Release-function and scheduled hydropower
   * rules return the owning reservoir's name. Any other case, or a missing node, element or owner,
   * returns null.
   */
  public String getLocationName() {
    String locName = null;
    if (rule instanceof DownstreamOpRule) {
      DownstreamOpRule downRule = (DownstreamOpRule) rule;
      int downstreamIdx = downRule.getDownstreamControlLocationID();
      RssNode dnstreamNode = downRule.getSystem().getNode(downstreamIdx);
      if (dnstreamNode == null)
        return null;
      Element thisElement = dnstreamNode.getUpstreamElement();
      if (thisElement == null)
        return null;
      locName = thisElement.getName();
    } else if(   rule instanceof SystemHydropowerRule
              || rule instanceof SystemHydropowerOpRule) {
      locName = "System";
    } else if (ruleOwner == null) {
       return null;
    } else if (rule instanceof ReleaseFuncOpRule) {
      locName = ( (ReservoirElement) ruleOwner).getName();
    } else if (rule instanceof ScheduledHydropowerOpRule) {
    	locName = ( (ReservoirElement) ruleOwner).getName();
    }
    return locName;
  }

  public String getRuleName() {
    if (rule == null)
      return null;
    return rule.getName();
  }

  /**
   * Maps the rule type to a display label. A release-function rule counts only with limit type -1
   * (minimum) or 0 (specified); any other limit type or rule type gives null.
   */
  public String getRuleTypeString() {
    String ruleType = null;
    if (rule instanceof DownstreamOpRule)
      ruleType = RULETYPE_DNSTRMMIN;
    else if (rule instanceof ScheduledHydropowerOpRule)
      ruleType = RULETYPE_HYDROPOWER;
    else if (rule instanceof SystemHydropowerRule)
      ruleType = RULETYPE_SYSHYDROPOWER;
    else if (rule instanceof ReleaseFuncOpRule
             && ( (ReleaseFuncOpRule) rule).getLimitType() == -1)
      ruleType = RULETYPE_RESMIN;
    else if (rule instanceof ReleaseFuncOpRule
             && ( (ReleaseFuncOpRule) rule).getLimitType() == 0)
      ruleType = RULETYPE_RESSPEC;
    return ruleType;
  }

  /**
   * Collects the reservoirs whose operation the rule drives. A downstream rule is searched across
   * the alternative's selected op sets, a system hydropower rule asks the rule itself, and
   * reservoir rules give their owner. A null rule gives an empty list.
   */
  public List<ReservoirElement> getReservoirList(RssAlt alt) {
    List<ReservoirElement> resList = new ArrayList<ReservoirElement> ();
    if (rule == null)
      return resList;
    RssSystem sys = ((OpRule)rule).getSystem();
    if (rule instanceof DownstreamOpRule) {
      DownstreamOpRule downRule = (DownstreamOpRule) rule;
      // Uses the system held by the DownstreamOp owner, so the owner must be a DownstreamOp
      // whenever the rule is a DownstreamOpRule.
      getReservoirsForDnstrmRule(alt,((DownstreamOp)ruleOwner).system, downRule,resList);
    } else if(rule instanceof ScheduledHydropowerOpRule) {
    	resList.add( (ReservoirElement) ruleOwner);
    } else if(rule instanceof SystemHydropowerRule){
      ((SystemHydropowerRule)rule).getReservoirs(resList);
    } else if (rule instanceof ReleaseFuncOpRule)
      resList.add( (ReservoirElement) ruleOwner);
    return resList;
  }

  /**
   * Finds every reservoir whose op set, as selected by the alternative, holds a downstream control
   * rule belonging to downRule. Results are appended to resList, or to a new list when resList is
   * null. A null alternative or system returns the list unchanged.
   */
  public static java.util.List<ReservoirElement> getReservoirsForDnstrmRule(RssAlt alt, RssSystem sys,
          DownstreamOpRule downRule,java.util.List<ReservoirElement> resList) {
    if(resList==null)
      resList = new ArrayList<ReservoirElement> ();
    if (alt == null
        || sys == null)
      return resList;
    java.util.List elList = sys.getElementVector();
    int cnt = elList.size();
    for (int i = 0; i < cnt; i++) {
      Element el = (Element) elList.get(i);
      if (el instanceof ReservoirElement) {
        ReservoirElement res = (ReservoirElement) el;
        // The alternative chooses which operation set of each reservoir is active; a reservoir
        // with no set at that index is skipped.
        int opSetIndex = alt.getResOpSetSelection(el.getIndex());
        OpSet opSet = ( (ReservoirElement) el).getReservoirOp().getOperationSet(
            opSetIndex);
        if (opSet == null)
          continue;
        java.util.List rules = opSet.getRules(null);
        int ruleCnt = rules.size();
        for (int j = 0; j < ruleCnt; j++) {
          OpRule rule = (OpRule) rules.get(j);
          // A control rule belongs to downRule only if its name matches and its parent has the
          // same index and downstream control location. Name alone could match rules from another
          // downstream location.
          if (rule instanceof DownstreamCntrlOpRule
              && downRule.getName() .equals(rule.getName())
              &&  downRule.getIndex() ==((DownstreamCntrlOpRule)rule).getParentRule().getIndex()
              &&  downRule.getDownstreamControlLocationID() == ((DownstreamCntrlOpRule)rule).getParentRule().getDownstreamControlLocationID()
              ){
            // Guards against adding the same reservoir twice when resList already held it on
            // entry.
            if(!resList.contains(res))
              resList.add(res);
            // One matching control rule per reservoir is enough, so the rest of its rules are not
            // scanned.
            break;
          }
        }
      }
    }
    return resList;
  }

  /**
   * Writes a begin marker, the rule identity lines, each zone, the tolerance and an end marker,
   * which is the block readFile expects. A null writer writes nothing and leaves
   * _initalizeDataString untouched.
   */
  public void writeDataToFile(BufferedWriter writer) {
    if (writer == null)
      return;

    RMAIO.fout(writer, "YieldAnalysisRuleRefBegin");
    // Rebuilt alongside the file so the in-memory text matches what was saved, apart from the
    // Tolerance and marker lines.
    _initalizeDataString = "";
     if(ruleOwner instanceof ReservoirElement){
      ReservoirElement res = (ReservoirElement) ruleOwner;
      RMAIO.fout(writer, "Reservoir=" + res.getIndex() + ":" + res.getName() );
      _initalizeDataString +=  "Reservoir=" + res.getIndex() + ":" + res.getName()+"\n";
       // The controller index lets parseInitData tell apart rules that share an index under
       // different controllers.
       RMAIO.fout(writer, "Rule=" + rule.getIndex() + ":" + rule.getName()
           + ":" + ((OpRule) rule).getController().getIndex());
      _initalizeDataString +=  "Rule=" + rule.getIndex() + ":" + rule.getName()
               + ":" + ((OpRule) rule).getController().getIndex()+"\n";
     }else if(ruleOwner instanceof DownstreamOp){
       DownstreamOpRule downRule = (DownstreamOpRule)rule;
      if(downRule!=null){
         RMAIO.fout(writer, "DownstreamRule=" + downRule.getDownstreamControlLocationID()+":"+downRule.getIndex() );
        _initalizeDataString +=  "DownstreamRule=" + downRule.getDownstreamControlLocationID()+":"+downRule.getIndex()+"\n";
      }
     }else if(ruleOwner==null && rule instanceof SystemHydropowerOpRule){
       SystemHydropowerOpRule sysHydroRule= (SystemHydropowerOpRule)rule;
       RMAIO.fout(writer, "SystemHydroRule=" + sysHydroRule.getIndex() +":"+ sysHydroRule.getName() );
       _initalizeDataString +=  "SystemHydroRule=" + sysHydroRule.getIndex()+":"+sysHydroRule.getName()+"\n";
     }else if(ruleOwner==null && rule instanceof SystemHydropowerRule){
       SystemHydropowerRule sysRule= (SystemHydropowerRule)rule;
       RMAIO.fout(writer, "SystemHydroRule=" + sysRule.getIndex() +":"+ sysRule.getName() );
       _initalizeDataString +=  "SystemHydroRule=" + sysRule.getIndex()+":"+sysRule.getName()+"\n";
     }

    for(int i=0;i<_zones.size();i++){
      StorageZoneRef zone = _zones.get(i);
      // Each zone ref writes its own line to the file and returns the text with that line
      // appended.
      _initalizeDataString = zone.writeData(writer, _initalizeDataString);
    }
    RMAIO.fout(writer,"Tolerance="+_tolerance);
    RMAIO.fout(writer, "YieldAnalysisRuleRefEnd");

  }

  /**
   * Reads lines up to and including "YieldAnalysisRuleRefEnd" into _initalizeDataString, joined by
   * newlines. Parsing into references is left to initializeData or initializeDataForCompute, since
   * no system is available here.
   */
  public  void readFile(BufferedReader reader) {
    String line;
    _initalizeDataString = new String();
    StringWriter dataWriter = new StringWriter();
    try {
      while ( (line = reader.readLine()) != null) {
        // The end marker line is appended too, so parseInitData later stops on it and marks the
        // ref initialized.
        dataWriter.getBuffer().append(line);
        if (line.startsWith("YieldAnalysisRuleRefEnd")) {
          _initalizeDataString=dataWriter.getBuffer().toString();
          return;
        }
        else if(line.startsWith("Tolerance")){
          String val = line.substring(line.indexOf('=')+1);
          setTolerence(Double.parseDouble(val));
        }
        dataWriter.getBuffer().append("\n");
      }

    }
    catch (IOException ex) {
      System.out.println("readDataFromFile:error reading FirmYieldRuleRef " + ex);
    }
    // Reached only when the stream ends with no end marker or a read fails. The partial text is
    // discarded and the ref stays uninitialized.
    _initialized = false;
    return ;
  }

  public boolean isInitialized(){
	  return _initialized;
  }
  
  /**
   * Parses the stored text against sys without consulting water accounts, so zones come only from
   * StorageZone lines. A null text is treated as empty, which still marks the ref initialized.
   */
  public void initializeData(RssSystem sys){
    if(_initalizeDataString==null)
      _initalizeDataString=new String();
    StringReader sReader = new StringReader(_initalizeDataString);
    parseInitData(sys,new BufferedReader(sReader));
  }
  
  /**
   * Parses the stored text, then for a water-account yield analysis resolves the account and
   * replaces the zones with the account set's zone refs for this rule's reservoirs.
   */
  public void initializeDataForCompute(RssAlt alt) {
    if(_initalizeDataString==null)
      _initalizeDataString=new String();
    StringReader sReader = new StringReader(_initalizeDataString);
    BufferedReader reader =new BufferedReader(sReader);

    parseInitData(alt.getSystem(), reader);

    if(alt.getYieldAnalysis()!=null && alt.getYieldAnalysis() instanceof WaterAccountYieldAnalysis){
      WaterAccountYieldAnalysis wayield = (WaterAccountYieldAnalysis)alt.getYieldAnalysis();
      WaterAccount account = wayield.getWaterAccount();
      if(account==null){
        // look the account up by its index in the alternative's account set
        int accountIndx = wayield.getWaterAccountIndex();
        java.util.List accounts = alt.getWaterAccountSet().getWaterAccounts();
        for(int i=0;i<accounts.size();i++){
          if(accountIndx == ((WaterAccount)accounts.get(i)).getIndex()){
            account= (WaterAccount)accounts.get(i);
            break;
          }
        }
      }
      // Stored even if no account matched, in which case the analysis keeps a null account.
      wayield.setWaterAccount(account);
      loadZones(alt);
    }
    // With any account set present, zones are loaded from it again. loadZones clears first, so
    // running it twice gives the same list.
    if(alt.getWaterAccountSet()!=null){
      if(alt.getYieldAnalysis()==null)
        return;
      loadZones(alt);
    }
  }


  /**
   * Gathers the rule's reservoirs from its owner, then takes every zone ref in the account set
   * whose reservoir index matches one of them. A reservoir with several refs contributes all of
   * them. A system rule with a null owner that is not a SystemHydropowerOpRule leaves the list
   * empty.
   */
  private  void loadZones(RssAlt alt){
    java.util.List<ReservoirElement> reservoirList = new ArrayList<ReservoirElement>();
    java.util.List<StorageZoneRef> accountResZoneRefs = alt.getWaterAccountSet().getResZoneRefs();
    if(getRuleOwner()instanceof ReservoirElement)
      reservoirList.add((ReservoirElement)getRuleOwner());
    else if(getRuleOwner() instanceof DownstreamOp){
      DownstreamOp dOp = (DownstreamOp)getRuleOwner();
      // Prefers the reservoirs cached on the DownstreamOp and falls back to those on the rule.
      ReservoirElement[] reservoirs = null;
      if(dOp.reservoirElements!=null)
        reservoirs = dOp.reservoirElements;
      else if(rule instanceof DownstreamOpRule ){
        reservoirs = ((DownstreamOpRule)rule).reservoirs;
      }
      for(int i=0;i<reservoirs.length;i++)
        reservoirList.add(reservoirs[i]);
    }else if(getRuleOwner() == null && getRule() instanceof SystemHydropowerOpRule){
      int[] indexes=((SystemHydropowerOpRule)getRule()).getReservoirIndexArray();
      // Only reservoirs that have a zone ref in the account set are taken, so a reservoir without
      // refs adds nothing to the list.
      for(int i=0;i<indexes.length;i++){
        for (int j = 0; j < accountResZoneRefs.size(); j++) {
          if (indexes[i] ==accountResZoneRefs.get(j).getReservoirIndex()) {
            reservoirList.add( (ReservoirElement)alt.getSystem().getElement(accountResZoneRefs.get(j).getReservoirIndex()));
            break;
          }
        }
      }
    }
    // Cleared in place rather than replaced, so a list obtained earlier from getZones sees the new
    // contents.
    _zones.clear();
    for(int i=0;i<reservoirList.size();i++){
      ReservoirElement res = reservoirList.get(i);
      for (int j = 0; j < accountResZoneRefs.size(); j++) {
        if (res.getIndex() ==accountResZoneRefs.get(j).getReservoirIndex()) {
          _zones.add(accountResZoneRefs.get(j));
        }
      }
    }
  }

  /**
   * Turns the text lines back into references against sys and rebuilds _zones. Each line is split
   * at "=" into a type and a value and dispatched on the type. Parsing stops at the end marker or
   * at the end of text, and both mark the ref initialized. A read failure leaves it uninitialized.
   */
  private  void parseInitData(RssSystem sys, BufferedReader reader) {
    String line,type,substring;
    try {
      // A new list replaces the old one, so a list obtained from getZones before parsing no longer
      // tracks this ref.
      _zones = new ArrayList<StorageZoneRef>();
      while ( (line = reader.readLine()) != null) {
        if (line.startsWith("YieldAnalysisRuleRefEnd")) {
          _initialized=true;
          return;
        }

        type= RMAIO.getType(line,"=");
        // A Reservoir line's value is "index:name". Only the index is used to find the owner, and
        // with a null sys the owner is left as it was.
        if ("Reservoir".equalsIgnoreCase(type)){
          String resStr=RMAIO.getParam(line,"=");
          type= RMAIO.getType(resStr,":");
          int index = RMAIO.parseInt(type);
          substring= RMAIO.getParam(resStr,":");
          if(sys!=null)
            ruleOwner = sys.getElement(index);
        }else if ("DownstreamRule".equalsIgnoreCase(type)){
          String ruleStr= RMAIO.getParam(line,"=");
          type= RMAIO.getType(ruleStr,":");
          int downIndex=RMAIO.parseInt(type);
          int ruleIndex=RMAIO.parseInt(RMAIO.getParam(ruleStr,":"));
          if(sys!=null){
            DownstreamOp dOp = sys.getDownstreamOp(downIndex);
            ruleOwner = dOp;
            if(dOp!=null)
              rule=dOp.getDownstreamOpRule(ruleIndex);
          }
        }else if ("Tolerance".equals(type)){
          String temp = RMAIO.getParam(line,"=");
          _tolerance = Double.parseDouble(temp);
        }else if ("Rule".equalsIgnoreCase(type)){
          String ruleStr=RMAIO.getParam(line,"=");
          StringTokenizer tokens = new StringTokenizer(ruleStr,":");

          int ruleIndex=Integer.MIN_VALUE;
          String ruleName="";
          int controllerIdx =Integer.MIN_VALUE;
          if(tokens.hasMoreTokens())
            ruleIndex=RMAIO.parseInt(tokens.nextToken());
          if(tokens.hasMoreTokens())
            ruleName=tokens.nextToken();
          if(tokens.hasMoreTokens())
            controllerIdx=RMAIO.parseInt(tokens.nextToken());

          // A Rule line resolves only when the owner is already a reservoir, which is why the
          // Reservoir line must come first in the text.
          if (ruleOwner instanceof ReservoirElement) {
            java.util.List ruleSet = ( (ReservoirElement) ruleOwner).getReservoirOp().
                getRules();
            for (int i = 0; i < ruleSet.size(); i++) {
              OpRule curRule = (OpRule) ruleSet.get(i);
              // The first match needs both the rule index and the controller index, since one
              // reservoir can hold rules with the same index under different controllers.
              if(curRule.getIndex()==ruleIndex)
                if(curRule.getController().getIndex()==controllerIdx){
                  rule = curRule;
                  break;
                }
            }
            // The name search runs only when nothing is held yet. A rule already set, for example
            // by the constructor, is kept.
            if(rule==null){
              int cnt=ruleSet.size();
              for (int i = 0; i < cnt; i++) {
                OpRule curRule = (OpRule) ruleSet.get(i);
                if(ruleName.equals(curRule.getName())){
                  rule = curRule;
                  break;
                }
              }
            }
          }
        } else if ("SystemHydroRule".equalsIgnoreCase(type)) {
          String systemHydroRuleDataString = RMAIO.getParam(line, "=");
          type = RMAIO.getType(systemHydroRuleDataString, ":");
          int index = RMAIO.parseInt(type);
          String ruleName = RMAIO.getParam(systemHydroRuleDataString, ":");
          if (sys != null) {
            rule = sys.getSystemHydropowerRule(ruleName);
            if(rule==null)
              rule = sys.getSystemHydropowerRule(index);
          }
        } else if ("StorageZone".equalsIgnoreCase(type)) {
          StorageZoneRef zone = new StorageZoneRef();
          String zoneStr = RMAIO.getParam(line, "=");
          if (zone.parseData(sys, zoneStr))
            _zones.add(zone);
        }
      }
      // Reaching the end of the text without an end marker still counts as initialized, which is
      // how text from rewriteInitString is read.
      _initialized = true;
      return;
    }
    catch (IOException ex) {
      System.out.println("readDataFromFile:error reading FirmYieldRuleRef " + ex);
      _initialized = false;
    }
  }


  /**
   * Reloads, for reporting, the arrays that outputPairedDataTS saved for this rule and run. It
   * reads the flow, storage, count and timing records in turn and returns false as soon as one
   * read fails or a record has no ordinates. Arrays loaded before that point stay filled.
   */
  public boolean initOutputArraysForReport(RssRun run){
    // Parses the saved text so the rule name in the record path and the zones are available.
    initializeData(run.getAlternative().getSystem());//get zones

    String dssOutputFile=run.getDSSOutputFile();
    String aPart="";
     String bPart="Yield Rule-" + getRuleName();
     String ePart="";
     String fPart="";
     String cPart=run.getName();
     //
    int xParam=Parameter.PARAMID_COUNT;
    int yParam=Parameter.PARAMID_FLOW;
    String eParam=Parameter.getParamString(xParam)+"-"+Parameter.getParamString(yParam);
    // The record path is "/A/B/C/D/E/F/" with B holding "Yield Rule-" plus the rule name, C
    // holding the x-y parameter pair, D and E empty, and F holding the run name. This is the same
    // path outputPairedDataTS writes.
    String fullNamePart="/"+aPart+"/"+bPart+"/"+eParam+"/"+fPart+"/"+ePart+"/"+cPart+"/";
    DSSManager dManager = run.getDSSFileManager();
    DSSIdentifier identifier=new DSSIdentifier(dssOutputFile,fullNamePart);
    PairedDataContainer pDataContainer = new PairedDataContainer();
    try{
      pDataContainer = dManager.readPairedDataContainer(identifier);
    }catch(RemoteException ex){
      return false;
    }
    // A missing record comes back without ordinates, which is treated as no stored report.
    if(pDataContainer.xOrdinates==null)
      return false;
    // The iteration count comes from this first record; the later records are read with the same
    // count.
    int cnt=pDataContainer.xOrdinates.length;
    avgAnnDemand=new double[cnt];
    demandShortage=new double[cnt];
    for(int i=0;i<cnt;i++){
      avgAnnDemand[i] = pDataContainer.yOrdinates[0][i];
      // The tolerance is the same on every ordinate, so only the first is taken.
      if(i==0)
        _tolerance = pDataContainer.yOrdinates[1][i];

      demandShortage[i] = pDataContainer.yOrdinates[2][i];
    }
    //
    yParam=Parameter.PARAMID_STOR;
    eParam=Parameter.getParamString(xParam)+"-"+Parameter.getParamString(yParam);
    fullNamePart="/"+aPart+"/"+bPart+"/"+eParam+"/"+fPart+"/"+ePart+"/"+cPart+"/";
    dManager = run.getDSSFileManager();
    identifier=new DSSIdentifier(dssOutputFile,fullNamePart);
    pDataContainer= new PairedDataContainer();
    try{
      pDataContainer=dManager.readPairedDataContainer(identifier);
    }catch(RemoteException ex){
      return false;
    }
    if(pDataContainer.xOrdinates==null)
      return false;
    simMinStorage=new double[cnt];
    for(int i=0;i<cnt;i++){
      // The storage limit and limit-plus-tolerance are constant across iterations, so only the
      // first ordinate is kept; curve 2 holds each iteration's simulated minimum.
      if(i==0){
        lowerLimStorage = pDataContainer.yOrdinates[0][i];
        lowerLimStorPlusTol = pDataContainer.yOrdinates[1][i];
      }

      simMinStorage[i] = pDataContainer.yOrdinates[2][i];
    }
    //
    yParam=Parameter.PARAMID_COUNT;
    eParam=Parameter.getParamString(xParam)+"-"+Parameter.getParamString(yParam);
    fullNamePart="/"+aPart+"/"+bPart+"/"+eParam+"/"+fPart+"/"+ePart+"/"+cPart+"/";
    dManager = run.getDSSFileManager();
    identifier=new DSSIdentifier(dssOutputFile,fullNamePart);
    pDataContainer = new PairedDataContainer();
    try{
      pDataContainer=dManager.readPairedDataContainer(identifier);
    }catch(RemoteException ex){
      return false;
    }
    if(pDataContainer.xOrdinates==null)
      return false;

    lowerDemandScale = new double[cnt];
    upperDemandScale = new double[cnt];
    bisectionRatio = new double[cnt];
    heuristicFactor1 = new double[cnt];
    heuristicFactor2 = new double[cnt];
    flowConvTest = new int[cnt];
    storageConvTest = new int[cnt];

    // The seven curves follow the order outputPairedDataTS writes: lower and upper scale,
    // bisection scale, the two heuristic factors, and the flow and storage test flags.
    for(int i=0;i<cnt;i++){
      lowerDemandScale[i] = pDataContainer.yOrdinates[0][i];
      upperDemandScale[i] = pDataContainer.yOrdinates[1][i];
      bisectionRatio[i] = pDataContainer.yOrdinates[2][i];
      heuristicFactor1[i] = pDataContainer.yOrdinates[3][i];
      heuristicFactor2[i] = pDataContainer.yOrdinates[4][i];
      // Flags and times were stored as doubles, so they are rounded back to ints.
      flowConvTest[i]=(int)Math.round(pDataContainer.yOrdinates[5][i]);
      storageConvTest[i]=(int)Math.round(pDataContainer.yOrdinates[6][i]);
    }
    //
    yParam=Parameter.PARAMID_TIMING;
    eParam=Parameter.getParamString(xParam)+"-"+Parameter.getParamString(yParam);
    fullNamePart="/"+aPart+"/"+bPart+"/"+eParam+"/"+fPart+"/"+ePart+"/"+cPart+"/";
    dManager = run.getDSSFileManager();
    identifier=new DSSIdentifier(dssOutputFile,fullNamePart);
    pDataContainer = new PairedDataContainer();
    try{
      pDataContainer=dManager.readPairedDataContainer(identifier);
    }catch(RemoteException ex){
      return false;
    }
    if(pDataContainer.xOrdinates==null)
      return false;

    startCritPeriod = new int[cnt];
    minCritPeriod = new int[cnt];
    endCritPeriod = new int[cnt];

    for(int i=0;i<cnt;i++){
      startCritPeriod[i] = (int)Math.round(pDataContainer.yOrdinates[0][i]);
      minCritPeriod[i] = (int)Math.round(pDataContainer.yOrdinates[1][i]);
      endCritPeriod[i] = (int)Math.round(pDataContainer.yOrdinates[2][i]);
    }
    return true;
  }

  /**
   * Allocates every per-iteration array with room for size iterations and fills them with missing
   * markers. It then seeds iteration 1: start scale 1, bracket 0 to 1, not yet bracketed. It must
   * run before testYieldAnalysis, which writes into these arrays, and size must be at least 1 for
   * the seeding.
   */
  public void initializeOutputArrays(int size){

    startDemandScale = new double[size];
    avgAnnDemand = new double[size];
    endDemandScale = new double[size];
    upperDemandScale = new double[size];
    lowerDemandScale = new double[size];
    isBracketed = new int[size];
    useBisection = new int[size];
    decision = new int[size];
    heuristicRatio = new double[size];
    demandShortage = new double[size];
    simMinStorage = new double[size];
    heuristicFactor1 = new double[size];
    heuristicFactor2 = new double[size];
    bisectionRatio = new double[size];
    flowConvTest = new int[size];
    flowViolationFlag = new int[size];
    storageOkFlag = new int[size];
    storageConvTest = new int[size];
    startCritPeriod = new int[size];
    minCritPeriod = new int[size];
    endCritPeriod = new int[size];

    // Missing markers: -Float.MAX_VALUE for doubles and Integer.MIN_VALUE for ints.
    // outputPairedDataTS and getTotalIterations treat the first missing startDemandScale as the
    // end of the iterations run.
    double D_MISSING=-Float.MAX_VALUE;
    int  I_MISSING=Integer.MIN_VALUE;

    for (int i=0;i<size;i++) {
        startDemandScale[i] = D_MISSING;
        avgAnnDemand[i] = D_MISSING;
        endDemandScale[i] = D_MISSING;
        upperDemandScale[i] = D_MISSING;
        lowerDemandScale[i] = D_MISSING;
        isBracketed[i] = I_MISSING;
        useBisection[i] = I_MISSING;
        decision[i] = I_MISSING;
        heuristicRatio[i] = D_MISSING;
        demandShortage[i] = D_MISSING;
        simMinStorage[i] = D_MISSING;
        heuristicFactor1[i] = D_MISSING;
        heuristicFactor2[i] = D_MISSING;
        bisectionRatio[i] = D_MISSING;
        flowConvTest[i] = I_MISSING;
        flowViolationFlag[i] = I_MISSING;
        storageOkFlag[i] = I_MISSING;
        storageConvTest[i] = I_MISSING;
        startCritPeriod[i] = I_MISSING;
        minCritPeriod[i] = I_MISSING;
        endCritPeriod[i] = I_MISSING;
    }
    startDemandScale[0] = 1;
    upperDemandScale[0] = 1;
    lowerDemandScale[0] = 0;
    isBracketed[0] = 0;

    // Recording the full size lets getTotalIterations tell this compute-mode layout from report
    // arrays, whose length comes from the stored records.
    iterationCount = size;

    // Reset because iteration 1 of testYieldAnalysis adds each zone's limit into these sums.
    lowerLimStorage = 0;
    lowerLimStorPlusTol = 0;
    storageTol = 0;
  }

  /**
   * Builds one ref per testable rule in the op sets the alternative selects. Outside report mode
   * it takes scheduled hydropower rules and system hydropower parent rules; in report mode it
   * takes downstream minimum-flow parents and release-function rules of limit type -1 or 0. Null
   * inputs give an empty list.
   */
  public static java.util.List<YieldAnalysisRuleRef> getYieldAnalysisRules(RssAlt alt, RssSystem sys,
      boolean isReportMode) {
    java.util.List<YieldAnalysisRuleRef> ruleList = new ArrayList<YieldAnalysisRuleRef>();
    if (alt == null
        || sys == null)
      return ruleList;
    java.util.List elList = sys.getElementVector();
    int cnt = elList.size();
    java.util.List<DownstreamOpRule> downRuleList = new ArrayList<DownstreamOpRule>();
    java.util.List<SystemHydropowerRule> systemRuleList = new ArrayList<SystemHydropowerRule>();
    for (int i = 0; i < cnt; i++) {
      Element el = (Element) elList.get(i);
      if (el instanceof ReservoirElement) {
        ReservoirElement res = (ReservoirElement) el;
        int opSetIndex = alt.getResOpSetSelection(el.getIndex());
        OpSet opSet = ( (ReservoirElement) el).getReservoirOp().getOperationSet(
            opSetIndex);
        if (opSet == null)
          continue;
        java.util.List rules = opSet.getRules(null);
        int ruleCnt = rules.size();
        for (int j = 0; j < ruleCnt; j++) {
          OpRule rule = (OpRule) rules.get(j);
          if (rule instanceof ScheduledHydropowerOpRule && !isReportMode) {
            ruleList.add(new YieldAnalysisRuleRef( rule, el));
          }else if(rule instanceof SystemHydropowerOpRule && !isReportMode){
            SystemHydropowerOpRule sysHydroRule=(SystemHydropowerOpRule)rule;
            SystemHydropowerRule sysRule = sysHydroRule.getParentRule();
            if(systemRuleList.contains(sysRule))
              continue;
            ruleList.add(new YieldAnalysisRuleRef(sysRule,null));
            systemRuleList.add(sysRule);
          }else if (rule instanceof DownstreamCntrlOpRule
              && isReportMode) {
            DownstreamOpRule downRule = ( (DownstreamCntrlOpRule) rule).getParentRule();
            if (downRule == null || downRuleList.contains(downRule))
              continue;
            // Only parents with limit type -1 are kept; the same value marks the minimum type in
            // getRuleTypeString.
            if (downRule.getLimitType() != -1)
              continue;
            DownstreamOp dnstreamOp = sys.getDownstreamOp(downRule.
                getDownstreamControlLocationID());
            // The system is set on both the rule and its DownstreamOp, since getLocationName,
            // getReservoirList and testYieldAnalysis read the system through them.
            downRule.setSystem(sys);
            dnstreamOp.setSystem(sys);
            ruleList.add(new YieldAnalysisRuleRef(downRule, dnstreamOp));
            downRuleList.add(downRule);
          }
          else if ( (rule instanceof ReleaseFuncOpRule)&& isReportMode) {
            ReleaseFuncOpRule relRule = (ReleaseFuncOpRule) rule;
            if (relRule.getLimitType() == -1
                || relRule.getLimitType() == 0)
              ruleList.add(new YieldAnalysisRuleRef(relRule, el));
          }
        }
      }
    }
    // The lists only served to skip duplicates within this call.
    downRuleList.clear();
    systemRuleList.clear();
    return ruleList;
  }

  /**
   * Same selection as the report and non-report modes combined, but for a single reservoir's op
   * set. Duplicates are skipped only within this op set, so calls for two reservoirs can each
   * return the same downstream or system parent.
   */
  public static java.util.List<YieldAnalysisRuleRef> getYieldAnalysisRules(
      ReservoirElement res, OpSet opSet) {
    java.util.List<YieldAnalysisRuleRef> ruleList = new ArrayList<YieldAnalysisRuleRef>();
    java.util.List<DownstreamOpRule> downRuleList = new ArrayList<DownstreamOpRule>();
    java.util.List<SystemHydropowerRule> sysRuleList = new ArrayList<SystemHydropowerRule>();
    java.util.List rules = opSet.getRules(null);
    int cnt = rules.size();
    for (int i = 0; i < cnt; i++) {
      OpRule rule = (OpRule) rules.get(i);
      if (rule instanceof ScheduledHydropowerOpRule) {
        ruleList.add(new YieldAnalysisRuleRef(rule,res));
      }else if (rule instanceof SystemHydropowerOpRule) {
        SystemHydropowerRule sysRule = ((SystemHydropowerOpRule)rule).getParentRule();
        if(sysRuleList.contains(sysRule))
          continue;
        ruleList.add(new YieldAnalysisRuleRef(sysRule, null));
        sysRuleList.add(sysRule);
      }else if (rule instanceof SystemHydropowerRule) {
        SystemHydropowerRule sysRule = ((SystemHydropowerRule)rule);
        if(sysRuleList.contains(sysRule))
          continue;
        ruleList.add(new YieldAnalysisRuleRef(sysRule, null));
        sysRuleList.add(sysRule);
      }
      else if (rule instanceof DownstreamCntrlOpRule ) {
        DownstreamOpRule downRule = ( (DownstreamCntrlOpRule) rule).getParentRule();
        if (downRule == null || downRuleList.contains(downRule))
          continue;
        if (downRule.getLimitType() != -1)
          continue;
        DownstreamOp dnstreamOp = res .getSystem().getDownstreamOp(downRule.getDownstreamControlLocationID());
        downRule.setSystem(res.getSystem());
        dnstreamOp.setSystem(res.getSystem());
        ruleList.add(new YieldAnalysisRuleRef(downRule, dnstreamOp));
        downRuleList.add(downRule);
      }
      else if ( (rule instanceof ReleaseFuncOpRule)) {
        ReleaseFuncOpRule relRule = (ReleaseFuncOpRule) rule;
        if (relRule.getLimitType() == -1
            || relRule.getLimitType() == 0)
          ruleList.add(new YieldAnalysisRuleRef(relRule, res));
      }
    }
    downRuleList.clear();
    sysRuleList.clear();
    return ruleList;
  }


  /**
   * Lists the rules a water-account yield analysis offers by default for one reservoir. This is a
   * wider set than getYieldAnalysisRules: it adds rate-change, tandem and pump rules, and gives
   * system hydropower op rules the reservoir as owner.
   */
  public static java.util.List<YieldAnalysisRuleRef> getDefaultWAYieldAnalysisRules(
      ReservoirElement res, OpSet opSet) {

    java.util.List<YieldAnalysisRuleRef> ruleList = new ArrayList<YieldAnalysisRuleRef> ();
    java.util.List rules = opSet.getRules(null);
    int cnt = rules.size();
    for (int i = 0; i < cnt; i++) {
      OpRule rule = (OpRule) rules.get(i);
      if (rule instanceof ScheduledHydropowerOpRule) {
        ruleList.add(new YieldAnalysisRuleRef(rule, res));
      }else if(rule instanceof SystemHydropowerOpRule){
        ruleList.add(new YieldAnalysisRuleRef(rule, res));
      }
      else if(rule instanceof RateChangeElevLimitOpRule){
        RateChangeElevLimitOpRule tempRule=(RateChangeElevLimitOpRule)rule;
        // Only rate-change elevation rules of type 1 and rate-change rules of type 0 are offered.
        if(tempRule.getType()==1) ruleList.add(new YieldAnalysisRuleRef(rule, res));
      }
      else if(rule instanceof RateChangeLimitOpRule){
        RateChangeLimitOpRule tempRule=(RateChangeLimitOpRule)rule;
        if(tempRule.getType()==0) ruleList.add(new YieldAnalysisRuleRef(rule, res));
      }
      else if(rule instanceof TandemOpRule){
        ruleList.add(new YieldAnalysisRuleRef(rule, res));
      }
      else if (rule instanceof DownstreamCntrlOpRule ) {
        DownstreamOpRule downRule = ( (DownstreamCntrlOpRule) rule).getParentRule();
        if (downRule == null )
          continue;
        if (downRule.getLimitType() != -1)
          continue;
        DownstreamOp dnstreamOp = res .getSystem().getDownstreamOp(downRule.getDownstreamControlLocationID());
        downRule.setSystem(res.getSystem());
        dnstreamOp.setSystem(res.getSystem());
        ruleList.add(new YieldAnalysisRuleRef(downRule, dnstreamOp));
      }
      else if ( (rule instanceof ReleaseFuncOpRule)) {
        ReleaseFuncOpRule relRule = (ReleaseFuncOpRule) rule;
        int limitType=relRule.getLimitType();
        if (limitType == -1 || limitType == 0)
          ruleList.add(new YieldAnalysisRuleRef(relRule, res));
      }
      else if(rule instanceof PumpOpRule){
        ruleList.add(new YieldAnalysisRuleRef(rule, res));
      }
    }
    return ruleList;
  }

  /**
   * Returns the first zone whose op set belongs to res, compared by identity, or null when no zone
   * matches.
   */
  public StorageZone getZoneForReservoir(ReservoirElement res){
    StorageZone selectedZone = null;
    int cnt = _zones.size();
    for (int i = 0; i < cnt; i++) {
      StorageZone zone = _zones.get(i).getStorageZone();
      ReservoirElement tempRes = zone.getOpSet().getReservoirOp().getReservoirElement();
      if(tempRes==res)
        return zone;
    }
    return null;
  }
  
  public double getTolerance() { return _tolerance;}
  
  public void setTolerence(double tol){_tolerance=tol;}

  /**
   * The year-indexed accessors take a 1-based iteration number and do not check bounds, so the
   * arrays must already be sized by initializeOutputArrays.
   */
  public void setStartDemandScale(int yearId, double scale) {
    startDemandScale[yearId - 1] = scale;
  }

  public double getStartDemandScale(int yearId) {
    return startDemandScale[yearId - 1];
  }

  public void setEndDemandScale(int yearId, double scale) {
    this.endDemandScale[yearId - 1] = scale;
  }

  public double getEndDemandScale(int yearId) {
    return endDemandScale[yearId - 1];
  }

  public void setLowerDemandScale(int yearId, double scale) {
    lowerDemandScale[yearId - 1] = scale;
  }

  public double getLowerDemandScale(int yearId) {
    return lowerDemandScale[yearId - 1];
  }

  public void setUpperDemandScale(int yearId, double scale) {
    upperDemandScale[yearId - 1] = scale;
  }

  public double getUpperDemandScale(int yearId) {
    return upperDemandScale[yearId - 1];
  }

  public void setIsBracketed(int yearId, int value) {
    isBracketed[yearId - 1] = value;
  }

  public int getIsBracketed(int yearId) {
    return isBracketed[yearId - 1];
  }

  public void setUseBisection(int yearId, int value) {
    useBisection[yearId - 1] = value;
  }

  public int getUseBisection(int yearId) {
    // Iteration 0 stands for "before the first iteration" and reads as no bisection.
    // testYieldAnalysis relies on this when it checks the previous iteration during iteration 1.
    if(yearId==0)
      return 0;
    return useBisection[yearId - 1];
  }

  /**
   * Tests one iteration's simulation against the rule. The flow test compares the rule series with
   * the target series step by step. The storage test compares each zone's storage, or the water
   * account balance, with its lower limit and guide curve. It records flags, ratios, minimum
   * storage and critical-period times for iteration yearId, stores the returned FYTEST code in
   * decision, and returns that code.
   */
  public  int testYieldAnalysis(RssRun run, RunTimeWindow window, int yearId) {
    // The text is parsed again on every first iteration, and on later ones only if the rule never
    // resolved. This keeps references and zones in step with the alternative being computed.
    if (rule == null && !isInitialized()) {
      initializeDataForCompute(run.alternative);
    } else if (yearId == 1) {
      initializeDataForCompute(run.alternative);
    }

    if (rule == null) {
      System.out.println("The Yield Analysis Rule is Null. ");
      run.alternative.getSystem().printErrorMessage("Yield Analysis Rule is Null. Please check the Yield Analysis Data in the Alternative Editor");
      // decision must already be sized, so initializeOutputArrays has to run before any iteration,
      // even one that fails.
      decision[yearId - 1] = FYTEST_RULENOTFOUND_ERROR;
      return FYTEST_RULENOTFOUND_ERROR;
    }

    RssSystem system = ((OpRule)rule).getSystem();
    DSSManager dManager = system.getDSSFileManager();

    // get simulation output from run, and save baseline average annual demand
    TSDataSet tsData = run.getRegOutputTSData();

    TSRecordProxy proxy = null;
    TSRecord demandRecord = null;
    TSRecord record = null;
    boolean isWAEstimatedRule = false;

    // For a water-account analysis the rule series is the account's own output, found under "set
    // name - account name", and the storage test later uses the account balance instead of
    // reservoir zones.
    if (system.getAlternative().getYieldAnalysis() instanceof WaterAccountYieldAnalysis) {
      isWAEstimatedRule = true;
      WaterAccount acct = ((WaterAccountYieldAnalysis)system.getAlternative().getYieldAnalysis()).getWaterAccount();
      String accountName = system.getWaterAccountSet(acct.getWaterAccountSetIndex()).getName() + " - " +
          acct.getName();

      proxy = acct.getTSRecordProxy(accountName, 194);
      record = tsData.getTSRecord(accountName, 194);
    }else{
      // System hydropower rules are refused here but can still be tested under a water-account
      // analysis.
      if (rule instanceof SystemHydropowerRule) {
        System.out.println("System hydropower rule type not supported yet.");
        run.alternative.getSystem().printErrorMessage("System hydropower rule type not supported yet.");
        decision[yearId - 1] = FYTEST_RULE_SUPPORT_ERROR;
        return FYTEST_RULE_SUPPORT_ERROR;
      }else if (rule instanceof ScheduledHydropowerOpRule) {
        proxy = ( (OpRule) rule).getTSRecordProxy(VID_PWR_ENGYREQD);
        record = tsData.getTSRecord(proxy.getName(), 59);
      }
      else if (rule instanceof DownstreamOpRule) {
        proxy = ( (OpRule) rule).getTSRecordProxy(VID_OPRULE_FLOW_SPACE);
        record = tsData.getTSRecord(proxy.getName(), 79);
      }
      else if(rule instanceof ReleaseFuncOpRule){
        // Specified-release rules (limit type 0) use the specified-release series; other limit
        // types use the minimum series.
        if( ((ReleaseFuncOpRule) rule).getLimitType()==0){
          proxy = ( (OpRule) rule).getTSRecordProxy(VID_OPRULE_SPEC);
          record = tsData.getTSRecord(proxy.getName(), 80);
        }else{
          proxy = ( (OpRule) rule).getTSRecordProxy(VID_OPRULE_MIN);
          record = tsData.getTSRecord(proxy.getName(), 82);
        }
      }
    }

    String recordPath = record.getDSSPathname();

    // The target series comes from the rule's target proxy. It is read from the DSS file named by
    // its record, and that file is used for every later read.
    TSRecordProxy targetProxy = ((OpRule) rule).getTargetTSRecordProxy();
    demandRecord = tsData.getTSRecord(targetProxy.getName(), targetProxy.
                                      getVariableId());
    String demandPath = demandRecord.getDSSPathname();

    String dssFile = demandRecord.getDSSFilename();

    DSSIdentifier recordIdentifier = new DSSIdentifier(dssFile, recordPath);
    DSSIdentifier demandIdentifier = new DSSIdentifier(dssFile, demandPath);

    DSSArrayContainer recordtsc = null;
    DSSArrayContainer demandtsc = null;

    // All reads are clipped to the run's time window, so every series covers the same steps.
    recordIdentifier.setTimeWindow(window.getStartTime(), window.getEndTime());
    demandIdentifier.setTimeWindow(window.getStartTime(), window.getEndTime());
    try {
      recordtsc = dManager.read(recordIdentifier);
      demandtsc = dManager.read(demandIdentifier);
    }
    catch (RemoteException remoteException) {
      System.out.println("TestYieldAnalysis error in dssFileManger.read " +
                         remoteException);
      decision[yearId - 1] = FYTEST_DSSREAD_ERROR;
      return FYTEST_DSSREAD_ERROR;
    }
    catch (FileNotFoundException fnfe) {
      System.out.println("TestYield Analysis error in dssFileManger.read " +
                         fnfe);
      decision[yearId - 1] = FYTEST_DSSREAD_ERROR;
      return FYTEST_DSSREAD_ERROR;
    }

    double[] recordData = recordtsc.dataArray;
    double[] demandData = demandtsc.dataArray;

    double averageAnnualDemand=0;

    // In iteration 1 the baseline is the mean of the non-missing rule values. For example, values
    // 100, missing and 140 give 120. All-missing input leaves the baseline at 0.
    if (yearId==1){
      double missingValue = -Float.MAX_VALUE;
      double totalAnnualDemand = 0;
      int validValuesCnt = 0;
      for (int i = 0; i < recordData.length; i++) {
        if (recordData[i] == missingValue)
          continue;
        validValuesCnt += 1;
        totalAnnualDemand += recordData[i];
      }
      if (validValuesCnt != 0) {
        averageAnnualDemand = totalAnnualDemand / validValuesCnt;
      }
      // For release-function rules the seasonal record's annual average replaces the mean when one
      // exists. Under a water-account analysis this applies only when the analysis holds exactly
      // one rule ref and that ref's rule is a release function.
      if(isWAEstimatedRule){
        java.util.List<YieldAnalysisRuleRef> ruleList = ((WaterAccountYieldAnalysis)system.getAlternative().getYieldAnalysis()).getYieldAnalysisRuleRefs();
        if((ruleList.size()==1) && (ruleList.get(0).getRule() instanceof ReleaseFuncOpRule)){
          SeasonalRecord avgRec= ((ReleaseFuncOpRule)rule).getSeasonalRecord();
              if(avgRec!=null)
              averageAnnualDemand=avgRec.getAnnualAverage();
        }
      }else if((rule instanceof ReleaseFuncOpRule)){
          SeasonalRecord avgRec= ((ReleaseFuncOpRule)rule).getSeasonalRecord();
           if(avgRec!=null)
              averageAnnualDemand=avgRec.getAnnualAverage();
      }
      startingAvgAnnDemand = averageAnnualDemand;
    }
    // The flow test skips the first step, or as many steps as a downstream rule routes. The
    // earliest outputs of a downstream rule come before flow from upstream can reach the control
    // point.
    int startDataIndex = 1;
    if (rule instanceof DownstreamOpRule) {
      startDataIndex = ((DownstreamOpRule)rule).getNumRouteSteps();
    }
    int violationCount = 0;
    demandShortage[yearId - 1] = 0;
    for (int i = startDataIndex; i < demandData.length; i++) {
      // A step violates when the target is below the rule value by more than the tolerance. With a
      // tolerance of 10 and a rule value of 100, a target of 85 violates and a target of 95 does
      // not, although both add a shortfall (15 and 5) to the maximum.
      if (demandData[i] < recordData[i] - _tolerance) {
        violationCount += 1;

      }

      double deficit = Math.max( (recordData[i] - demandData[i]), 0);
      demandShortage[yearId - 1] = Math.max(demandShortage[yearId - 1], deficit);

    }
    // The flow test passes (1) only when no step violated.
    if(violationCount>0)
      flowConvTest[yearId - 1] = 0;
    else
      flowConvTest[yearId - 1] = 1;

    java.util.List zones=null;
    int cnt;
    // A water-account analysis makes one pass with the account series and never reads the zone
    // list.
    if(isWAEstimatedRule){
      cnt=1;
    }else{
       zones=getZones();
       cnt = zones.size();
    }
    if (cnt < 1) {
      System.out.println("The Yield Analysis Rule " + rule.getName() +
                         " was not found in any reservoirs.");
      run.alternative.getSystem().printErrorMessage("The Yield Analysis Rule " + rule.getName() +
                         " was not found in any reservoirs. Please check the Yield Analysis Data in the Alternative Editor");
      decision[yearId - 1] = FYTEST_RULENOTFOUND_ERROR;
      return FYTEST_RULENOTFOUND_ERROR;
    }
    // Across zones, belowMinCount keeps the largest below-limit count and abvMinCount the smallest
    // near-limit count. The two ratio slots keep the largest per-zone minimum fulfil ratio and the
    // largest per-zone excess ratio respectively. The sentinel starting values mean "no zone yet".
    int belowMinCount = Integer.MIN_VALUE;
    int abvMinCount = Integer.MAX_VALUE;
    double maxConstraintViolationRatio = Double.NEGATIVE_INFINITY;
    double minConstraintFulfillRatio = Double.NEGATIVE_INFINITY;
    // Reset because minimum storage is summed over zones, and the flags are only raised further
    // down.
    simMinStorage[yearId - 1] = 0;
    flowViolationFlag[yearId - 1] = 0;
    storageOkFlag[yearId - 1] = 0;
    storageConvTest[yearId - 1] = 0;
    for (int k = 0; k < cnt; k++) {

      // Zone placement is checked once, in iteration 1 for reservoir zones; getUseBisection(0)
      // always returns 0, so the last condition holds then.
      if (yearId == 1 && !isWAEstimatedRule && getUseBisection(yearId - 1) == 0) {
        StorageZone ruleZone = ( (StorageZoneRef)zones.get(k)).getStorageZone();
        if (ruleZone == null) {
          System.out.println("The Yield Analysis Rule " + rule.getName() +
                             " has a Null Zone Specification.");
          run.alternative.getSystem().printErrorMessage("The Yield Analysis Rule " + rule.getName() +
                             " has a Null Zone Specification. Please check the Yield Analysis Data in the Alternative Editor");
          decision[yearId - 1] = FYTEST_RULENOTFOUND_ERROR;
          return FYTEST_RULENOTFOUND_ERROR;
        }
        ReservoirElement ruleRes = ruleZone.getReservoirElement();
        OpSet opSet = ruleZone.getOpSet();
        double ruleElevation = ruleZone.getFirstElevation();
        Vector vec = opSet.getZoneVector();
        for (int i = 0; i < vec.size(); i++) {
          // loop over other zones
          StorageZone curZone = (StorageZone) vec.get(i);
          // The inactive zone is left out of the placement check.
          if ("Inactive".equals(curZone.getName()))
            continue;
          java.util.List curRules = new ArrayList();
          curZone.getPrimaryRules(curRules);
          boolean ruleFound = false;
          for (int j = 0; j < curRules.size(); j++) {
            String ruleName = ( (OpRule) curRules.get(j)).getName();
            if (rule.getName().equals(ruleName))
              ruleFound = true;
          }
          double curZoneFirstElevation = curZone.getFirstElevation();
          // The rule must be a primary rule of every zone lying above its own zone's first
          // elevation. It must be absent from every zone at or below it, including its own zone,
          // since an equal elevation takes the else branch. For example, with zones at 1200, 1100
          // (the rule zone) and 1000, the rule must appear in 1200 and in neither 1100 nor 1000.
          if (curZoneFirstElevation - ruleElevation > Double.MIN_VALUE) {
            if (!ruleFound) {
              System.out.println("The yield analysis rule " + rule.getName() +
                  " in reservoir " + ruleRes.getName() +
                  " is absent from zone " + curZone.getName() +
                  " which is above the upper limit of the yield analysis rule zone " +
                  ruleZone.getName());
              run.alternative.getSystem().printErrorMessage("The yield analysis rule " + rule.getName() +
                  " in reservoir " + ruleRes.getName() +
                  " is absent from zone " + curZone.getName() +
                  " which is above the upper limit of the yield analysis rule zone " +
                  ruleZone.getName() + ". Please add " + rule.getName() + " to the " + curZone.getName() + " zone and rerun the simulation.");
              decision[yearId - 1] = FYTEST_RULEINZONE_ERROR;
              return FYTEST_RULEINZONE_ERROR;
            }
            continue;
          }
          else {
            if (ruleFound) {
              System.out.println("The yield analysis rule " + rule.getName() +
                  " in reservoir " + ruleRes.getName() +
                  " is present in zone " + curZone.getName() +
                  " which is below the upper limit of the yield analysis rule zone " +
                  ruleZone.getName());
              run.alternative.getSystem().printErrorMessage("The yield analysis rule " + rule.getName() +
                  " in reservoir " + ruleRes.getName() +
                  " is present in zone " + curZone.getName() +
                  " which is below the upper limit of the yield analysis rule zone " +
                  ruleZone.getName() + ". Please remove " + rule.getName() + " from the " + curZone.getName() + " zone and rerun the simulation.");
              decision[yearId - 1] = FYTEST_RULEINZONE_ERROR;
              return FYTEST_RULEINZONE_ERROR;
            }
            continue;
          }
        }
      }

      //get rule elevation and reservoir so that we can compare storages
      double[] storageData=null;
      double[] lowLimitData=null;
      double[] guideLimitData=null;
      int[] dateTimes=null;
      double[] accountData = null;
      double[] accountLimitData = null;

      if(!isWAEstimatedRule){
      StorageZone zone = ( (StorageZoneRef) zones.get(k)).getStorageZone();
      ReservoirElement res = zone.getReservoirElement();
      OpSet opSet = zone.getOpSet();
       // Reads the reservoir's simulated storage, the rule zone's lower-limit storage and the
       // guide-curve zone's limit for the same window. The loop below assumes the three series
       // align step by step.
       proxy = res.getStorageFunction().getTSRecordProxy(VID_POOL_STOR);
      record = tsData.getTSRecord(proxy.getName(), 11);
      String resSimStorage = record.getDSSPathname();
      proxy = opSet.getTSRecordProxy(opSet.getFullZoneName(zone), 78);
      record = tsData.getTSRecord(proxy.getName(), 78);
      String lowerLimit = record.getDSSPathname();
      StorageZone guideZone = opSet.getGuideCurveZone();
      proxy=  guideZone.getOpSet().getTSRecordProxy(opSet.getFullZoneName(guideZone),78);
      record = tsData.getTSRecord(proxy.getName(), 78);
      String guideLimit = record.getDSSPathname();
      DSSIdentifier resStorageId = new DSSIdentifier(dssFile, resSimStorage);
      DSSIdentifier zoneIdentifier = new DSSIdentifier(dssFile, lowerLimit);
      DSSIdentifier guideIdentifier = new DSSIdentifier(dssFile, guideLimit);
      DSSArrayContainer resStorageTsc = null;
      DSSArrayContainer zoneTsc = null;
      DSSArrayContainer guideTsc = null;
      resStorageId.setTimeWindow(window.getStartTime(), window.getEndTime());
      zoneIdentifier.setTimeWindow(window.getStartTime(), window.getEndTime());
      guideIdentifier.setTimeWindow(window.getStartTime(), window.getEndTime());

      try {
        resStorageTsc = dManager.read(resStorageId);
        zoneTsc = dManager.read(zoneIdentifier);
        guideTsc = dManager.read(guideIdentifier);
      }
      catch (RemoteException remoteException) {
        System.out.println("TestYieldAnalysis error in dssFileManger.read " +
                           remoteException);
        decision[yearId - 1] = FYTEST_DSSREAD_ERROR;
        return FYTEST_DSSREAD_ERROR;
      }
      catch (FileNotFoundException fnfe) {
        System.out.println("TestYieldAnalysis error in  dssFileManger.read " +
                           fnfe);
        decision[yearId - 1] = FYTEST_DSSREAD_ERROR;
        return FYTEST_DSSREAD_ERROR;
      }
      storageData = resStorageTsc.dataArray;
      lowLimitData = zoneTsc.dataArray;
      guideLimitData=guideTsc.dataArray;
      dateTimes = resStorageTsc.timeArray;
      }else{
        // For a water account, the balance plays the part of storage and the account limit the
        // part of the guide curve. The lower limit is taken as zero.
        WaterAccount acct = ((WaterAccountYieldAnalysis)system.getAlternative().getYieldAnalysis()).getWaterAccount();
        String accountName = system.getWaterAccountSet(acct.getWaterAccountSetIndex()).getName() + " - " +
            acct.getName();

        proxy = acct.getTSRecordProxy(accountName, 190);
        record = tsData.getTSRecord(accountName, 190);
        String accountDSSPath = record.getDSSPathname();
        proxy = acct.getTSRecordProxy(accountName, 191);
        record = tsData.getTSRecord(accountName, 191);
        String accountLimitDSSPath = record.getDSSPathname();

        DSSIdentifier accountIdentifier = new DSSIdentifier(dssFile,
            accountDSSPath);
        DSSIdentifier accountLimitIdentifier = new DSSIdentifier(dssFile,
            accountLimitDSSPath);
        DSSArrayContainer accountTsc = null;
        DSSArrayContainer accountLimitTsc = null;
        accountIdentifier.setTimeWindow(window.getStartTime(), window.getEndTime());
        accountLimitIdentifier.setTimeWindow(window.getStartTime(),
            window.getEndTime());
        try {
          accountTsc = dManager.read(accountIdentifier);
          accountLimitTsc = dManager.read(
              accountLimitIdentifier);
        }
        catch (RemoteException remoteException) {
          System.out.println("TestYieldAnalysis error in dssFileManger.read " +
                             remoteException);
          decision[yearId - 1] = FYTEST_DSSREAD_ERROR;
          return FYTEST_DSSREAD_ERROR;
        }
        catch (FileNotFoundException fnfe) {
          System.out.println("TestYieldAnalysis error in  dssFileManger.read " +
                             fnfe);
          decision[yearId - 1] = FYTEST_DSSREAD_ERROR;
          return FYTEST_DSSREAD_ERROR;
        }
         accountData = accountTsc.dataArray;
        accountLimitData = accountLimitTsc.dataArray;
        dateTimes = accountTsc.timeArray;
      }

      // The storage limits shown in the report are built in iteration 1 only. Each zone adds its
      // lowest non-missing lower limit, and its own tolerance on top of that for the
      // plus-tolerance line. If every value is missing, the minimum stays at positive infinity.
      if (yearId == 1) {
        if(!isWAEstimatedRule){
          double minFactor=Double.POSITIVE_INFINITY;
          for(int i=0;i<lowLimitData.length;i++){
            if(lowLimitData[i]==-Float.MAX_VALUE)
              continue;
            minFactor=Math.min(minFactor,lowLimitData[i]);
          }
          lowerLimStorage += minFactor;
          lowerLimStorPlusTol += (minFactor + ( (StorageZoneRef) zones.get(k)).getTolerance());
          storageTol += ((StorageZoneRef) zones.get(k)).getTolerance();
        }else{
          lowerLimStorage =0;
          lowerLimStorPlusTol = ((WaterAccountYieldAnalysis)system.getAlternative().getYieldAnalysis()).getTolerence();
          storageTol = ((WaterAccountYieldAnalysis)system.getAlternative().getYieldAnalysis()).getTolerence();
        }
      }
      // For a downstream rule, this reservoir's maximum routing lag, rounded to whole steps,
      // offsets the rule and target series. A release is then matched with the flow it causes
      // downstream.
      int deltaTRouting = 0;
      if(!isWAEstimatedRule){
        if (rule instanceof DownstreamOpRule) {
          StorageZone curZone = ((StorageZoneRef) zones.get(k)).getStorageZone();
          ReservoirElement res = curZone.getReservoirElement();
          DownstreamOpRule myDOpRule = (DownstreamOpRule) rule;
          startDataIndex = myDOpRule.getNumRouteSteps();
          int deltaTRoutingIdx = -1;
          for (int i = 0; i < myDOpRule.reservoirs.length; i++) {
            if (myDOpRule.reservoirs[i] == res) {
              deltaTRoutingIdx = i;
              break;
            }
          }
          deltaTRouting = Math.round((float) myDOpRule.maxDLags[deltaTRoutingIdx]);
        }
      }
      int periodLength;
      if(!isWAEstimatedRule){
        periodLength= storageData.length;
      }else{
          periodLength=accountData.length;
      }

      int numberPeriodsStorageUnderMin = 0;
      int numberPeriodsStorageOverMin = 0;

      int canSkipMaxConstraints = 1;
      double minFulfillRatio = Double.POSITIVE_INFINITY;
      double maxViolationRatio = Double.NEGATIVE_INFINITY;
      double maxRuleReleases = 0;
      double excessRelease = 0;
      // A fixed band of 10 storage units. Storage must fall more than this below the lower limit
      // to count as under it, and must be at least this far below the guide curve to count as
      // drawn down.
      double demandReduction = 10;
      double minStorage = Double.MAX_VALUE;

      // Times are DSS time values taken from the storage or account series, later shown through
      // formatDate.
      int drawdownStart = 0; // dss time
      int timeStart = 0; // dss time
      int timeMinStorage = 0; // dss time
      int timeEnd = 0; // dss time
      boolean minFound = false;
      double[] tandemExcess=null;
      if(!isWAEstimatedRule )
      tandemExcess=getTandemStorage(run,window,dateTimes.length);

      for (int i = startDataIndex; i < periodLength; i++) {

        if(!isWAEstimatedRule){
            // Counts steps more than the band below the lower limit. Storage 2980 under a limit of
            // 3000 does not count; 2985 minus 5 more, at 2985 under a limit of 3000 plus... only
            // storage below 2990 counts when the limit is 3000.
            if (storageData[i] < (lowLimitData[i] - demandReduction))
            numberPeriodsStorageUnderMin++;
        }else{
                if(accountData[i] < (0 - demandReduction))
                  numberPeriodsStorageUnderMin++;
        }
        if(!isWAEstimatedRule){
          // Counts steps where storage is at or below the lower limit plus the zone tolerance, so
          // a zone that never comes within tolerance of its limit counts 0.
          if (storageData[i] <= (lowLimitData[i] + ((StorageZoneRef) zones.get(k)).getTolerance())) {
            numberPeriodsStorageOverMin++;
          }
        }else{
          if(accountData[i] <= ((WaterAccountYieldAnalysis)system.getAlternative().getYieldAnalysis()).getTolerence())
             numberPeriodsStorageOverMin++;
      }

        // distance of storage below the guide curve limit
        double storageReq;
        if(!isWAEstimatedRule)
          storageReq=guideLimitData[i] - storageData[i];
        else
          storageReq=accountLimitData[i]-accountData[i];

       boolean nearGuideCurve;
       // While storage is within the band of the guide curve, the drawdown totals restart and the
       // drawdown start moves to this step. If the previous step was drawn down and a minimum was
       // found, the critical period ends there.
       if (storageReq >= demandReduction) {
         // storage is drawn down below the guide curve
         nearGuideCurve = false;
        }else {
          // storage is at the guide curve: restart the drawdown accumulation
          nearGuideCurve = true;
          maxRuleReleases = 0;
          excessRelease = 0;
          drawdownStart = dateTimes[i];
          double lastPeriodReq;
          if(!isWAEstimatedRule)
            lastPeriodReq=guideLimitData[i - 1] - storageData[i - 1];
          else
            lastPeriodReq=accountLimitData[i - 1] - accountData[i - 1];
          if (lastPeriodReq >= demandReduction && minFound) {
            timeEnd = dateTimes[i - 1];
            minFound = false;
          }
        }
        // While drawn down, rule values are accumulated as volume using the step length in seconds
        // and the Storage.DSDT_TO_Q conversion. Steps whose lagged index would pass the end of the
        // series are left out.
        if (!nearGuideCurve && i < periodLength - deltaTRouting) {
          maxRuleReleases += recordData[i + deltaTRouting] * window.getTimeStepSeconds()
              / Storage.DSDT_TO_Q;
          excessRelease += Math.max( (recordData[i + deltaTRouting] -
                                      demandData[i + deltaTRouting]), 0) * window.getTimeStepSeconds()
              / Storage.DSDT_TO_Q;
          double thisAvgUnmetDemand;
          if(!isWAEstimatedRule){
            // Storage available above the lower limit, plus any tandem excess. For example, 5000
            // storage over a 3000 limit against 4000 accumulated rule volume gives a ratio of 0.5,
            // and the smallest such ratio over the drawdown is kept.
            thisAvgUnmetDemand=storageData[i] - lowLimitData[i];
            if (tandemExcess!= null) {
            thisAvgUnmetDemand +=tandemExcess[i];
            }
          }else
            thisAvgUnmetDemand=accountData[i];

          minFulfillRatio = Math.min(minFulfillRatio,
              thisAvgUnmetDemand / maxRuleReleases);
          // The share of accumulated rule volume that the target failed to meet, kept at its
          // largest.
          maxViolationRatio = Math.max(maxViolationRatio,
              excessRelease / maxRuleReleases);
        }
      if(!isWAEstimatedRule){
      // The overall minimum keeps the drawdown start in force when it occurred, so the critical
      // period runs from that start through the minimum.
      if (storageData[i] < minStorage) {
           minStorage = storageData[i];
           timeMinStorage = dateTimes[i];
           timeStart = drawdownStart;
           minFound = true;
           }
        
      }else{
          if (accountData[i] < minStorage) {
           minStorage = accountData[i];
           timeMinStorage = dateTimes[i];
           timeStart = drawdownStart;
           minFound = true;
          }
      }
      }


      // If storage never returned to the guide curve after its minimum, the critical period is
      // taken to end at the last step.
      if (timeEnd < timeStart) {
        timeEnd = dateTimes[periodLength - 1];

      }
      if (numberPeriodsStorageUnderMin>belowMinCount){
        belowMinCount = numberPeriodsStorageUnderMin; // get max
      }
      if (numberPeriodsStorageOverMin < abvMinCount) {
        abvMinCount = numberPeriodsStorageOverMin; // get min
      }
      if (minFulfillRatio != Double.POSITIVE_INFINITY && minFulfillRatio > maxConstraintViolationRatio){
        maxConstraintViolationRatio = minFulfillRatio;
      }

      if (maxViolationRatio != Double.NEGATIVE_INFINITY && maxViolationRatio > minConstraintFulfillRatio){
        minConstraintFulfillRatio = maxViolationRatio;
      }
      // Minimum storage is summed over zones, so the report compares it with the summed lower
      // limits.
      simMinStorage[yearId - 1] += minStorage;

      // Each zone overwrites the critical-period times, so the last zone's times remain.
      startCritPeriod[yearId - 1] = timeStart;
      minCritPeriod[yearId - 1] = timeMinStorage;
      endCritPeriod[yearId - 1] = timeEnd;
    }

    // Storage passes only when no zone fell more than the band below its limit and every zone came
    // within tolerance of its limit at least once.
    if (belowMinCount > 0) {
      flowViolationFlag[yearId - 1] = 1;
    }
    if (abvMinCount > 0) {
      storageOkFlag[yearId - 1] = 1;
    }
    if (flowViolationFlag[yearId - 1] == 1 || storageOkFlag[yearId - 1] != 1) {
      storageConvTest[yearId - 1] = 0;
    }
    else {
      storageConvTest[yearId - 1] = 1;
    }

    // -1 marks a factor with no drawdown data in any zone.
    if (maxConstraintViolationRatio != Double.NEGATIVE_INFINITY) {
        heuristicFactor1[yearId - 1] = 1 + maxConstraintViolationRatio;
    }
    else {
        heuristicFactor1[yearId - 1] = -1;
    }
    if (minConstraintFulfillRatio != Double.NEGATIVE_INFINITY) {
      heuristicFactor2[yearId - 1] = 1 - minConstraintFulfillRatio;
    }
    else {
      heuristicFactor2[yearId - 1] = -1;
    }

    // With flow violations, a downstream rule whose zones never came near their limits is told to
    // raise demand. Any other rule, or any downstream rule whose zones did come near their limits,
    // fails.
    if (violationCount > 0) {
      if (abvMinCount >= 1 || !(rule instanceof DownstreamOpRule)) {
        heuristicRatio[yearId - 1] =  1 - minConstraintFulfillRatio;
        decision[yearId - 1] = FYTEST_RULEFAIL;
        return FYTEST_RULEFAIL;
      }
      else {
        heuristicRatio[yearId - 1] = 1+ maxConstraintViolationRatio;
        decision[yearId - 1] = FYTEST_INCR_DEMAND;
        return FYTEST_INCR_DEMAND;
      }
    }
    else {
      // Without flow violations, a zone that never came within tolerance of its limit means demand
      // can rise. The ratio is 1 plus the largest fulfil ratio, or 2 when no drawdown gave a
      // ratio.
      if (abvMinCount < 1) {
        if (maxConstraintViolationRatio != Double.NEGATIVE_INFINITY) {
          heuristicRatio[yearId - 1] = 1 + maxConstraintViolationRatio;
          decision[yearId - 1] = FYTEST_INCR_DEMAND;
          return FYTEST_INCR_DEMAND;
        }
        else{
          heuristicRatio[yearId - 1] = 2;
          decision[yearId - 1] = FYTEST_INCR_DEMAND;
          return FYTEST_INCR_DEMAND;
        }
      }

      // More than one step under the lower limit means demand must fall. For example,
      // belowMinCount 2 returns FYTEST_DECR_DEMAND, while belowMinCount 1 with abvMinCount 3
      // converges.
      if (belowMinCount > 1) {
        heuristicRatio[yearId - 1] = 1 + maxConstraintViolationRatio;
        decision[yearId - 1] = FYTEST_DECR_DEMAND;
        return FYTEST_DECR_DEMAND;
      }
      heuristicRatio[yearId - 1] = 1;
      decision[yearId - 1] = FYTEST_CONVERGE;
      return FYTEST_CONVERGE;
    }
  }
  
  
  /**
   * Sums, step by step, how far other reservoirs' storage sits above the zone just before the one
   * holding a tandem rule that points at one of this ref's reservoirs. Reservoirs that are
   * themselves among the zone reservoirs are skipped. It returns null when no such link exists or
   * a read fails.
   */
  private double[] getTandemStorage(RssRun run,RunTimeWindow window,int array_size){
 
    Vector els = run.getAlternative().getSystem().getElementVector();
    boolean anyTandemFound = false;
    StorageZone lowerTandemZone = null;
    ReservoirElement tandemRes=null;
    OpSet resOp = null;
    double []tandemExcess = new double[array_size];
    
    for (int i=0;i<array_size;i++)
       tandemExcess[i]=0;
    
    for (int i = 0; i < els.size(); i++) {
      Element el = (Element) els.get(i);
      if (el instanceof ReservoirElement) {
          ReservoirElement re = (ReservoirElement) el;
          OpSet op = re.getReservoirOp().getActiveOpSet();
          boolean foundTandem=false;
          boolean foundresource = false;
          // A reservoir that carries one of this ref's zones is already counted directly, so it is
          // not treated as a tandem partner.
          for(int j=0;j<_zones.size();j++){
              int resIdx=_zones.get(j).getStorageZone().getOpSet().getReservoirOp().getReservoirElement().getIndex();
              if (re.getIndex() == resIdx) {
                foundresource=true;
              }
          }
          if(foundresource)
              continue;
          Vector zones = op.getSortedZoneVector(true);
          // Scanning starts at the second sorted zone, because the zone before the matching one is
          // used as the limit.
          for(int j=1;j<zones.size();j++){
              
              StorageZone tmpZone = (StorageZone) zones.get(j);
              int zoneIdx = tmpZone.getIndex();
              java.util.List rules=    new ArrayList();
              tmpZone.getRules(rules);
              
              if(rules.size()==0)
                  continue;
              
                int k=0;
                while( k<rules.size()){
                    if(rules.get(k) instanceof TandemOpRule){
                        int tandemReservoirIdx=((TandemOpRule)rules.get(k)).getTandemReservoir().getIndex();
                        
                        for(int l=0;l<_zones.size();l++){
                            int resIdx=_zones.get(l).getStorageZone().getOpSet().getReservoirOp().getReservoirElement().getIndex();
                                if (tandemReservoirIdx == resIdx) {
                                    foundTandem = true;
                                    anyTandemFound = true;
                                    // Records only the first tandem link for this reservoir; the
                                    // breaks that follow stop the scan of its zones.
                                    lowerTandemZone = (StorageZone) zones.get(j - 1);
                                    tandemRes = re;
                                    resOp = op;
                                    break;
                            }
                        }
                    }
                    if(foundTandem){
                        break;
                    }
                    k++;
                }
                if(foundTandem){
                    break;
                }
          }
                    
          if(foundTandem){
            DSSManager dManager = run.getAlternative().getSystem().getDSSFileManager();

            TSDataSet rundate = run.getRegOutputTSData();
            // Reads the limit of the zone before the tandem zone and the partner reservoir's
            // storage over the run window.
            TSRecordProxy newRecordProxy = resOp.getTSRecordProxy(resOp.getFullZoneName(
                    lowerTandemZone), 78);
            TSRecord record = rundate.getTSRecord(newRecordProxy.getName(), 78);
            String storLimitPath = record.getDSSPathname();

            //get storage at tandem
            TSRecordProxy tandemResStorProxy = tandemRes.getStorageFunction().getTSRecordProxy(VID_POOL_STOR);
            TSRecord tandemResStorRecord = rundate.getTSRecord(tandemResStorProxy.getName(), 11);
            String tandemResStor = tandemResStorRecord.getDSSPathname();
            String dssFile = tandemResStorRecord.getDSSFilename();

            DSSIdentifier zidentifier = new DSSIdentifier(dssFile, storLimitPath);
            DSSIdentifier zsrvidentifier = new DSSIdentifier(dssFile, tandemResStor);

            DSSArrayContainer zeroZoneTsc=null;
            DSSArrayContainer zeroTandemTsc=null;
            zidentifier.setTimeWindow(window.getStartTime(), window.getEndTime());
            zsrvidentifier.setTimeWindow(window.getStartTime(), window.getEndTime());
            try {
              zeroZoneTsc = dManager.read(zidentifier);
              zeroTandemTsc = dManager.read(zsrvidentifier);
            }
            catch (RemoteException remoteException) {
              System.out.println("DSS read error in YieldAnalysisRuleRef.getTandemStorage");
              return null;
            }
            catch (FileNotFoundException fnfe) {
              System.out.println("DSS read error in YieldAnalysisRuleRef.getTandemStorage");
              return null;
            }

            double[] zeroZoneData = null;
            double[] zeroTandemData= null;
            zeroZoneData=  zeroZoneTsc.dataArray;
            zeroTandemData=zeroTandemTsc.dataArray;

            for(int j=0;j<zeroZoneData.length;j++){
                // Only storage above that limit counts. Storage 1200 over a limit of 1000 adds
                // 200, and storage below the limit adds 0.
                tandemExcess[j]+=Math.max(zeroTandemData[j]-zeroZoneData[j],0 );
            }
          }
      }
    }
    
    if(anyTandemFound){
      return tandemExcess;
    }
    return null;
    
  }
  

  /**
   * Writes this rule's per-iteration results as four paired-data records against iteration number:
   * demand, storage, search-control and critical-period timing. initOutputArraysForReport reads
   * the same records back. Write failures are only logged.
   */
  public  void outputPairedDataTS(int array_size, RssRun run){
    // The iterations run are those before the first missing start scale. For example, with 20
    // slots and four iterations filled, 4 ordinates are written, at x = 1 to 4.
    int nonMissing=iterationCount;
    for(int i=0;i<iterationCount;i++){
      if(startDemandScale[i]==-Float.MAX_VALUE){
        nonMissing=i;
        break;
      }
    }
    int xParam=Parameter.PARAMID_COUNT;
    //
    double[] xOrdinates = new double[nonMissing];
    for(int i=0;i<iterationCount;i++){
        if(startDemandScale[i]==-Float.MAX_VALUE)
          break;
        xOrdinates[i]=i+1.0;
    }
    String aPart="";
    String bPart="Yield Rule-" + getRuleName();
    String ePart="";
    String fPart="";
    String cPart=run.getName();
    //
     boolean isWAYield=false;
     if(run.getAlternative().getYieldAnalysis() instanceof
             WaterAccountYieldAnalysis)
       isWAYield=true;
    PairedDataContainer pDataContainer = new PairedDataContainer();

    // The y parameter is power for scheduled hydropower rules and flow for all others.
    int curves=3;
    int yParam=Parameter.PARAMID_POWER;
    if(!(rule instanceof ScheduledHydropowerOpRule))
      yParam=Parameter.PARAMID_FLOW;

    double[][] yOrdinates=new double[curves][nonMissing];
    String[] labels = new String[curves];
    for (int i=0;i<iterationCount;i++){
      if(startDemandScale[i]==-Float.MAX_VALUE)
        break;
      // Average annual demand is derived here, not during the test: the baseline times the
      // iteration's start scale. For example, a scale of 0.8 on a baseline of 120 gives 96.
      avgAnnDemand[i] = startDemandScale[i] * startingAvgAnnDemand;
      if(rule instanceof
         ScheduledHydropowerOpRule){
          // Hydropower values are further divided by 24.
          avgAnnDemand[i] /= 24.;
      }
      yOrdinates[0][i] = avgAnnDemand[i];
      yOrdinates[1][i] = _tolerance;
      yOrdinates[2][i] = demandShortage[i];
    }
    labels[0] = "Average Annual Demand";
    labels[1] = "Rule Tolerance";
    labels[2] = "Maximum Demand Shortage";
    pDataContainer.yOrdinates = yOrdinates;
    pDataContainer.labels = labels;
    pDataContainer.xOrdinates = xOrdinates;
    pDataContainer.numberOrdinates = nonMissing;
    pDataContainer.numberCurves = curves;
    pDataContainer.xparameter = Parameter.getParamString(xParam);
    pDataContainer.xunits = Parameter.getUnitsStringForSystem(xParam,
        run.getAlternative().getUnitSystem());
    pDataContainer.yparameter = Parameter.getParamString(yParam);
    pDataContainer.yunits = Parameter.getUnitsStringForSystem(yParam,
        run.getAlternative().getUnitSystem());
    pDataContainer.labelsUsed = true;
    String ePathPart = Parameter.getParamString(xParam)+"-"+Parameter.getParamString(yParam);
    // Path layout matches the one read by initOutputArraysForReport: empty A, D and E parts,
    // "Yield Rule-" plus the rule name in B, the parameter pair in C, and the run name in F.
    String fullNamePart="/"+aPart+"/"+bPart+"/"+ePathPart+"/"+ePart+"/"+fPart+"/"+cPart+"/";
    pDataContainer.fullName = fullNamePart;

    pDataContainer.fileName=run.getDSSOutputFile();
    int cntInt = -1;
    try {
      // A thrown exception and a negative count both leave cntInt negative, so either failure is
      // logged.
      cntInt = run.getDSSFileManager().write(pDataContainer);
    }
    catch (Exception ex) {
      System.out.println("Failed to save data set: " + pDataContainer.fullName);
    }
    if (cntInt < 0) {
      System.out.println("Failed to save data set: " + pDataContainer.fullName);
    }

    pDataContainer = new PairedDataContainer();
    yParam = Parameter.PARAMID_STOR;
    curves = 3;
    yOrdinates = new double[curves][nonMissing];
    labels = new String[curves];
      for (int i = 0; i < iterationCount; i++) {
          if (startDemandScale[i] == -Float.MAX_VALUE) break;
          yOrdinates[0][i] = lowerLimStorage;
          yOrdinates[1][i] = lowerLimStorPlusTol;
          // A water-account analysis plots the account limits, 0 and its tolerance, instead of the
          // reservoir storage sums.
          if (isWAYield) {
              yOrdinates[0][i] = 0;
              yOrdinates[1][i] = ((WaterAccountYieldAnalysis)run.getAlternative().getYieldAnalysis()).getTolerence();
          }
          yOrdinates[2][i] = simMinStorage[i];
      }
      labels[0] = "Lower Limit of Con Pool";
      labels[1] = "Lower Limit of Con Pool + Storage Tolerance";
      labels[2] = "Simulated Minimum Storage";
    pDataContainer.yOrdinates = yOrdinates;
    pDataContainer.labels = labels;
    pDataContainer.xOrdinates = xOrdinates;
    pDataContainer.numberOrdinates = nonMissing;
    pDataContainer.numberCurves = curves;
    pDataContainer.xparameter = Parameter.getParamString(xParam);
    pDataContainer.xunits = Parameter.getUnitsStringForSystem(xParam,
        run.getAlternative().getUnitSystem());
    pDataContainer.yparameter = Parameter.getParamString(yParam);
    pDataContainer.yunits = Parameter.getUnitsStringForSystem(yParam,
        run.getAlternative().getUnitSystem());
    pDataContainer.labelsUsed = true;
    ePathPart = Parameter.getParamString(xParam)+"-"+Parameter.getParamString(yParam);
    fullNamePart="/"+aPart+"/"+bPart+"/"+ePathPart+"/"+ePart+"/"+fPart+"/"+cPart+"/";
    pDataContainer.fullName = fullNamePart;

    pDataContainer.fileName=run.getDSSOutputFile();
     cntInt = -1;
    try {
      cntInt = run.getDSSFileManager().write(pDataContainer);
    }
    catch (Exception ex) {
      System.out.println("Failed to save data set: " + pDataContainer.fullName);
    }
    if (cntInt < 0) {
      System.out.println("Failed to save data set: " + pDataContainer.fullName);
    }

    //
    pDataContainer = new PairedDataContainer();
    xParam=Parameter.PARAMID_COUNT;
    curves=7;
    yOrdinates=new double[curves][nonMissing];
    labels = new String[curves];

    for (int i =0;i<iterationCount; i++) {
      if(startDemandScale[i]== -Float.MAX_VALUE)
        break;
      yOrdinates[0][i] = lowerDemandScale[i];
      // The upper scale is written as missing until the search has bracketed the answer; this
      // changes the stored array.
      if(isBracketed[i]==0)
        upperDemandScale[i]= -Float.MAX_VALUE;
      yOrdinates[1][i] = upperDemandScale[i];
      // The bisection and heuristic arrays are rebuilt here from the previous iteration's choice,
      // replacing what testYieldAnalysis stored. Iteration 1 gets a bisection scale of 1. After a
      // bisection step, the new start scale is shown. Otherwise the previous heuristic ratio goes
      // to factor 1 when above 1 and to factor 2 when not.
      bisectionRatio[i] = -Float.MAX_VALUE;
      heuristicFactor1[i] = -Float.MAX_VALUE;
      heuristicFactor2[i] = -Float.MAX_VALUE;
      if (i == 0)
        bisectionRatio[i] = 1;
      else if (useBisection[i - 1] == 1)
        bisectionRatio[i] = startDemandScale[i];
      else if (heuristicRatio[i - 1] > 1)
        heuristicFactor1[i] = heuristicRatio[i - 1];
      else
        heuristicFactor2[i] = heuristicRatio[i - 1];
      //
      yOrdinates[2][i] = bisectionRatio[i];
      yOrdinates[3][i] = heuristicFactor1[i];
      yOrdinates[4][i] = heuristicFactor2[i];
      yOrdinates[5][i] = flowConvTest[i];
      // Goes through getStorageConvTest, which takes a 1-based index and checks it against
      // getTotalIterations.
      Boolean isOk=getStorageConvTest(i+1);
      if(isOk)
        yOrdinates[6][i] =1;
      else
        yOrdinates[6][i] = 0;
    }
    labels[0] = "Demand Scale Minimum Limit";
    labels[1] = "Demand Scale Maximum Limit";
    labels[2] = "Bisection Demand Scale";
    labels[3] = "Heuristic Factor 1";
    labels[4] = "Heuristic Factor 2";
    labels[5] = "Flow Convergence Test";
    labels[6] = "Storage Convergence Test";

    pDataContainer.yOrdinates = yOrdinates;
    pDataContainer.labels = labels;
    pDataContainer.xOrdinates = xOrdinates;
    pDataContainer.numberOrdinates = nonMissing;
    pDataContainer.numberCurves = curves;
    pDataContainer.xparameter = Parameter.getParamString(xParam);
    pDataContainer.xunits = Parameter.getUnitsStringForSystem(xParam,
        run.getAlternative().getUnitSystem());
    // Every curve here is a count or a ratio, so both axes use the count parameter.
    pDataContainer.yparameter = Parameter.getParamString(xParam);
    pDataContainer.yunits = Parameter.getUnitsStringForSystem(xParam,
        run.getAlternative().getUnitSystem());
    pDataContainer.labelsUsed = true;
    ePathPart = Parameter.getParamString(xParam)+"-"+Parameter.getParamString(xParam);
    fullNamePart="/"+aPart+"/"+bPart+"/"+ePathPart+"/"+ePart+"/"+fPart+"/"+cPart+"/";
    pDataContainer.fullName = fullNamePart;
    pDataContainer.fileName=run.getDSSOutputFile();
    cntInt = -1;
    try {
      cntInt = run.getDSSFileManager().write(pDataContainer);
    }catch (Exception ex) {
      System.out.println("Failed to save data set: " + pDataContainer.fullName);
    }
    if (cntInt < 0) {
          System.out.println("Failed to save data set: " + pDataContainer.fullName);
     }
    pDataContainer = new PairedDataContainer();
    yParam=Parameter.PARAMID_TIMING;
    curves=3;
    yOrdinates=new double[curves][nonMissing];
    labels = new String[curves];

    for (int i = 0; i < iterationCount; i++) {
      if(startDemandScale[i]==-Float.MAX_VALUE)
        break;

      yOrdinates[0][i] = startCritPeriod[i];
      yOrdinates[1][i] = minCritPeriod[i];
      yOrdinates[2][i] = endCritPeriod[i];

    }
    labels[0] = "Critical Period Start";
    labels[1] = "Critical Period Minimum";
    labels[2] = "Critical Period End";

    pDataContainer.yOrdinates = yOrdinates;
    pDataContainer.labels = labels;
    pDataContainer.xOrdinates = xOrdinates;
    pDataContainer.numberOrdinates = nonMissing;
    pDataContainer.numberCurves = curves;
    pDataContainer.xparameter = Parameter.getParamString(xParam);
    pDataContainer.xunits = Parameter.getUnitsStringForSystem(xParam,
        run.getAlternative().getUnitSystem());
    pDataContainer.yparameter = Parameter.getParamString(yParam);
    pDataContainer.yunits = Parameter.getUnitsStringForSystem(yParam,
        run.getAlternative().getUnitSystem());
    pDataContainer.labelsUsed = true;
    ePathPart = Parameter.getParamString(xParam)+"-"+Parameter.getParamString(yParam);
    fullNamePart="/"+aPart+"/"+bPart+"/"+ePathPart+"/"+ePart+"/"+fPart+"/"+cPart+"/";
    pDataContainer.fullName = fullNamePart;
    pDataContainer.fileName=run.getDSSOutputFile();
    cntInt = -1;
    try {
      cntInt = run.getDSSFileManager().write(pDataContainer);
    }
    catch (Exception ex) {
      System.out.println("Failed to save data set: " + pDataContainer.fullName);
    }
    if (cntInt < 0) {
      System.out.println("Failed to save data set: " + pDataContainer.fullName);
    }
 }

  /**
   * Returns Integer.MIN_VALUE before any arrays exist. If avgAnnDemand's length differs from
   * iterationCount, as after a report load, it returns that length. Otherwise it counts iterations
   * up to the first missing start scale. For example, 20 slots with three filled gives 3.
   */
  public int getTotalIterations(){
    if(avgAnnDemand==null)
      return Integer.MIN_VALUE;
    int maxVal=avgAnnDemand.length;
    if(maxVal!=iterationCount)
      return maxVal;
    int cnt=0;
    for(int i=0;i<iterationCount;i++){
      if(startDemandScale[i]== -Float.MAX_VALUE)
        break;
      cnt+=1;
    }
    return cnt;
  }

  /**
   * The report getters take a 1-based iteration and return null outside 1 to getTotalIterations.
   */
  public Double getMinFactor(int iteration ){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return lowerDemandScale[iteration-1];
  }

  public Double getMaxFactor(int iteration ){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return upperDemandScale[iteration-1];
  }
  public Double getBisectionRatio(int iteration ){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return bisectionRatio[iteration-1];
  }
  public Double getHeuristicFactor1(int iteration ){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return heuristicFactor1[iteration-1];
  }
  public Double getHeuristicFactor2(int iteration ){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return heuristicFactor2[iteration-1];
  }
  public Double getAvgAnnDemand(int iteration ){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return avgAnnDemand[iteration-1];
  }

  /**
   * The storage totals have no iteration index and hold whatever the last compute or report load
   * left.
   */
  public Double getStartingAvgAnnDemand(){
    return startingAvgAnnDemand;
  }

  public Double getLowerLimStorage(){
    return lowerLimStorage;
  }

  public Double getSimMinStorage(int iteration){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return simMinStorage[iteration-1];
  }
  public Double getLowerLimStorPlusTol(){
    return lowerLimStorPlusTol;
  }
  public Double getStorageTol(){
    return storageTol;
  }
  public Boolean getStorageConvTest(int iteration){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    if(storageConvTest[iteration-1]==1)return true;
    else return false;
  }
  public Double getDemandShortage(int iteration){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return demandShortage[iteration-1];
  }
  public Boolean getFlowConvTest(int iteration){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    if(flowConvTest[iteration-1]==1) return true;
    else return false;
  }
  
  public String getStartCritDate(int iteration){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return formatDate(startCritPeriod[iteration-1]);
  }

  public String getMinCritDate(int iteration){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return formatDate(minCritPeriod[iteration-1]);
  }

  public String getEndCritDate(int iteration){
    if(iteration <1 || iteration >getTotalIterations() )
      return null;
    return formatDate(endCritPeriod[iteration-1]);
  }
  /**
   * Converts a stored DSS time value through HecTime and formats it with date style 4.
   */
  private String formatDate(int jjjj){
    HecTime time = new HecTime();
    time.set(jjjj);
    String dateStr= time.date(4);
    return dateStr;
  }


  /**
   * Unlike the report getters, these take a 1-based index with no range check.
   */
  public int getDecision(int idx) { return decision[idx-1]; }

  public void setDecision(int idx, int dec) {
    decision[idx-1] = dec;
  }

  public double getHeuristicRatio(int idx) {
    return heuristicRatio[idx - 1];
   }

   public void setHeuristicRatio(int idx, double ratio) {
    heuristicRatio[idx-1] = ratio;
   }

  /**
   * Checks a specified-release rule. It returns 1 at the first step, from the second on, where the
   * target exceeds the rule value by more than the tolerance, and 0 if none does. It returns -1 if
   * either read fails. For example, with a tolerance of 10, a rule value of 50 and a target of 61,
   * it returns 1.
   */
  public int checkSpecRelFirmYield(RssRun run, RunTimeWindow window){
    RssSystem system = ((OpRule)rule).getSystem();
    DSSManager dManager = system.getDSSFileManager();

    // get simulation output from run
    TSDataSet tsData = run.getRegOutputTSData();

    TSRecordProxy proxy = null, demandProxy = null;
    TSRecord record = null,  demandRecord = null;

     proxy = ((OpRule) rule).getTSRecordProxy(VID_OPRULE_SPEC);
      record = tsData.getTSRecord(proxy.getName(), 80);

    String recordPath = record.getDSSPathname();

    TSRecordProxy targetProxy = ((OpRule) rule).getTargetTSRecordProxy();
    demandRecord = tsData.getTSRecord(targetProxy.getName(), targetProxy.
                                      getVariableId());
    String demandPath = demandRecord.getDSSPathname();

    String dssFile = demandRecord.getDSSFilename();

    DSSIdentifier recordIdentifier = new DSSIdentifier(dssFile, recordPath);
    DSSIdentifier demandIdentifier = new DSSIdentifier(dssFile, demandPath);

    DSSArrayContainer recordtsc = null;
    DSSArrayContainer demandtsc = null;

    recordIdentifier.setTimeWindow(window.getStartTime(), window.getEndTime());
    demandIdentifier.setTimeWindow(window.getStartTime(), window.getEndTime());
    try {
      recordtsc = dManager.read(recordIdentifier);
      demandtsc = dManager.read(demandIdentifier);
    }
    catch (RemoteException remoteException) {
      System.out.println("CheckSpecRelFirmYield has error in dssFileManger.read " +
                         remoteException);
      return -1;
    }
    catch (FileNotFoundException fnfe) {
      System.out.println("CheckSpecRelFirmYield has in dssFileManger.read " +
                         fnfe);
      return -1;
    }
    double[] recordData = recordtsc.dataArray;
    double[] demandData = demandtsc.dataArray;

    for (int i = 1; i < demandData.length; i++) {
      if (demandData[i] > (recordData[i] + _tolerance))
        return 1;
    }
    return 0;
  }
  
  @Override
  public String toString(){
    // Shows the location name, which can be null for rule types that getLocationName does not
    // cover.
    return getLocationName();
  }
  
  /**
   * Copies the entries into the existing list and into the stored lines, which a save and a
   * compute parse the zones from again. getZones returns that live list.
   */
  public void setZones(java.util.List<StorageZoneRef> zones){
    _zones.clear();
    _zones.addAll(zones);
    rewriteInitString();
  }
  
  /**
   * Returns the live list, so callers that change it also change this ref's zones without updating
   * the stored text.
   */
  public java.util.List<StorageZoneRef> getZones(){
    return _zones;
  }
  
  /**
   * Re-points the rule and owner at the alternative's system, then lets each zone ref update
   * itself for that alternative.
   */
  public void initCompute(RssAlt alt){
    resolveRule(alt);
    if (_zones != null) {
      int sz = _zones.size();
      for (int i = 0; i < sz; i++)
        _zones.get(i).updateZone(alt);
    }
  }
  
  /**
   * Refs without a rule or owner are left as they are. Because of this, system hydropower refs
   * built with a null owner are not re-resolved here.
   */
  private void resolveRule(RssAlt alt){
    // re-resolve the rule and owner references against the alternative's system
    if(rule==null || ruleOwner==null)
      return;
    if (rule instanceof SystemHydropowerRule) {
      String ruleName = ((SystemHydropowerRule) rule).getName();
      int idx = ((SystemHydropowerRule) rule).getIndex();

      rule = alt.getSystem().getSystemHydropowerRule(ruleName);
      if (rule == null)
        rule = alt.getSystem().getSystemHydropowerRule(idx);
    }
    else if(rule instanceof DownstreamOpRule){
      // A downstream rule is found again through its control location and index, and the owner
      // becomes the matching DownstreamOp, or null if that location is gone.
      int systemIdx = ((DownstreamOpRule) rule).getDownstreamControlLocationID();
      int ruleIdx = ((DownstreamOpRule) rule).getIndex();
      DownstreamOp dOp = alt.getSystem().getDownstreamOp(systemIdx);
      ruleOwner = dOp;
      if (dOp != null)
        rule = dOp.getDownstreamOpRule(ruleIdx);
    }
    else if(rule instanceof OpRule && ruleOwner instanceof ReservoirElement){
      ReservoirElement res = (ReservoirElement)ruleOwner;
      // Looks the rule up by index among the owner's rules, replacing the held object with the
      // rule of that index in the current system.
      int ruleIdx = ((OpRule) rule).getIndex();
      String ruleName = ((OpRule) rule).getName();
      java.util.List options = res.getReservoirOp().getRules();
      for(int i=0;i<options.size();i++){
        OpRule newRule =(OpRule)options.get(i);
        if (newRule.getIndex() == ruleIdx) {
          rule = newRule;
          break;
        }
      }
      if(rule==null){
         for(int i=0;i<options.size();i++){
          OpRule newRule =(OpRule)options.get(i);
          if (ruleName.equals(newRule.getName())) {
            rule = newRule;
            break;
          }
         }
      }
    }
  }


  /**
   * Object.clone copies fields shallowly, so the copy shares the zone list, the rule and owner
   * references and the per-iteration arrays. Before the text is copied, this object's text is
   * rebuilt when it has zones.
   */
  @Override
  public Object clone(){
    YieldAnalysisRuleRef ref=null;
    try{
      ref=(YieldAnalysisRuleRef)super.clone();
      if(getZones().size()>0)
        rewriteInitString();
      ref._initalizeDataString=_initalizeDataString;
      ref._tolerance=_tolerance;
    }catch(CloneNotSupportedException ex){
      System.out.println(ex);
    }
    return ref;
  }


  
  /**
   * Rebuilds the text lines from the current references and zones in the order parseInitData
   * expects, with the owner line before the rule line. No Tolerance line or end marker is written,
   * so parsing this text ends at the end of the text.
   */
  public void rewriteInitString(){
    _initalizeDataString="";
    if(ruleOwner instanceof ReservoirElement){
         ReservoirElement res = (ReservoirElement) ruleOwner;
         _initalizeDataString += "Reservoir=" + res.getIndex() + ":" + res.getName()+"\n";
         // OpRules also record their controller index, which parseInitData uses to choose between
         // rules with the same index.
         if(rule instanceof OpRule)
           _initalizeDataString +=  "Rule=" + rule.getIndex() + ":" + rule.getName()
                  + ":" + ((OpRule) rule).getController().getIndex()+"\n";
         else
           _initalizeDataString +=  "Rule=" + rule.getIndex() + ":" + rule.getName()+"\n";


    }else if(ruleOwner instanceof DownstreamOp){
      DownstreamOpRule downRule = (DownstreamOpRule)rule;
      DownstreamOp  dOp =  (DownstreamOp)ruleOwner;
     if(downRule!=null){
       _initalizeDataString +=  "DownstreamRule=" + downRule.getDownstreamControlLocationID()+":"+downRule.getIndex()+"\n";

     }
    }else if(ruleOwner instanceof DivertedOutletElement){
        DivertedOutletElement diversion = (DivertedOutletElement)ruleOwner;
        _initalizeDataString +=  "Diversion=" + diversion.getIndex()+":"+diversion.getName()+"\n";
         _initalizeDataString +=  "Rule=" + rule.getIndex() + ":" + rule.getName()+"\n";
    }else if(ruleOwner==null && rule instanceof SystemHydropowerOpRule){
      // An op rule of a system hydropower rule is stored as its parent, so parsing restores the
      // system-level rule.
      SystemHydropowerOpRule hydroRule= (SystemHydropowerOpRule)rule;
       SystemHydropowerRule sysHydroRule= hydroRule.getParentRule();
       _initalizeDataString +=  "SystemHydroRule=" + sysHydroRule.getIndex()+":"+sysHydroRule.getName()+"\n";
   }else if(ruleOwner==null && rule instanceof SystemHydropowerRule){
       SystemHydropowerRule hydroRule= (SystemHydropowerRule)rule;
       SystemHydropowerRule sysHydroRule= hydroRule;
       _initalizeDataString +=  "SystemHydroRule=" + sysHydroRule.getIndex()+":"+sysHydroRule.getName()+"\n";
   }
    

    for(int i=0;i<_zones.size();i++){
      StorageZoneRef zone = _zones.get(i);
      // Each zone ref appends its own line and returns the extended text.
      _initalizeDataString = zone.writeInitString(_initalizeDataString);
    }
  }

  /**
   * Reads the given field reflectively from this object, returning null when access is refused.
   */
  public Object getFieldObject(Field field) {
    Object fn = null;
    try {
      fn = field.get(this);
    } catch (IllegalAccessException ex) {
      fn = null;
    }
    return fn;
  }

  /**
   * Writes value into the given field reflectively. It returns false when access is refused or the
   * value does not fit the field's type, and true otherwise.
   */
  public boolean setFieldObject(Field field, Object value) {
    try {
      field.set(this, value);
    } catch (IllegalAccessException ex) {
      return false;
    } catch (IllegalArgumentException ex) {
      return false;
    }
    return true;
  }
}
