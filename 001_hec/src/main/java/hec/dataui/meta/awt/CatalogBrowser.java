package hec.dataui.meta.awt;

import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.data.meta.Catalog;
import hec.db.CatalogDao;
import hec.db.DbIoException;
import hec.gui.MoverDialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Launches the GUI component for choosing items from a database
 * catalog.
 */
public class CatalogBrowser
{
    protected static CwmsVueBrowser cwmsVueBrowser = null;

    /**
     * Browse the specified CatalogDao object to get a user-selected list
     * of time series identifiers.
     *
     * @param parent The parent frame for this dialog.
     * @param dao The catalog dao to search.
     * @param currentList The list of currently-selected items in the dialog.
     * This list will be the selected items listed in the dialog.
     * These items should be part of the total list if the dao
     * is searched. If not, the user might find him/herself
     * unable to truly clear out the currently-selected items.
     * @param title The title of the dialog box.
     * @return The list of identifiers chosen from the dialog box, or the
     * currentList if canceled.
     */
    public static List browseCatalog(Frame parent, CatalogDao dao, List currentList, String title)
    {
        Catalog catalog = null;
        try{
            catalog = dao.getTimeSeriesCatalog();
        }catch(DbIoException e){
            RMAIO.postError(parent, e.getMessage());
            return currentList;
        }


        // Each row is a List of column values, and the identifier is read from the cwms_ts_id
        // column.
        List catalogEntries = catalog.getRows();

        ArrayList total = new ArrayList(catalogEntries.size());

        int index = catalog.getColumnIndex("cwms_ts_id");
        for(int i = 0; i < catalogEntries.size(); i ++){
            total.add((String)((List)catalogEntries.get(i)).get(index));
        }
        List avail = new ArrayList<String>(total);
        // The identifiers now live in avail, so total is reused to hold the items that start out
        // selected.
        total.clear();

        List selected = new ArrayList(currentList.size());


        for(int i = 0; i < currentList.size(); i ++){
            Object obj = currentList.get(i);
                // Only identifiers found in this catalog can be shown as selected; the rest would
                // otherwise be lost when the dialog returns.
                if( avail.contains(obj) ){
                total.add(obj);
                avail.remove(obj);
                }else{
                // not in this catalog, so it is kept apart and added back afterwards
                selected.add(obj);
                }
      }

      MoverDialog mover = new MoverDialog(parent, true, title);

        mover.setCaseInsensitiveSort(true);
        mover.setMoveUpDownVisible(true);
        mover.setDescVisible(false);
        mover.setData(avail, total);

        // With spaces removed the title works as a key for saving the window position; 800x600 is
        // the size used when none is stored.
        String boxName = title!= null?title.replaceAll(" ", "").trim():null;

      mover.setPosition(boxName, 800,600);
            mover.setVisible(true);

            if( mover.isCanceled() ){
          // A cancel returns the caller's list unchanged, so items outside the catalog are kept.
          return currentList;
            }

            List chosen = mover.getSelectedObjectsVector();
            // Puts back the items that were not in the catalog, after the user's choice.
            chosen.addAll(selected);

        return chosen;
    }

    /**
     * Opens the database browser and waits until it hands back the selection.
     */
    public static List browseCatalog2( Frame parent, CatalogDao dao, List currentList, String title ) 
    {
       List select = new ArrayList(currentList.size());
       // The browser is non-blocking, so this thread then waits on the list until the collector
       // notifies it.
       CatalogBrowser.browseDatabase( new SelectionCollector( select ), title, currentList );
    
    // the collector notifies on the list once the selection is made
    synchronized ( select ) 
    {
        try {
            // This is one wait with no loop and no condition check, so if the notify comes before
            // the wait starts, the thread keeps waiting. On interrupt the list is returned as it
            // stands.
            select.wait();
        }
        catch (InterruptedException ex) {
        }  
    }
     return select;
        
    }
    /**
     * launches the CwmsVueBrower dialog with the requested specifications
     *
     * @param browseDB The CwmsVueBrowserInterface instance.
     * @param title The title for the dialog.
     * @param dataList The current list of selected data.
     * @return The CwmsVueBrowser instance.
     */
    public static CwmsVueBrowser browseDatabase(CwmsVueBrowserInterface browseDB,
        String title, List dataList)
    {
        return browseDatabase(false, browseDB, title, dataList);
    }

    /**
     * launches the CwmsVueBrower dialog with the requested specifications
     *
     * @param preExistingConnection An indicater of what access mode to use.
     * @param browseDB The CwmsVueBrowserInterface instance.
     * @param title The title for the dialog.
     * @param dataList The current list of selected time series ids.
     * @return The CwmsVueBrowser instance.
     */
    public static CwmsVueBrowser browseDatabase(
        boolean preExistingConnection, CwmsVueBrowserInterface browseDB, String title, List dataList)
    {
        Vector list = new Vector();
        for (int x = 0; x < dataList.size(); x++)
        {
            Object obj = dataList.get(x);
            if (obj != null)
            {
                String name = obj.toString();
                // Null, empty and trailing-"/" entries are dropped, so only full identifiers are
                // preselected.
                if (name.length() > 0 && !name.endsWith("/"))
                {
                    list.add(name);
                }
            }
        }


   // A single browser is shared by every caller and created only on first use. The connection flag
   // and openCwms apply only then; a reused browser is handed this caller's collector.
   if( cwmsVueBrowser == null) {
       cwmsVueBrowser = new CwmsVueBrowser(browseDB, "Select Time Series Identifiers", true);
    if (preExistingConnection) {
      cwmsVueBrowser.setHasPreExistingConnection(preExistingConnection);
     }
     cwmsVueBrowser.setVisible(true);
     cwmsVueBrowser.openCwms();
      } else
      {
          cwmsVueBrowser.setBrowseDB(browseDB);
          cwmsVueBrowser.setVisible(true);
      }
      // The selection is replaced on every call, including on a reused browser.
      cwmsVueBrowser.setSelectedPathnames(list);
      cwmsVueBrowser.setVisible(true);
      return cwmsVueBrowser;

    }
}
