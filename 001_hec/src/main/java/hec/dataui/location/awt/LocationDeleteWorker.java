/*
 * Deletes an array of locations through a LocationDao on a SwingWorker thread, then puts the
 * LocationEditor back in order on the event thread. doInBackground disables the editor's delete
 * buttons and remembers the table's selected rows. It then deletes each location in order,
 * collecting failure messages and reporting progress. done re-enables the buttons, shows any
 * collected errors, refreshes the catalog, and then either reselects the remembered rows or clears
 * the editor.
 */
package hec.dataui.location.awt;

import hec.data.location.LocationTemplate;
import hec.db.DbIoException;

import java.sql.SQLException;
import java.util.List;

import javax.swing.SwingWorker;

import rma.util.RMAIO;

// background worker that deletes the given locations
   class LocationDeleteWorker extends SwingWorker<Void, Integer> {

        /**
         * Stays null until the first failed delete, so done() reads null as every delete having
         * succeeded.
         */
        String errors = null;

        LocationDao dao;
        LocationTemplate[] locations;
        List previousRows = null;
        final LocationEditor editor;

        LocationDeleteWorker(LocationEditor editor, LocationDao dao, LocationTemplate[] locations){
         this.editor = editor;
          this.dao = dao;
          this.locations = locations;
        }

        @Override
        protected Void doInBackground() throws Exception {
          editor.setEnableDeleteButtons(false);
          // Captured before any delete so done() can reselect these rows after the catalog
          // refresh.
          previousRows = editor._locationTablePanel.getPreviousRow();
              for(int i = 0; i< locations.length; i++)  {
                  if (isCancelled()) {
                      return null;
                  }

                      try {
                          dao.delete(locations[i]);
                      }catch(DbIoException e){
                      	  if(errors == null) errors = new String();
                          // error code 20031: the location still has time series data
                          if( e.getCause() instanceof SQLException )
                          {
                              SQLException sqle = (SQLException) e.getCause();
                              if( sqle.getErrorCode() == 20031 ) {
                                  errors = errors + "\n The location "+locations[i].toString()+" has associated time series data. Use Delete Location, Time Series, and Data Button";
                                  // Skips the generic message; the finally block still updates
                                  // progress for this location.
                                  continue;
                              }
                          }

                          errors = errors + "\n Error Deleting Location "+e.getMessage();
                      }finally{
                          // Scales the index so the last location reports 100: with 5 locations, i
                          // = 2 gives 200 / 4 = 50 and i = 4 gives 100. A single location reports
                          // 100 at once, which avoids dividing by zero.
                          setProgress(locations.length > 1 ? i * 100 / (locations.length -1) : 100);
                      }
              }
        return null;

        }


        @Override
        public void done() {
          editor.setEnableDeleteButtons(true);

          if( errors != null )
          {
              RMAIO.postError(editor,errors);
          }

          editor.refreshCatalog();
          // Any failure discards the remembered selection, clears the location panels and disables
          // both delete actions, since no location remains current.
          if( (previousRows != null) && (errors == null)){
            editor._locationTablePanel.selectRow(previousRows);
          } else {
              editor._locationTablePanel.clearSelection();
              editor._currentLocation = null;
              editor._locPanel.clear();
              editor._altPanel.clear();
              editor.deleteButton.setEnabled(false);
              LocationEditor.getDeleteItem(editor).setEnabled(false);
              editor.cascadeDeleteButton.setEnabled(false);
              LocationEditor.getCascadeDeleteItem(editor).setEnabled(false);
          }
          editor.setModified(false);
        }

    }
