package hec.rss.client;

import hec.client.ClientApp;
import hec.data.Parameter;

import javax.swing.JTable;

import rma.swing.table.UnitsHeaderRenderer;

/**
 * Header renderer that fills in the elevation units of the current unit system
 * where a column header holds the %S placeholder.
 */
class JStorageZonePanel$twoVariableTableHeaderRender extends UnitsHeaderRenderer
{

    final JStorageZonePanel storagePanel;
	public JStorageZonePanel$twoVariableTableHeaderRender(JStorageZonePanel panel)
	{
       super();
       storagePanel = panel;
	}

    /**
     * Overridden method from UnitsHeaderRenderer that also replaces the first %S
     * with the elevation units.
     * @param table Header table
     * @param str Header text
     * @param col Column of current request
     * @return the header text with units filled in
     */
    @Override
    protected String replaceUnitTemplate(JTable table, String str, int col)
    {
        // The superclass substitution runs first. Only the first %S left afterwards becomes
        // elevation units, whatever the column's parameter.
        String superStr = super.replaceUnitTemplate(table, str, col);
        int currentSystem = ClientApp.app().getClientUnitSystem();
        // Units follow the client's current unit system each time a header is drawn.
        String units = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, currentSystem);

        // replace %S with the units
        int percentSLoc = superStr.indexOf("%S");
        // Text with no %S is returned unchanged. Any second %S is also left as is.
        if (percentSLoc == -1)
        	return superStr;
        StringBuffer convStr = new StringBuffer(superStr);
        return convStr.replace(percentSLoc, percentSLoc+"%S".length(), units).toString();
    }
}
