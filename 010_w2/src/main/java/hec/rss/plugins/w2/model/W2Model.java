package hec.rss.plugins.w2.model;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.heclib.util.HecTime;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.ProcessOutput;
import hec.lang.NamedType;
import hec.lang.UserId;
import hec.rss.plugins.w2.io.DssOutput;
import hec.util.XMLUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * This class stores information about a W2 model.
 */
public class W2Model extends NamedType implements Cloneable {
  private static final String PARSER_EXE = "control_file_read_write.exe";

  private final static String TABLE_FILE = "table_inflows_outflows.opt";
  public static final String SELECTIVE_WITHDRAWAL_FILE = "w2_selective.npt";

  /**
   * Indicates the control file (relative to the alternative working directory of this
   * w2 model).
   */
  private String _controlFilename;

  /**
   * The completed path of the executable the should be started for this alternative.
   */
  private String _w2Exe;

  /**
   * The mapping of W2 elements to DSS records for the inflow and outflows.
   */
  private List<W2DssConnection> _dssMapping = new ArrayList<W2DssConnection>();

  /**
   * The fish group and min max data for habitat volume.
   */
  private HabitatData _habitatVolumeData;

  /**
   * Flag indicating if Habitat Volume will be run (-even if control file is set to not run it)
   */
  private boolean _runHabitatVolume;

  /**
   * The Selective withdrawal temperature target data.
   */
  private SelectiveWithdrawalData _selWithdrawalData;

  /**
   * Flag indicating if Selective Withdrawal will be run (-even if control file is set to not run it)
   */
  private boolean _runSelWithdrawal;
  
  /**
   * The mapping of W2 output files to varying ressim time series records
   */
  private List<W2OutputConnection> _tsrMapping = new ArrayList<W2OutputConnection>();

  /**
   * The mapping of W2 output files to varying ressim profile records
   */
  private List<W2OutputConnection> _profileMapping = new ArrayList<W2OutputConnection>();

  /**
   * The mapping of boundary conditions
   */
  private List<W2BcConnection> _bcMapping = new ArrayList<W2BcConnection>();

  /**
   * The data for W2 restart file and output frequencies.
   */
  private W2RestartInfo _restartInfo;

  /**
   * Set to change the restart options.
   */
  private boolean _changeRestartOptions = false;
  /**
   * The W2 altnerative associated with this model.
   */
  private W2Alt _alt;

  /**
   * Flag indicating if BC batch file should be run.
   */
  private boolean _runBCBatchFile;

  /**
   * Flag indicating if DssOutFile should be run.
   */
  private boolean _runDssOut;

  /**
   * A flag indicating whether or not this model should be executed.
   */
  private boolean _execute = true;

  /**
   * Flag indicating if W Habitat_C_Computation is set to ON in control file. This variable is loaded
   * by Scanning Control File in method scanControlFile().
   */
  private boolean _w2HabitatC_On = false;

  /**
   * Flag indicating if W2_selective_C is set to ON in control file. This variable is loaded
   * by Scanning Control File in method scanControlFile().
   */
  private boolean _w2SelectC_On = false;
  private String _miscellLine = "";
  private Map<String, DssOutData> _dssOutDataMap = new HashMap<String, DssOutData>();

  public W2Model(W2Alt alt) {
    super((String) null);
    _alt = alt;
  }

  public void setControlFilename(String controlFile) {
    _controlFilename = controlFile;
  }

  /**
   * Returns the control file for this model. This file is relative to the alt folder.
   * @return
   */
  public String getControlFilename() {
    return _controlFilename;
  }

  /**
   * @return The completed path of the executable the should be started for this alternative.
   */
  public String getW2Exe() {
    return _w2Exe;
  }

  /**
   * @param exe The completed path of the executable the should be started for this alternative.
   */
  public void setW2Exe(String exe) {
    _w2Exe = exe;
  }

  public void setDssMapping(List<W2DssConnection> dssMapping) {
    _dssMapping.clear();
    // Passing null empties the mapping.
    if (dssMapping == null) {
      return;
    }

    _dssMapping.addAll(dssMapping);
  }


  /**
   * @return a NEW list of DssMapping objects. or an empty list if none are defined.
   */
  public List<W2DssConnection> getDssMapping() {
    // A new list is returned so that callers can change it without touching the model. The
    // connection objects inside are shared, not copied.
    List<W2DssConnection> l = new ArrayList<W2DssConnection>();
    l.addAll(_dssMapping);
    return l;
  }

  /**
   * Looks up the DssOut data for the given W2 output file.
   * 
   * @param location
   * @return the matching data, or null if the dssout file could not be read or has no entry
   */
  public DssOutData getUserLabelForW2File(String location, String w2optFilename) {
    // The DssOut data is read from dssout.npt the first time a label is sought.

    if (_dssOutDataMap.isEmpty()) {
      // this is the first time we are seeking a label. read the DssOut file.
      if (!readDssOutFile()) {
        // something went wrong with reading. assume it's never going to work.
        return null;
      }

      if (_dssOutDataMap.isEmpty()) {
        // we tried to read it, but got nothing.
        return null;
      }
    }
    
    String userLabel;
    // Returns null when the name has no entry.
    DssOutData dssOutData = _dssOutDataMap.get(w2optFilename);
    
    userLabel = "";
    return dssOutData;

  }

