package hec.rss.client;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dMarkerProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimpleArray;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.heclib.util.HecTime;
import hec.rss.model.ResSystemOpSet;
import hec.rss.model.ReservoirElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJTextField;

/**
 * This is a charting panel used for showing the sum of the storage from a 
 *  reservoir system at different operations points.  The sum is across
 *  all reservoirs contributing to the system at the given operation point.
 *       
 */
public class StorageBalancePlotPanel extends JPanel {
   /** The G2dPanel used to show the plots.*/
   private G2dPanel _plot;
   
   /** The reservoir system's curve date field.*/
   private RmaJTextField _dateField;
   
   /** The date used for all reservoir plots. Default is 01Jan.	*/
   private String _date = "01Jan";
  
   /** Plot manager.*/
   private PlotLayout _plotLayout; 
   
   /** The current reservoir system used for plotting.	*/
   private ResSystemOpSet _resSysOp;
   
   /**
    * Create a new storage balance plot panel.
    */
   public StorageBalancePlotPanel() {
      // Build the swing layout.
      buildLayout();
   }
   
   /**
    * Build the swing layout.
    */
   private void buildLayout() {
      setLayout(new GridBagLayout());
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
   
      JLabel lbl = new JLabel("Display Date:");
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.weighty = 0.0;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.insets = RmaInsets.INSETS5500;
      add(lbl, gridBagConstraints);
      
      // Create JCalendarField.
      // Field format is DDMMM.
      _dateField = new RmaJCalendarField("DDMMM", "");
      lbl.setLabelFor(_dateField);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.0;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = RmaInsets.INSETS5505;
      add(_dateField, gridBagConstraints);
      // Add listener for date field.
      _dateField.addActionListener(new StorageBalancePlotListener(this));
   
      // The popup adds labelled markers and a title; it dereferences _resSysOp, so it needs a
      // non-null set from fillPlots.
      _plot = new G2dPanel() {
                  @Override
                  protected G2dDialog createPopupPlot() {
                     G2dDialog dlg;
                     dlg = m_popupPlotCreator.createPopupPlot(StorageBalancePlotPanel.this._plot);                  
                     addStorageMarkers(true,dlg.getPlotpanel());
                     dlg.setTitle("System Storage Balance Plot - " + _resSysOp.getDisplayName());
                     return dlg;
                  }
               };
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = RmaInsets.INSETS5555;
      add(_plot, gridBagConstraints);
   }
   
   /**
    * Fill both plots with data.
    */
   private void refreshPlots() {
      _date = _dateField.getText();
      fillPlots(_resSysOp);
   }   

   /**
    * Fills the plots again, for the date field's listener.
    */
   static void updatePlot(StorageBalancePlotPanel panel) {
      panel.refreshPlots();
   }
   
   /**
    * Fill the plots with data.
    * @param resSysOp Set of operations to build plots from.
    */
   public void fillPlots(ResSystemOpSet resSysOp) {      
      // A new layout on each fill drops the viewports from the previous build.
      _plotLayout = new PlotLayout();     
      _dateField.setText(_date);
      
      // Save this for other methods.
      _resSysOp = resSysOp;   
      if (resSysOp != null) {
         int reservoirIDs[] = resSysOp.getReservoirSystemOp().getReservoirIDs();
         
         // Get storage patterns for time.
         HecTime time = new HecTime();
         // A fixed year is appended so the DDMMM text forms a full date, e.g. "01Jan" becomes
         // "01Jan1900".
         time.setDate(_dateField.getText() + "1900");
         // Each row has one column per reservoir, in reservoirIDs order, then the system total;
         // with 3 reservoirs the total is column 3.
         double [][] storagePattern = resSysOp.getResStoragePattern(time);
         
         // For each viewport.
         for (int i = 0; i < reservoirIDs.length; i++) {
            ReservoirElement resElement = (ReservoirElement)resSysOp.getReservoirSystemOp().getSystem().getElement(reservoirIDs[i]);
            if (resElement != null) {
               double xData[] = new double[storagePattern.length];
               double yData[] = new double[storagePattern.length];
               
               // Build X and Y data.
               for (int j = 0; j < storagePattern.length; j++) {
                  // X is is Total (last elem)
                  xData[j] = storagePattern[j][reservoirIDs.length];
                  
                  //  y is individual reservoir storage
                  yData[j] = storagePattern[j][i];
               }
               ViewportLayout layout = _plotLayout.addViewport();
               layout.setAxisLabel("X1","Storage (%S)");
               layout.addCurve("Y1",createStorageArray(xData,yData,resElement));
               layout.setAxisLabel("Y1",resElement.getName());
            }
         }
      
         // Turn legend off.
         _plotLayout.setHasLegendOff();
         _plotLayout.setHasToolbar(false);
         // Plot defaults are held by a static manager, so the previous ones are saved and put back
         // after this build.
         PlotDefaults prevDefs = PlotDefaultsManager.getDefaults();
         PlotDefaultsManager.setDefaults(new HotPlotDefaults());
         
         // Build the plot.
         _plot.buildComponents(_plotLayout);
         _plot.setDisplayUnitsSystem(ClientApp.Workspace().getUnitSystem());
         addStorageMarkers(false,_plot);
         // Zero spacing places the per-reservoir viewports edge to edge.
         _plot.setHorizontalViewportSpacing(0);    
         
         // Put it back.
         PlotDefaultsManager.setDefaults(prevDefs);
      }
   }
   
