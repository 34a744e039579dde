package hec.rss.server;

import hec.client.ClientApp;
import hec.data.Parameter;

import javax.swing.JTable;

import rma.swing.table.UnitsHeaderRenderer;

class JRatingCurvePanel2$PairedValuesExtPanel$twoVariableTableHeaderRender extends UnitsHeaderRenderer
{
  // Replace the units template with the actual units
  @Override
  protected String replaceUnitTemplate(JTable table, String unitName, int column)
  {
    unitName = super.replaceUnitTemplate(table, unitName,  column);
        int unitSystem = ClientApp.app().getClientUnitSystem();
        // Every "%S" is filled with elevation units, whatever the column's own parameter is.
        String unitStr = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitSystem);

    // Only the first "%S" is replaced.
    int unitStart = unitName.indexOf("%S");
          if (unitStart == -1)
              return unitName;
      
          StringBuffer newUnitName = new StringBuffer(unitName);
          newUnitName.replace(unitStart, unitStart + "%S".length(), unitStr);
          return newUnitName.toString();
  }
    
}