  // Fills the DssOut data map from dssout.npt in the control file directory.
  private boolean readDssOutFile() {
    if ((_controlFilename == null) || (_controlFilename.length() == 0))
      return false;

    String path = getControlFilename();
    path = _alt.makeAbsolutePath(path);
    String controlDir = RMAIO.getDirectoryFromPath(path);
    // The file is always named dssout.npt and sits in the same directory as the control file.
    String dssOutFile = controlDir.concat("/").concat("dssout.npt");
    if (dssOutFile.length() < 1)
      return false;

    RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();


    try {
      if (!fm.fileExists(dssOutFile)) {
        return false; // file doesn't exist
      }

      Identifier id = new Identifier(dssOutFile);
      Identifier openId = fm.openFile(UserId.getUserId(), id);
      if (openId == null)
        return false;

      DssOutput dssOutput = new DssOutput(openId);
      if (!dssOutput.readDssOutFile())
        return false;

      List<DssOutData> dssData = dssOutput.getDssOutData();
      for (int i = 0; i < dssData.size(); i++) {
        DssOutData data = dssData.get(i);

        // hashed on "W2:" plus the upper-cased opt file name
        String optFilename = data.getOptFile();
        // Keys are "W2:" plus the upper-cased opt file name; for example, "tsr_1.opt" is stored
        // under "W2:TSR_1.OPT". Callers of getUserLabelForW2File must pass a name in this exact
        // form, because the lookup is an exact match. Duplicate opt files keep the last entry
        // read.
        optFilename = "W2:" + optFilename.toUpperCase();
        _dssOutDataMap.put(optFilename, data);
      }
    } catch (java.rmi.RemoteException e) {
      System.out.println("DssOutFile:failed: RemoteException " + e);
      return false;
    }
    return true;
  }


  /**
   * Returns the default directory in which data should be found/saved for this model.
   * @return
   */
  public String getDefaultDirectory() {
    String path = getControlFilename();
    path = _alt.makeAbsolutePath(path);
    String controlDir = RMAIO.getDirectoryFromPath(path);
    return controlDir;
  }

  public void clearDssOutDataList() {
    _dssOutDataMap.clear();
  }


  public void setHabitatData(HabitatData habitatData) {
    _habitatVolumeData = habitatData;
  }

  public HabitatData getHabitatData() {
    return _habitatVolumeData;
  }



  public void setSelectiveWithdrawalData(SelectiveWithdrawalData selWithdrawalData) {
    _selWithdrawalData = selWithdrawalData;
  }


  public SelectiveWithdrawalData getSelectiveWithdrawalData() {
    return _selWithdrawalData;
  }


  public void setRestartInfo(W2RestartInfo restartInfo) {
    _restartInfo = restartInfo;
  }

  public W2RestartInfo getRestartInfo() {
    return _restartInfo;
  }

  /**
   * Set to TRUE to write the restart options into the control file (W2 Restart Control), FALSE
   * to leave the control file's restart cards as they are.
   * @param change
   */
  public void setChangeRestartOptions(boolean change) {
    _changeRestartOptions = change;
  }

  public boolean shouldChangeRestartOptions() {
    return _changeRestartOptions;
  }