   /*
    * Helper method to create a SimpleArray used by the plotting methods.
    *  This method must be passed two arrays.
    *  First is the x axis data.  Second is the y axis data.
    */
   private SimpleArray createStorageArray(double xData[], double yData[],ReservoirElement resElement)  {
      SimpleArray simpleArray = new SimpleArray();
      simpleArray.setYAxisName(resElement.getName());
      simpleArray.setUnitSystem(ClientApp.Workspace().getUnitSystem());
      simpleArray.setData(xData,yData);
      simpleArray.setXParameterId(Parameter.PARAMID_STOR);
      return simpleArray;
   }
   
   /**
    * Redraw the plot panels
    */
   private void redrawPlot() {
      // Clears, rebuilds from _resSysOp, then repaints.
      _plot.clearPanel();
      refreshPlots();
      _plot.repaint();
   }
   
   /*
    * Helper method used by the plotting methods.
    */
   private void addStorageMarkers(boolean showLabels, G2dPanel g2dPanel) {
      // Set titles.
      if (showLabels) {
         g2dPanel.setTitle("System Storage Plot - " + _resSysOp.getName());
      }
      Viewport viewports[] = g2dPanel.getViewports();
      
      // Create time object used to get date.
      HecTime time = new HecTime();
      // The same date conversion as fillPlots, so the markers fall on the curves' date.
      time.setDate(_dateField.getText() + "1900");
      if (_resSysOp != null) {
         int [] reservoirIDs = _resSysOp.getReservoirSystemOp().getReservoirIDs();
         int storZoneIDs[] = _resSysOp.getStorageZoneIDs();
         
         // Add system storage markers.
         for (int i = 0; i < storZoneIDs.length; i++) {
            String sysStorZoneName = _resSysOp.getStorageZone(storZoneIDs[i]).getName();
            hec.gfx2d.G2dMarkerProperties sysMarker = new hec.gfx2d.G2dMarkerProperties();
            double sysVal = _resSysOp.getSysZoneStorage(time, storZoneIDs[i]);
            // System zone storage goes with the system-total X data, reservoir zone storage with
            // the per-reservoir Y data.
            sysMarker.setMarkerValue(sysVal);
            if (showLabels) {
               sysMarker.setMarkerLabel(sysStorZoneName);
            }
            sysMarker.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
            sysMarker.setDrawOnAxis(0);
            for (int j = 0; j < viewports.length; j++) {
               Viewport viewport = viewports[j];
               // Stops viewports that have no reservoir ID from indexing past reservoirIDs.
               if (j < reservoirIDs.length) {
                  // Integer division shrinks labels as viewports grow: 3 give 10, 4 give 7, more
                  // than 30 give 0.
                  viewport.getAxisLabel("y1").setFontSize(30 / viewports.length);
                  // One marker object is added to every viewport.
                  viewport.addAxisMarker(sysMarker);
                  G2dMarkerProperties resMarker = new G2dMarkerProperties();
                  double resVal = _resSysOp.getResZoneStorage(time, storZoneIDs[i], reservoirIDs[j]);
                  resMarker.setMarkerValue(resVal);
                  if (showLabels) {
                     resMarker.setMarkerLabel(_resSysOp.getStorageZone(storZoneIDs[i]).toString());
                  }
                  resMarker.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
                  resMarker.setDrawOnAxis(1);
                  viewport.addAxisMarker(resMarker);
                  viewport.setMajorGridYVisible(false);
                  viewport.setMajorGridXVisible(false);
                  // The embedded plot hides Y tics on every viewport and X tics only on the last
                  // one.
                  if (!showLabels) {
                     viewport.getAxisTics("y1").setVisible(false);
                     if (j == viewports.length - 1) {
                        viewport.getAxisTics("x1").setVisible(false);
                     }
                  }
               }
            }
         }
      }
   }
}
