package hec.rss.client;

import hec.client.PreferencesChooserDialog;
import hec.io.Identifier;

import java.awt.Frame;

import rma.util.RMAIO;

/**
 * This class subclasses PreferencesChooserDialog for the purpose of setting the element
 * types to be included in the listing in order to filter unwanted .rsp plot files from the
 * listing of available plots.
 * 
 */
public class OpenPlotTypeDialog extends PreferencesChooserDialog
{
  private int[] _elementTypes;
  

  public OpenPlotTypeDialog(Frame parentFrame, boolean modal, int type)
  {
    super(parentFrame, modal, type);
  }
  
  /**
   * @param elementTypes - an array of the types of elements that should be displayed
   * in the listing of available plots
   */
  public void setElementTypes(int[] elementTypes)
  {
    _elementTypes = elementTypes;
    // debugging output
    System.out.println("Available element types are: ");
    for (int i = 0; i < _elementTypes.length; i++)
    {
      System.out.println(String.valueOf(_elementTypes[i]));
    }
  }

  /**
   * @see hec.client.PreferencesChooserDialog#showIdentifier(Identifier)
   */
  public boolean showIdentifier(Identifier id)
  {
    boolean showFile = super.showIdentifier(id);
    if (!showFile)
    {
      return false;
    }
    
    // A null or empty filter shows every file the superclass accepts.
    if (_elementTypes == null || _elementTypes.length == 0)
    {
      return true;
    }

    String filename = RMAIO.getFileFromPath(id.getPath());
    int idElementType = parseElementType(filename);
    // When a filter is set, files without an integer before the first "-" are hidden.
    if (idElementType == -1)
    {
      return false;
    }
    
    System.out.println("showIdentifier: id element type is " + idElementType);
    for (int i = 0; i < _elementTypes.length; i++)
    {
      // Matches when every bit of the requested type is set in the file's type. With requested 2,
      // file type 6 matches and file type 4 does not. A requested 0 matches every file.
      if ((_elementTypes[i] & idElementType) == _elementTypes[i])
      {
        return true;
      }
    }

    return false;
  }

  protected void fixIdentifierName(Identifier id)
  {
    if (id == null)
    {
      return;
    }

    if (!_showFileExtensions)
    {
      String name = id.getName();             // name comes in with extensions
      int pos1 = name.lastIndexOf(".");
      if (pos1 == -1)
      {
        return;
      }
      String temp = name.substring(0, pos1);
      int elementType = parseElementType(temp);
      if (elementType != -1)
      {  // get rid of element type prefix for system plot files
        // Strips the "type-" prefix, e.g. "3-flow.rsp" is shown as "flow".
        id.setName(temp.substring(temp.indexOf("-") + 1));
      }
      else
      {
        id.setName(temp);
      }
    }
  }
  
  /**
   * Returns the integer before the first "-", or -1 when there is no "-" or the prefix is not a
   * number.
   */
  private int parseElementType(String filename)
  {
    int pos = filename.indexOf("-");
    if (pos == -1)
    {
      return -1;
    }
    String typeName = filename.substring(0, pos);
    filename.substring(pos + 1);
    return RMAIO.parseInt(typeName, -1);
  }

}