  public boolean saveData(Element listElement) {
    Element elem = new Element("W2Model");

    listElement.addContent(elem);

    if ((_name != null) && (_name.length() > 0)) {
      elem.setAttribute("Name", _name);
    }

    if ((_controlFilename != null) && (_controlFilename.length() > 0))
      elem.setAttribute("ControlFile", _controlFilename);

    if (_w2Exe != null) {
      elem.setAttribute("W2Exe", _w2Exe);
    }
    
    elem.setAttribute("ShouldExecute", String.valueOf(_execute));
    elem.setAttribute("RunBCBatchFile", String.valueOf(_runBCBatchFile));
    elem.setAttribute("RunDssOut", String.valueOf(_runDssOut));
    elem.setAttribute("RunHabitatVolume", String.valueOf(_runHabitatVolume));
    elem.setAttribute("RunSelectiveWithdrawal", String.valueOf(_runSelWithdrawal));
    elem.setAttribute("ChangeRestartOptions", String.valueOf(_changeRestartOptions));

    
    Element dssMapping = new Element("W2ResSimConnectivity");

    elem.addContent(dssMapping);

    for (int i = 0; i < _dssMapping.size(); i++) {
      W2DssConnection mapping = _dssMapping.get(i);
      Element child = new Element("DssMapping");
      child.setAttribute("w2Name", mapping.getW2Name());
      child.setAttribute("w2File", mapping.getW2File());
      child.setAttribute("tSName", mapping.getRssTscName());
      child.setAttribute("varId", String.valueOf(mapping.getVarId()));
      child.setAttribute("param", mapping.getParam());
      if (mapping.getFlowType() != null) {
        child.setAttribute("flowType", mapping.getFlowType());
      }

      child.setAttribute("flowIndex", String.valueOf(mapping.getFlowIndex()));
      child.setAttribute("flowCount", String.valueOf(mapping.getFlowCount()));

      dssMapping.addContent(child);
    }


    if (_habitatVolumeData != null) {
      Element habitatMapping = new Element("W2HabitatVolume");

      // Save the Habitat Output File
      elem.setAttribute("HabitatOutputFile", _habitatVolumeData.getOptFile());

      elem.addContent(habitatMapping);

      List<FishGroup> fishGroupList = _habitatVolumeData.getFishGroupList();
      for (int i = 0; i < fishGroupList.size(); i++) {
        FishGroup fishGroup = fishGroupList.get(i);
        Element child = new Element("FishGroup");
        child.setAttribute("groupName", fishGroup.getGroupName());
        child.setAttribute("minTemp", String.valueOf(fishGroup.getMinTemp()));
        child.setAttribute("maxTemp", String.valueOf(fishGroup.getMaxTemp()));
        child.setAttribute("minDO", String.valueOf(fishGroup.getMinDO()));
        habitatMapping.addContent(child);
      }
    }

    // write out selective withdrawal data
    if (_selWithdrawalData != null) {
      Element selWithdrawalData = new Element("W2SelectiveWithdrawal");
      elem.addContent(selWithdrawalData);
      double temp = _selWithdrawalData.getTargetTemperature();
      selWithdrawalData.setAttribute("targetTemp", String.valueOf(temp));
    }


    if (_tsrMapping != null) {
      Element tsrMapping = new Element("W2TsrMapping");
      elem.addContent(tsrMapping);

      for (int i = 0; i < _tsrMapping.size(); i++) {
        W2OutputConnection w2Out = _tsrMapping.get(i);
        Element child = new Element("W2OutputConnection");

        child.setAttribute("w2File", w2Out.getW2File());
        child.setAttribute("resSimName", w2Out.getResSimName());
        child.setAttribute("userName", w2Out.getUserName());

        tsrMapping.addContent(child);
      }
    }
    
    if (_profileMapping != null) {
      Element profileMapping = new Element("W2ProfileMapping");
      elem.addContent(profileMapping);

      for (int i = 0; i < _profileMapping.size(); i++) {
        W2OutputConnection w2Out = _profileMapping.get(i);
        Element child = new Element("W2OutputConnection");

        child.setAttribute("w2File", w2Out.getW2File());
        child.setAttribute("resSimName", w2Out.getResSimName());
        child.setAttribute("userName", w2Out.getUserName());

        profileMapping.addContent(child);
      }
    }

    if (_bcMapping != null) {
      Element bcMapping = new Element("W2BcMapping");
      elem.addContent(bcMapping);

      for (int i = 0; i < _bcMapping.size(); i++) {
        W2BcConnection w2bc = _bcMapping.get(i);
        Element child = new Element("W2BcConnection");

        child.setAttribute("w2Element", w2bc.getW2ElementName());
        child.setAttribute("bcType", String.valueOf(w2bc.getBcType()));
        child.setAttribute("downstreamFile", w2bc.getW2DownstreamFile());
        child.setAttribute("upstreamFile", w2bc.getW2UpstreamFile());

        bcMapping.addContent(child);
      }
    }

    if (_restartInfo != null) {
      Element restartInfoData = new Element("W2RestartInfo");
      elem.addContent(restartInfoData);
      restartInfoData.setAttribute("UseRestartFile", String.valueOf(_restartInfo.shouldInputRestartFile()));
      restartInfoData.setAttribute("RestartInputFile", _restartInfo.getInputRestartFilename());
      restartInfoData.setAttribute("WriteRestartFile", String.valueOf(_restartInfo.shouldWriteRestartFile()));

      // Save the output records;
      List<DateTimeFrequencyRecord> recList = _restartInfo.getOutputRecordsList();
      for (int i = 0; i < recList.size(); i++) {
        DateTimeFrequencyRecord rec = recList.get(i);
        Element child = new Element("DateTimeFreqRec");
        // The date is written in HecTime format 104. loadData parses it back with HecTime(String,
        // 1).
        HecTime htime = rec.hecTime;
        String dateStr = htime.dateAndTime(104);
        child.setAttribute("dateTime", dateStr);
        child.setAttribute("freq", String.valueOf(rec.frequency));
        restartInfoData.addContent(child);
      }

    }

    return true;
  }

