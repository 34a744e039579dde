/*
 * Records which time-series outputs of an alternative are to be skipped when DSS output is
 * written, keyed first by element type and then by an "index:vid" string. Callers mark records
 * with setNoWriteRecord, either one variable id at a time or a whole named column group expanded
 * through DssOutputGroups. They later ask writeRecord whether a record may be written. writeRecord
 * on a record proxy walks from the record's parent object to an owning element, takes that
 * element's type and index, and looks the pair up unless the write-all flag is set. read and write
 * keep the flags and table as semicolon-separated text lines, clone deep-copies the table, and
 * outputReport renders the same settings into a JDOM report element.
 */
package hec.rss.model;

import hec.model.TSLocation;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

public class DssOutputData implements  Cloneable, AltInputReportInfc
{
  /**
   * Maps an element type string to an inner HashMap whose keys are "index:vid" strings. A key's
   * presence alone means do not write, because writeRecord never looks at the stored value, which
   * is Boolean true when set in code and the string read back when loaded from text.
   */
  private HashMap _elementMap = new HashMap();
  /**
   * When true, writeRecord(TSRecordProxy) returns true without inspecting the record or
   * _elementMap, and outputReport lists no suppressed elements.
   */
  private boolean _writeAllDSSOutput = true;
  /**
   * Only stored, persisted as WriteAllInputDss and reported here; no method in this class reads it
   * to make a decision.
   */
  private boolean _writeAllInterpolatedInputData = true;
  private RssAlt _alt;

  public DssOutputData(RssAlt rssAlt)
  {
     _alt = rssAlt;
  }
  
  public RssAlt getAlt()
  {
    return _alt;
  }

  /**
   * Creates the inner map for elementType on first use. A key that is already present is left as
   * is, so repeated calls change nothing. For example, type "reservoir", index 3 and vid 10 store
   * key "3:10" under "reservoir".
   */
  public void setNoWriteRecord(String elementType, int elementIndex, int vid)
  {
    // variable keys have the form "elementIndex:vid"
    String eKey = elementIndex + ":" + vid;
    if (_elementMap .containsKey(elementType))
    {
      HashMap v  = (HashMap)_elementMap.get(elementType);
      if (!v.containsKey(eKey))
      {
        v.put(eKey, true);
      }
    }
    else
    {
      HashMap variableMap = new HashMap();
      variableMap.put(eKey, true);
      _elementMap.put(elementType, variableMap);
    }
  }
  
  public  boolean writeAll()
  {
    return _writeAllDSSOutput;
  }

  public  void setWriteAllDSSOutput(boolean val)
  {
    _writeAllDSSOutput = val;
  }
  
  public  boolean writeAllInputData()
  {
    return _writeAllInterpolatedInputData;
  }

  public  void setwriteAllInputData(boolean val)
  {
    _writeAllInterpolatedInputData = val;
  }

  /**
   * Expands a column group into its variable ids, where DssOutputGroups keys have the form
   * "type:group", and marks each id for this element. An unknown type or group gives null, and
   * then nothing is marked. For example, "reservoir" with "Storage Zone" marks ids 76 and 78 for
   * elementIndex.
   */
  public void setNoWriteRecord(String elementType, int elementIndex, String columnGroup)
  {
    int[] vids = DssOutputGroups.get(elementType + ":"+ columnGroup);
    if (vids != null && vids.length > 0)
      for (int i=0; i<vids.length;i++)
      {
        setNoWriteRecord(elementType, elementIndex, vids[i]);
      }
  }
  
  /**
   * Returns true in every case, and the filename check does not change the result.
   */
  public boolean writeRecord(TSRecord recordProxy)
  {
    String dssFilename = recordProxy.getDSSFilename();
    if (dssFilename != null)
      return true;
    return true;
  }
  
