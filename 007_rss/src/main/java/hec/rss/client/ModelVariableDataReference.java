/*
 * A data reference that also holds a model variable and the plot dialog it belongs to. The second
 * constructor also keeps a list of collection names; getCollections returns null when the first
 * constructor was used.
 */
package hec.rss.client;

import hec.dssgui.DataReference;
import hec.model.ModelVariable;

import java.util.ArrayList;
import java.util.List;

class ModelVariableDataReference extends DataReference
{
  private ModelVariable _mv;
  private List<String> _collections;
  final PlotDialog plotDialog;
  public ModelVariableDataReference(PlotDialog plotDialog1,String fullName, String displayName, ModelVariable mv)
  {
    super(fullName,displayName);
    plotDialog = plotDialog1;
    _mv = mv;
  }

  public ModelVariableDataReference(PlotDialog plotDialog1, String fullName, String displayName, ModelVariable mv, List collections)
  {
    super(fullName,displayName);
    plotDialog = plotDialog1;
    _mv = mv;
    // The list is copied, so later changes to the caller's list are not seen here; a null argument
    // makes this constructor throw.
    _collections = new ArrayList(collections);
    String join = " ";
  }

  public ModelVariable getModelVariable(){
    return _mv;
  }

  public List<String> getCollections(){
    return _collections;
  }
}