  public boolean loadData(Element myElem) {
    if (!"W2Model".equals(myElem.getName())) {
      return false;
    }

    String cFile = myElem.getAttributeValue("ControlFile");
    _controlFilename = cFile;

    String name = myElem.getAttributeValue("Name");
    if (name != null) {
      _name = name;
    }

    String w2Exe = myElem.getAttributeValue("W2Exe");

    if (w2Exe != null) {
      _w2Exe = w2Exe;
    }

    _runBCBatchFile = XMLUtilities.getAttributeValueAsBoolean(myElem, "RunBCBatchFile", _runBCBatchFile);
    _runDssOut = XMLUtilities.getAttributeValueAsBoolean(myElem, "RunDssOut", _runDssOut);
    
    // An attribute that is missing defaults to true for execute, habitat volume and selective
    // withdrawal. The BC batch and DssOut flags keep their current values instead.
    _execute = XMLUtilities.getAttributeValueAsBoolean(myElem, "ShouldExecute", true); 
    _runHabitatVolume = XMLUtilities.getAttributeValueAsBoolean(myElem, "RunHabitatVolume", true);
    _runSelWithdrawal = XMLUtilities.getAttributeValueAsBoolean(myElem, "RunSelectiveWithdrawal",true);
    _changeRestartOptions = XMLUtilities.getAttributeValueAsBoolean(myElem, "ChangeRestartOptions", false);

    Element dssMapping = myElem.getChild("W2ResSimConnectivity");
    if (dssMapping != null) {
      List kids = dssMapping.getChildren();
      for (int i = 0; i < kids.size(); i++) {
        Element kid = (Element) kids.get(i);
        if ("DssMapping".equals(kid.getName())) {
          String w2Name = kid.getAttributeValue("w2Name");
          String w2File = kid.getAttributeValue("w2File");
          String tsName = kid.getAttributeValue("tSName");
          int varId = RMAIO.parseInt(kid.getAttributeValue("varId"));
          String param = kid.getAttributeValue("param");
          String flowType = kid.getAttributeValue("flowType");
          // A missing flowIndex becomes -1 and a missing flowCount becomes 0. A missing varId goes
          // through the one-argument parseInt.
          int flowIndex = RMAIO.parseInt(kid.getAttributeValue("flowIndex"), -1);
          int flowCount = RMAIO.parseInt(kid.getAttributeValue("flowCount"), 0);

          W2DssConnection mapping = new W2DssConnection(w2Name, w2File, tsName, param, varId, flowType, flowIndex,
              flowCount);
          // DSS mappings are appended without clearing the list first, unlike the tsr, profile and
          // bc lists below. Loading twice into the same model therefore duplicates the DSS
          // entries.
          _dssMapping.add(mapping);
        }
      }
    }

    Element habitatMapping = myElem.getChild("W2HabitatVolume");
    if (habitatMapping != null) {
      List kids = habitatMapping.getChildren();
      if (_habitatVolumeData == null) {
        _habitatVolumeData = new HabitatData("HabitatVolume");
      }
      
      String outputFile = myElem.getAttributeValue("HabitatOutputFile");
      _habitatVolumeData.setOptFile(outputFile);
      
      // Fish groups are added to the existing list, so groups already present are kept.
      List<FishGroup> fishGroupList = _habitatVolumeData.getFishGroupList();

      for (int i = 0; i < kids.size(); i++) {
        Element kid = (Element) kids.get(i);
        if ("FishGroup".equals(kid.getName())) {
          String groupName = kid.getAttributeValue("groupName");
          // A missing or unparsable bound falls back to a wide default: minTemp and minDO become
          // -99 and maxTemp becomes 99.
          double minTemp = RMAIO.parseDouble(kid.getAttributeValue("minTemp"), -99.0);
          double maxTemp = RMAIO.parseDouble(kid.getAttributeValue("maxTemp"), 99.);
          double minDO = RMAIO.parseDouble(kid.getAttributeValue("minDO"), -99.0);
          FishGroup fishGroup = new FishGroup(groupName, minTemp, maxTemp, minDO);
          fishGroupList.add(fishGroup);
        }
      }
      _habitatVolumeData.setFishGroupList(fishGroupList);
    }

    // read in selective withdrawal data;
    Element selWithdrawalData = myElem.getChild("W2SelectiveWithdrawal");
    if (selWithdrawalData != null) {
      String valstr = selWithdrawalData.getAttributeValue("targetTemp");
      // A missing target temperature becomes -Float.MAX_VALUE. The value is applied only when no
      // selective withdrawal data exists yet; existing data keeps its old target.
      double targetTemp = RMAIO.parseDouble(valstr, -Float.MAX_VALUE);
      if (_selWithdrawalData == null) {
        _selWithdrawalData = new SelectiveWithdrawalData();
        _selWithdrawalData.setTargetTemperature(targetTemp);
      }
    }


    Element tsrMapping = myElem.getChild("W2TsrMapping");
    if (tsrMapping != null) {
      _tsrMapping.clear();

      List kids = tsrMapping.getChildren();
      for (int i = 0; i < kids.size(); i++) {
        Element kid = (Element) kids.get(i);
        if ("W2OutputConnection".equals(kid.getName())) {
          String w2File = kid.getAttributeValue("w2File");
          String resSimName = kid.getAttributeValue("resSimName");
          String userName = kid.getAttributeValue("userName");

          W2OutputConnection w2Out = new W2OutputConnection(w2File, resSimName, userName);
          _tsrMapping.add(w2Out);
        }
      }
    }
    
    Element profileMapping = myElem.getChild("W2ProfileMapping");
    if (profileMapping != null) {
      _profileMapping.clear();

      List kids = profileMapping.getChildren();
      for (int i = 0; i < kids.size(); i++) {
        Element kid = (Element) kids.get(i);
        if ("W2OutputConnection".equals(kid.getName())) {
          String w2File = kid.getAttributeValue("w2File");
          String resSimName = kid.getAttributeValue("resSimName");
          String userName = kid.getAttributeValue("userName");

          W2OutputConnection w2Out = new W2OutputConnection(w2File, resSimName, userName);
          _profileMapping.add(w2Out);
        }
      }
    }

    Element bcMapping = myElem.getChild("W2BcMapping");
    if (bcMapping != null) {
      _bcMapping.clear();

      List kids = bcMapping.getChildren();
      for (int i = 0; i < kids.size(); i++) {
        Element kid = (Element) kids.get(i);
        if ("W2BcConnection".equals(kid.getName())) {
          String w2Element = kid.getAttributeValue("w2Element");
          String w2DownstreamFile = kid.getAttributeValue("downstreamFile");
          String w2UpstreamFile = kid.getAttributeValue("upstreamFile");
          int bcType = RMAIO.parseInt(kid.getAttributeValue("bcType"), 0);

          W2BcConnection w2bc = new W2BcConnection(w2Element, bcType, w2DownstreamFile, w2UpstreamFile);
          _bcMapping.add(w2bc);
        }
      }
    }

    Element restartInfoData = myElem.getChild("W2RestartInfo");
    if (restartInfoData != null) {

      if (_restartInfo == null)
        _restartInfo = new W2RestartInfo();

      boolean tf = XMLUtilities.getAttributeValueAsBoolean(restartInfoData, "UseRestartFile", false);
      String filename = restartInfoData.getAttributeValue("RestartInputFile");
      _restartInfo.setShouldInputRestartFile(tf);
      _restartInfo.setInputRestartFilename(filename);
      tf = XMLUtilities.getAttributeValueAsBoolean(restartInfoData, "WriteRestartFile", false);
      _restartInfo.setShouldWriteRestartFile(tf);

      List kids = restartInfoData.getChildren();
      List<DateTimeFrequencyRecord> recList = _restartInfo.getOutputRecordsList();
      // Loaded restart output records replace the existing ones rather than adding to them. A
      // missing freq becomes 100.
      recList.clear();

      for (int i = 0; i < kids.size(); i++) {
        Element kid = (Element) kids.get(i);
        if ("DateTimeFreqRec".equals(kid.getName())) {
          String dateTimeStr = kid.getAttributeValue("dateTime");
          HecTime hectime = new HecTime(dateTimeStr, 1);
          double freq = RMAIO.parseDouble(kid.getAttributeValue("freq"), 100.0);
          DateTimeFrequencyRecord rec = new DateTimeFrequencyRecord(hectime, freq);
          recList.add(rec);
        }
      }
      _restartInfo.setOutputRecordsList(recList);

    }
    return true;
  }