  /**
   * Finds the owning element by testing the parent's runtime type in a fixed order, then defers to
   * writeRecord(String,int,int). If no branch matches, or a branch's guard fails, element stays ""
   * and index Integer.MIN_VALUE. The record is then written unless the key "-2147483648:vid" was
   * stored under an empty type.
   */
  public boolean writeRecord(TSRecordProxy recordProxy)
  {
    if (_writeAllDSSOutput)
      return   _writeAllDSSOutput;
    
    TSLocation parent = recordProxy.getParent();
    String element = "";
    int index = Integer.MIN_VALUE;
    
    // A node is credited to the top-level parent of the element upstream of it, or of the element
    // downstream when there is no upstream element.
    if (parent instanceof RssNode)
    {
      Element node= ((RssNode)parent).getUpstreamElement();
      if (node == null)
        node = ((RssNode)parent).getDownstreamElement();
      Element topParent=  node.getTopParent();
      element = topParent.getElementType();
      index = topParent._index;
    }
    else if (parent instanceof PowerPlantFlow)
    {
      PowerPlantFlow ppFlow = ((PowerPlantFlow)parent);
      // Without an operation controller, the power plant is credited to its element's grandparent.
      // Otherwise it is credited to the reservoir element of the controller's reservoir operation.
      if (ppFlow.getAdjustableParameter().opController == null)
      {
        element = ppFlow.getElement().getParent().getParent().getElementType();
        index = ppFlow.getElement().getParent().getParent().getIndex();
      }
      else
      {
        element = ppFlow.getAdjustableParameter().opController.getReservoirOp().getReservoirElement().getElementType();
        index = ppFlow.getAdjustableParameter().opController.getReservoirOp().getReservoirElement().getIndex();
      }
    }
    else if (parent instanceof OpRule)
    {
      OpRule opRule =(OpRule) parent;
      // A downstream rule uses its own reservoir element first and otherwise the first entry of
      // reservoirs. With neither, the default values remain.
      if (opRule instanceof DownstreamOpRule)
      {
        if (((DownstreamOpRule)opRule).getReservoirElement() != null)
        {
          element =  ((DownstreamOpRule)opRule).getReservoirElement().getElementType();
          index = ((DownstreamOpRule)opRule).getReservoirElement().getIndex();
        }
        else if ((((DownstreamOpRule)opRule).reservoirs != null) &&  (((DownstreamOpRule)opRule).reservoirs[0] != null))
        {
          element =  (((DownstreamOpRule)opRule).reservoirs[0].getElementType());
          index = (((DownstreamOpRule)opRule).reservoirs[0].getIndex());
        }
      }
      else
      {
        // A rule with no controller gets a null element type and its own rule index. HashMap
        // accepts null as a key, so writeRecord looks it up like any other type.
        if (opRule.getController() == null)
        {
          element = null;
          index = opRule.getIndex();
        }
        else
        {
          element = opRule.getController().reservoirOp.getReservoirElement().getElementType();
          index = opRule.getController().reservoirOp.getReservoirElement().getIndex();
        }
      }
    }
    else if (parent instanceof OpSet)
    {
      OpSet opSet= (OpSet)parent;
      element = ((OpSet)parent)._resOp.reservoir.getElementType();
      index = ((OpSet)parent)._resOp.reservoir.getIndex();
    }
    else if (parent instanceof Rule)
    {
      Rule rule = (Rule)parent;
      // A rule resolves to an element only when its controller has a diversion function; otherwise
      // the default values remain.
      if (rule.getController().getDiversionFunction() != null)
      {
        element = ((Rule)parent).getController().getDiversionFunction().getElement().getElementType();
        index =  ((Rule)parent).getController().getDiversionFunction().getElement().getIndex();
      }
    }
    else if (parent instanceof Function)
    {
      Function func =  (Function)parent;
      // Dams, spillways, adjustable flows and pump flows report the parent of their element's
      // _parentElement. Junctions do this only when _parentElement exists, and any other function
      // climbs one level through getParent when it can, otherwise it uses its own element.
      if (func instanceof Dam || func instanceof Spillway || func instanceof AdjustableFlow || func instanceof PumpFlow)
      {
        element = ((Function)parent).getElement()._parentElement.getParent().getElementType();
        index = ((Function)parent).getElement()._parentElement.getParent().getIndex();
      }
      else if (func instanceof Junction)
      {
        if (func.getElement()._parentElement != null)
        {
          element = ((Function)parent).getElement()._parentElement.getParent().getElementType();
          index = ((Function)parent).getElement()._parentElement.getParent().getIndex();
        }
        else
        {
          element = ((Function)parent).getElement().getElementType();
          index = ((Function)parent).getElement().getIndex();
        }
      }
      else
      {
        if (((Function)parent).getElement().getParent() != null)
        {
          element = ((Function)parent).getElement().getParent().getElementType();
          index = ((Function)parent).getElement().getParent().getIndex();
        }
        else
        {
          element = ((Function)parent).getElement().getElementType();
          index = ((Function)parent).getElement().getIndex();
        }
      }
    }
    else if (parent instanceof StateVariable)
    {
      // This literal is the same "state variable" type that DssOutputGroups uses for its keys, so
      // marking a state variable group matches these records.
      element = "state variable";
      index = ((StateVariable)parent).getIndex();
    }
    else if (parent instanceof OpController)
    {
      element = ((OpController)parent).getReservoirOp().reservoir.getElementType() ;
      index = ((OpController)parent).getReservoirOp().reservoir.getIndex();
    }
    return writeRecord(element, index, recordProxy.getVariableId());
  }