  @Override
  public String toString() {
    if (_name != null) {
      return _name;
    }

    // With no name set, the control file name without its directory is shown; with neither a name
    // nor a control file, "unnamed" is shown.
    if ((_controlFilename != null) && (_controlFilename.length() > 0))
      return RMAIO.getFileFromPath(_controlFilename);
    else
      return "unnamed";
  }

  public List<W2flow> findflows(String dir, String exeDir, RmiFileManager fm) {

    List<W2flow> flows = new ArrayList<W2flow>();

    // The parser exe path is joined with "/" and every backslash is turned into a forward slash.
    // The directory is wrapped in quotes so a path with spaces reaches the parser as one argument.
    String parser = exeDir.concat("/").concat(PARSER_EXE);
    parser = parser.replace("\\", "/");
    String [] cmd = new String[2];
    cmd[0] = parser;
    cmd[1] = '\"' + dir + '\"';

    ProcessOutput procOut = null;
    try {
      procOut = fm.executeProcess(cmd);
    } catch (RemoteException e1) {
      System.out.println("findflows:RemoteException " + e1);
      return flows;
    }
    // A nonzero exit code means the parser did not produce a usable table. The table is not read
    // and the empty list is returned, after the parser output is echoed to the console.
    if (procOut.getExitCode() != 0) {
      System.out.println("findflows:error running " + cmd[0] + " Exit code=" + procOut.getExitCode());
      List<String> output = procOut.getProcessOutput();
      for (int i = 0; i < output.size(); i++) {
        System.out.println("\t" + output.get(i));
      }

      return flows;
    }

    // The parser writes the table file into dir, so the table can only be read after the process
    // has finished successfully. The boolean result is ignored, so a missing table simply yields
    // an empty list.
    readFlowTable(dir, fm, flows);

    return flows;
  }


  private boolean readFlowTable(String dir, RmiFileManager fm, List<W2flow> flows) {
    String file = dir.concat("/").concat(TABLE_FILE);
    Identifier id = new Identifier(file);
    Identifier openFileId;
    try {
      openFileId = fm.openFile(UserId.getUserId(), id);
    } catch (RemoteException e) {
      System.out.println("readTableFile:RemoteException " + e);
      e.printStackTrace();
      return false;
    }
    if (openFileId == null) {
      System.out.println("readTableFile:failed to find table file " + file);
      return false;
    }

    BufferedReader reader = openFileId.getFile().getBufferedReader();
    try {

      // skip the first line of the file. line one has the number of rows to follow. 

      String line;
      // The first line holds the row count. It is skipped rather than used, so reading stops at
      // end of file whatever that count says.
      reader.readLine();
      while ((line = reader.readLine()) != null) {

        W2flow flow = W2flow.parseTableLine(line);
        if (flow != null) {
          // A flow with a count above one is dropped when it equals the flow added just before it,
          // which collapses consecutive repeats. Flows with count one, and the very first flow,
          // are always added.
          if ((flow.getCount() > 1) && (flows.size() > 0)) {
            // a flow with a count above one is only added when it differs from the
            // previously added flow.
            if (!flow.equals(flows.get(flows.size() - 1)))
              flows.add(flow);
          } else
            flows.add(flow);
        }

      }
    } catch (IOException ioe) {
      // do nothing...
    } finally {
      try {
        if (reader != null)
          reader.close();
      } catch (IOException e) {
        System.out.println("IOException " + e);
        e.printStackTrace();
      }
    }
    return true;
  }


  /**
   * Scans the control file for the "qin file." and "qot file." sections and collects the
   * inflow and outflow files listed there that exist.
   */
  public List<W2flow> findflowsOld(Identifier id, String dir, RmiFileManager fm) {
    List<W2flow> flows = new ArrayList<W2flow>();
    HecFile file = id.getFile();
    if (file == null) {
      return flows;
    }

    BufferedReader reader = file.getBufferedReader();
    if (reader == null) {
      return flows;
    }

    int foundCnt = 0;
    try {
      String line;
      while ((line = reader.readLine()) != null) {
        String lowerCaseLine = line.toLowerCase();
        // The section header is matched case-insensitively at the start of the line. readflows
        // consumes lines up to the next blank line, so the scan continues after that section.
        if (lowerCaseLine.startsWith("qin file.")) {
          readflows(flows, reader, dir, "Inflow", fm);
          foundCnt++;
        }
        if (lowerCaseLine.startsWith("qot file.")) {
          readflows(flows, reader, dir, "Outflow", fm);
          foundCnt++;
        }
        // stop once both sections have been read
        if (foundCnt >= 2)
          break;
      }
    } catch (IOException ioe) {
      System.out.println("findInflows:error reading control file " + id.getPath() + " Error:" + ioe);
    } finally {
      try {
        if (reader != null)
          reader.close();
      } catch (IOException e) {
        // do nothing...
      }
    }
    return flows;
  }