  /**
   * Empties the suppression table only; both write-all flags keep their values.
   */
  public void clear()
  {
    _elementMap.clear();
  }

  /**
   * Returns false only when element has an inner map that contains "index:vid". A missing type or
   * key means the record is written. This overload ignores _writeAllDSSOutput, so callers that
   * bypass the proxy overload get suppression even with write-all on.
   */
  public boolean writeRecord(String element, int index, int vid)
  {
    String eKey = index + ":" + vid;
    if (_elementMap.containsKey(element))
    {
      HashMap v  = (HashMap)_elementMap.get(element);
      if (v.containsKey(eKey))
      {
        return false;
      }
    }
    return true;
  }


  /**
   * Reads until a DssOutputDataEnd line, matched ignoring case. The first line, after skipping at
   * most one blank line, is applied only if its tag is WriteAllDssOutput; otherwise it stays in
   * line and the loop examines it. Within an ElementHashTableBegin/ElementHashTableEnd block, each
   * ElementKey line names a type, and the VariableHashTableBegin block after it, made of
   * "VariableKeys;key;value" lines, becomes that type's inner map.
   */
  public void read(BufferedReader br) throws IOException
  {
    // A fresh map is used, so entries that are not in the input are dropped and not merged.
    _elementMap = new HashMap();

    String line = br.readLine();
    if (line.isEmpty())
      line = br.readLine();
    StringTokenizer tokenizer = new StringTokenizer(line, ";");
    // If the first non-blank line has fewer than two ";"-separated tokens, nextToken throws
    // NoSuchElementException.
    String token = tokenizer.nextToken();
    String v = tokenizer.nextToken();
    if (token.equals("WriteAllDssOutput"))
    {
      setWriteAllDSSOutput(Boolean.parseBoolean(v));
      line = br.readLine();
    }
    while (true)
    {
      if (line.equalsIgnoreCase("DssOutputDataEnd"))
        return;
      // Matched by prefix and with case, unlike the other tags, which are compared ignoring case.
      if (line.startsWith("WriteAllInputDss"))
      {
        tokenizer = new StringTokenizer(line, ";");
        token = tokenizer.nextToken();
        v = tokenizer.nextToken();
        setwriteAllInputData(Boolean.parseBoolean(v));
      }
      else if (line.equalsIgnoreCase("ElementHashTableBegin"))
      {
        line = br.readLine();
        while (!line.equalsIgnoreCase("ElementHashTableEnd"))
        {
           tokenizer = new StringTokenizer(line, ";");
          token = tokenizer.nextToken();
          String value = tokenizer.nextToken();
          HashMap variableMap = new HashMap();
          String elementType ="";
          // Lines inside the element block that are not ElementKey lines are skipped.
          if (token.equalsIgnoreCase("ElementKey"))
          {
             elementType =value;
              line = br.readLine();
              if (line.equalsIgnoreCase("VariableHashTableBegin"))
              {
                line = br.readLine();
                while (!line.equalsIgnoreCase("VariableHashTableEnd"))
                {
                  tokenizer = new StringTokenizer(line, ";");
                  token = tokenizer.nextToken();
                  String vKey = tokenizer.nextToken();
                  value = tokenizer.nextToken();
                  if (token.equalsIgnoreCase("VariableKeys"))
                  {
                    // The value is kept as the string that was read, not as a Boolean. writeRecord
                    // checks only whether the key is present, so the result is the same.
                    variableMap.put(vKey, value);
                  }
                  line = br.readLine();
                }
                // A later ElementKey line for the same type replaces the earlier map rather than
                // merging with it.
                _elementMap.put(elementType, variableMap);
              }
          }
          line = br.readLine();
        }
      }
      // Moves past the line just handled, including an ElementHashTableEnd marker.
      line = br.readLine();
    }
  }