  /**
   * Reads "element filename" lines up to the next blank line and adds a flow for each file
   * that exists in the given directory.
   */
  private void readflows(List<W2flow> inflows, BufferedReader reader, String dir, String type, RmiFileManager fm)
      throws IOException {
    String line;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      if (line.length() == 0) {
        return;
      }

      // Each line is split on a space into the element name and the file name. Only files that
      // exist under dir are added, as flows in m^3/s with a count of 1.
      String elem = RMAIO.getType(line, " ");
      String fileName = RMAIO.getParam(line, " ");
      String path = dir + "/" + fileName;
      if (fm.fileExists(path)) {
        inflows.add(new W2flow(elem, path, "", "Flow", type, 1, "m^3/s"));
      }
    }
  }


  /**
   * Scans the control file and returns the line that follows the HABTATC line, upper-cased.
   * @return the line, or an empty string if it could not be found
   */
  public String getMiscellLine() {
    scanControlFile();
    return _miscellLine;
  }


  /**
   * Reads the control file and sets the habitat and selective withdrawal flags from the
   * line that follows the HABTATC line.
   *
   */
  private boolean scanControlFile() {
    // Reset first so that a failed scan leaves getMiscellLine returning an empty string instead of
    // the line from an earlier scan.
    _miscellLine = "";
    if ((_controlFilename == null) || (_controlFilename.length() == 0))
      return false;

    String path = _controlFilename;
    path = _alt.makeAbsolutePath(path);

    RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();


    Identifier openId;
    try {
      if (!fm.fileExists(path)) {
        return false; // file doesn't exist
      }

      Identifier id = new Identifier(path);
      openId = fm.openFile(UserId.getUserId(), id);
      if (openId == null)
        return false;

    } catch (RemoteException e) {
      System.out.println("scanControlFile:RemoteException " + e);
      e.printStackTrace();
      return false;
    }
    if (openId == null) {
      System.out.println("scanControlFile:failed to find W2 control file " + path);
      return false;
    }

    BufferedReader reader = openId.getFile().getBufferedReader();
    try {

      String line;
      // The first line of the control file is never searched for HABTATC.
      reader.readLine(); //skip first line.
      while ((line = reader.readLine()) != null) {

        int cpos = line.indexOf("HABTATC");
        if (cpos > -1) {

          // The flag line is the one directly after the HABTATC header. If the file ends right
          // after the header, readLine returns null and the upper-casing below throws.
          line = reader.readLine();
          line = line.toUpperCase();

          //012345678901234567890123456789012345678901234567890
          //00OFFOFF  OFF OFF OFF  OFF OFF OFF  OFF OFF OFF OFF
          //00 OFF  OFF OFF OFF  OFF OFF OFF  OFF OFF OFF

          String habFlag = line.substring(24, 32);
          if (habFlag.indexOf("ON") > -1)
            _w2HabitatC_On = true;
          else
            _w2HabitatC_On = false;

          String selFlag = line.substring(16, 24);
          if (selFlag.indexOf("ON") > -1)
            _w2SelectC_On = true;
          else
            _w2SelectC_On = false;
          
          // The line is kept upper-cased, and only the first HABTATC block is used because the
          // loop stops here.
          _miscellLine = line;
          System.out.println (" Control line:" + line);
          break;
        }
      }
    } catch (IOException ioe) {
      // do nothing...
    } finally {
      try {
        if (reader != null)
          reader.close();
      } catch (IOException e) {
        System.out.println("IOException " + e);
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * Reads all lines of the selective withdrawal file located in the control file directory.
   * @return the lines, or null if the file could not be opened
   */
  public List scanSelectiveWithdrawalFile() {
    if ((_controlFilename == null) || (_controlFilename.length() == 0))
      return null;

    String path = _controlFilename;
    path = _alt.makeAbsolutePath(path);
    // Now get the directory where the control file is located
    

    // Now get the selective withdrawal file.
    String modelDirectory = RMAIO.getDirectoryFromPath(path) + "/";
    // The selective withdrawal file must sit beside the control file under the fixed name
    // w2_selective.npt.
    String selWithdrawalPath =  modelDirectory + W2Model.SELECTIVE_WITHDRAWAL_FILE;

    RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();


    Identifier openId;
    try {
      if (!fm.fileExists(selWithdrawalPath)) {
        return null; // file doesn't exist
      }

      Identifier id = new Identifier(selWithdrawalPath);
      openId = fm.openFile(UserId.getUserId(), id);
      if (openId == null)
        return null;

    } catch (RemoteException e) {
      System.out.println("scanSelectiveWithdrawalFile:RemoteException " + e);
      e.printStackTrace();
      return null;
    }
    if (openId == null) {
      System.out.println("scanSelectiveWithdrawalFile:failed to find W2 control file " + path);
      return null;
    }

    BufferedReader reader = openId.getFile().getBufferedReader();
    List<String> lines = new Vector<String>();
    try {


      String line;  
      while ((line = reader.readLine()) != null) {
        lines.add(line);
      }
    } catch (IOException ioe) {
      // do nothing...
    } finally {
      try {
        if (reader != null)
          reader.close();
      } catch (IOException e) {
        System.out.println("IOException " + e);
        e.printStackTrace();
      }
    }
    return lines;
  }


  /**
   * Set to TRUE to run the BC batch file, FALSE otherwise.
   * @param selected
   */
  public void setRunBCBatchFile(boolean selected) {
    _runBCBatchFile = selected;
  }

  /**
   * Returns if the BC batch file should be run or not.
   * @return
   */
  public boolean shouldRunBCBatchFile() {
    return _runBCBatchFile;
  }


  /**
   * Set to TRUE to run dssoutfile.exe, FALSE otherwise.
   * @param selected
   */
  public void setRunDssOut(boolean selected) {
    _runDssOut = selected;
  }

  /**
   * Returns if the DssOut file should be run or not.
   * @return
   */
  public boolean shouldRunDssOut() {
    return _runDssOut;
  }


  /**
   * Returns true if this model should be executed.
   * @return
   */
  public boolean shouldExecute() {
    return _execute;
  }

  public void setShouldExecute(boolean execute) {
    _execute = execute;
  }
  
  
  @Override
  public W2Model clone() {
    try {
      // The mapping lists are rebuilt with cloned elements so that edits to the clone do not reach
      // this model. _bcMapping, habitat data and selective withdrawal data are not given fresh
      // copies here, so they stay whatever super.clone leaves in the clone.
      W2Model that = (W2Model) super.clone();

      that._dssMapping = new ArrayList<W2DssConnection>(_dssMapping.size());

      for (int i = 0; i < _dssMapping.size(); i++) {
        W2DssConnection connection = _dssMapping.get(i);
        connection = connection.clone();

        that._dssMapping.add(connection);
      }

      that._tsrMapping = new ArrayList<W2OutputConnection>(_tsrMapping.size());

      for (int i = 0; i < _tsrMapping.size(); i++) {
        W2OutputConnection w2out = _tsrMapping.get(i);
        w2out = w2out.clone();

        that._tsrMapping.add(w2out);
      }


      that._profileMapping = new ArrayList<W2OutputConnection>(_profileMapping.size());

      for (int i = 0; i < _profileMapping.size(); i++) {
        W2OutputConnection w2out = _profileMapping.get(i);
        w2out = w2out.clone();

        that._profileMapping.add(w2out);
      }

      if (_restartInfo != null) {
        that._restartInfo = _restartInfo.clone();
      }
      return that;
    } catch (CloneNotSupportedException e) {
      System.out.println("clone:" + e);
      return null;
    }
  }


  /**
   * Returns if the HabitatVolume should be run when model executes.
   * @return
   */
  public boolean shouldRunHabitatVolume() {
    // The scan refreshes the control file flags and _miscellLine as a side effect. The value
    // returned is the stored user flag, not the control file setting.
    if (scanControlFile()) {
    }  
    return this._runHabitatVolume;
  }
  
  public void setShouldRunHabitatVolume(boolean execute) {
    this._runHabitatVolume = execute;
  }  
  
  /**
   * Returns if the Selective Withdrawal should be run when model executes.
   * @return
   */
  public boolean shouldRunSelectiveWithdrawal() {
    return this._runSelWithdrawal;
  }
  
  public void setShouldRunSelectiveWithdrawal(boolean execute) {
    this._runSelWithdrawal = execute;
  }  
  
  /**
   * This method is used to copy an already existing W2Model into this W2Model.
   * 
   * @param otherModel
   * @return
   */
  public boolean copyModel(W2Model otherModel) {
    // The name and control file of this model are kept; the other listed settings come from a
    // clone of otherModel. _bcMapping is not copied.
    W2Model copy = otherModel.clone();
    // copy over certain fields from this Model that we want to retain.
    
    // Keeping:  Name, ControlFile, 
    
    // copied fields
    this._dssMapping = copy.getDssMapping();
    this._habitatVolumeData = copy.getHabitatData();
    // shouldRunHabitatVolume scans the copy's control file each time it is called, and this
    // happens twice in this method.
    this._runHabitatVolume = copy.shouldRunHabitatVolume();
    this._tsrMapping = copy.getTsrMapping();
    this._profileMapping = copy.getProfileMapping();
    this._w2Exe = copy.getW2Exe();
    
    this._execute = copy.shouldExecute();
    this._runHabitatVolume = copy.shouldRunHabitatVolume();
    this._runSelWithdrawal = copy.shouldRunSelectiveWithdrawal();
    this._selWithdrawalData = copy.getSelectiveWithdrawalData();
    this._runDssOut = copy.shouldRunDssOut();
    this._runBCBatchFile = copy.shouldRunBCBatchFile();
    this._restartInfo = copy.getRestartInfo();
    this._changeRestartOptions = copy.shouldChangeRestartOptions();

    return true;
  }

  /**
   * This method is used to configure the desired bc setup.
   * @param bcMapping Overwrites any previous bcMapping connections.
   */
  public void setW2BcMapping(List<W2BcConnection> bcMapping) {
    _bcMapping.clear();
    if (bcMapping == null) {
      return;
    }

    _bcMapping.addAll(bcMapping);
  }

  /**
   * Retrieves the BC mapping as a new list of w2bcConnections.
   * @return
   */
  public List<W2BcConnection> getW2BcMapping() {
    List<W2BcConnection> l = new ArrayList<W2BcConnection>();
    l.addAll(_bcMapping);
    return l;
  }


  /**
   * This method is used to configure the desired tsr connections for varying w2 model setup.
   *
   * @param tsrMapping Overwrites any previous tsrMapping connections.
   */
  public void setTsrMapping(List<W2OutputConnection> tsrMapping) {
    _tsrMapping.clear();
    if (tsrMapping == null) {
      return;
    }

    _tsrMapping.addAll(tsrMapping);
  }

  /**
   * Retrieves the tsr mapping as a new list of W2OutputConnections.
   * @return
   */
  public List<W2OutputConnection> getTsrMapping() {
    List<W2OutputConnection> l = new ArrayList<W2OutputConnection>();
    l.addAll(_tsrMapping);
    return l;
  }
  
  
  public List<W2OutputConnection> getTsrMapping(String resSimName) {
    List<W2OutputConnection> plotList = new ArrayList<W2OutputConnection>();
    
    for (int i=0; i<_tsrMapping.size();i++) {
      W2OutputConnection w2Out = _tsrMapping.get(i);
      // Matching is case-insensitive. A connection whose ResSim name is null throws a
      // NullPointerException here.
      if (w2Out.getResSimName().equalsIgnoreCase(resSimName)) {
        plotList.add(w2Out);
      }
    }

    return plotList;
  }
  
  public List<W2OutputConnection> getProfileMapping(String resSimName) {
    List<W2OutputConnection> plotList = new ArrayList<W2OutputConnection>();
    
    for (int i=0; i<_profileMapping.size();i++) {
      W2OutputConnection w2Out = _profileMapping.get(i);
      if (w2Out.getResSimName().equalsIgnoreCase(resSimName)) {
        plotList.add(w2Out);
      }
    }

    return plotList;
  }
  

  /**
   * This method is used to configure the desired profile connections for varying w2 model setup.
   *
   * @param profileMapping Overwrites any previous profileMapping connections.
   */
  public void setProfileMapping(List<W2OutputConnection> profileMapping) {
    _profileMapping.clear();
    if (profileMapping == null) {
      return;
    }

    _profileMapping.addAll(profileMapping);
  }

  /**
   * Retrieves the profile mapping as a new list of W2OutputConnections.
   * @return
   */
  public List<W2OutputConnection> getProfileMapping() {
    List<W2OutputConnection> l = new ArrayList<W2OutputConnection>();
    l.addAll(_profileMapping);
    return l;
  }
  
  
  
}