  /**
   * Writes the two flags first, then one ElementHashTableBegin block per element type in HashMap
   * iteration order, in the layout that read parses. read stops only at a DssOutputDataEnd line,
   * and this method does not write one.
   */
  public void write(BufferedWriter bw) throws IOException
  {
    bw.write("WriteAllDssOutput;"+ _writeAllDSSOutput);
    bw.newLine();
    bw.write("WriteAllInputDss;"+_writeAllInterpolatedInputData);
    bw.newLine();
    if (_elementMap.isEmpty())
      return;
    Object[] elements = _elementMap.keySet().toArray();
    Object[] variables;
    for (int i = 0; i < elements.length; i++)
    {
      bw.write("ElementHashTableBegin");
      bw.newLine();
      HashMap v = (HashMap)_elementMap.get((String)elements[i]);
      bw.write("ElementKey;"+(String)elements[i]);
      bw.newLine();
      if (v != null)
      {
        variables = v.keySet().toArray();
        bw.write("VariableHashTableBegin");
        bw.newLine();
        HashMap m = (HashMap)_elementMap.get((String)elements[i]);
        for (int k = 0; k < variables.length; k++)
        {
          // Example: type "reservoir" with key "3:10" set in code produces the line
          // "VariableKeys;3:10;true".
          bw.write("VariableKeys;" + (String) variables[k]+ ";"+m.get((String)variables[k]));
          bw.newLine();
        }
        bw.write("VariableHashTableEnd");
        bw.newLine();
      }
      bw.write("ElementHashTableEnd");
      bw.newLine();
    }
  }

  /**
   * Returns null if super.clone throws. The two flags are primitives that super.clone has already
   * copied, so the explicit assignments below keep the same values.
   */
  @Override
  public Object clone()
  {
    try
    {
      // super.clone() copies references, so the suppression table is copied below and only the
      // alternative stays shared. Marking a record on one does not affect the other.
      DssOutputData copy = (DssOutputData) super.clone();
      copy._elementMap = new HashMap();
      for (Object key : _elementMap.keySet())
      {
        HashMap v = (HashMap)_elementMap.get(key);
        copy._elementMap.put(key, v == null ? null : new HashMap(v));
      }
      copy._writeAllDSSOutput  = _writeAllDSSOutput;
      copy._writeAllInterpolatedInputData  = _writeAllInterpolatedInputData;
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      System.out.println("clone: Exception cloning HotstartOptions " + e);
      return null;
    }
  }

  /**
   * Always sets both flag attributes; suppressed entries are listed only when write-all is off.
   * Each type becomes a child element named with spaces turned into underscores, so "state
   * variable" becomes state_variable. It holds one "Element" child per key, with the VID and, when
   * the system finds the element at that index, its display name.
   */
  @Override
  public void outputReport(AltInputReportPreferences preferences, org.jdom.Element altElem)
  {
    altElem.setAttribute("Write_DSS_Output", Boolean.toString(_writeAllDSSOutput));
    altElem.setAttribute("Write_Interpolated_Input_DSS_Data", Boolean.toString(_writeAllInterpolatedInputData));
    if (_writeAllDSSOutput)
      return;
    if (_elementMap.isEmpty())
      return;
    Object[] elements = _elementMap.keySet().toArray();
    Object[] array = null;
    for (int i = 0; i < elements.length; i++)
    {
      HashMap v = (HashMap)_elementMap.get((String)elements[i]);
      String elemName = ((String)elements[i]).replace(' ', '_');
      org.jdom.Element  elemntElem = new org.jdom.Element(elemName);
      altElem.addContent(elemntElem);
      if (v != null)
      {
        array = v.keySet().toArray();
        HashMap m = (HashMap)_elementMap.get((String)elements[i]);
        for (int k = 0; k < array.length; k++)
        {
          org.jdom.Element variableElem = new org.jdom.Element ("Element");
          elemntElem.addContent(variableElem);
          // Splits the key at its first colon, so "3:10" gives id "3" and vid "10". The id is then
          // looked up as an element index in the alternative's system.
          String id = ((String)array[k]).substring(0, ((String)array[k]).indexOf(":"));
          String vid = ((String)array[k]).substring(((String)array[k]).indexOf(":")+ 1, ((String)array[k]).length());
          Element elem = _alt.getSystem().getElement(Integer.parseInt(id));
          if (elem != null)
            variableElem.setAttribute("Name", elem.getDisplayName());
          variableElem.setAttribute("VID", vid);
        }
      }
    }
  }
}
