/*
 * Header renderer for the gate-setting column group in the capacity table. When the owning panel's
 * flow has several gate settings, it fills a "%S" unit template left by the parent renderer with
 * the units of the gate-setting parameter in the client's unit system.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.Parameter;

import javax.swing.JTable;

import rma.swing.table.UnitsHeaderRenderer;

class OutletTableHeaderRender extends UnitsHeaderRenderer
{
	private final JControllerCardPanel owner;

	public OutletTableHeaderRender(JControllerCardPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	protected String replaceUnitTemplate(JTable table, String s, int col)
	{
		String ret = super.replaceUnitTemplate(table, s, col);
		int unitSystem;
		// With no flow loaded, or only one gate setting, the parent renderer's text is returned
		// unchanged.
		if (owner._adjustableFlow == null) return ret;
		if (!owner._adjustableFlow.hasMultipleGateSettings()) return ret;
		else
		{

			unitSystem = ClientApp.app().getClientUnitSystem();
			String unitStr = Parameter.getUnitsStringForSystem(owner._adjustableFlow.getGateSettingsParamId(), unitSystem);
			// the remaining unit template belongs to the gate setting
			int spos = ret.indexOf("%S");
			if (spos == -1) return ret;
			StringBuffer sb = new StringBuffer(ret);
			// Only the first "%S" left in the text is replaced, with the units for the flow's
			// gate-setting parameter id.
			sb.replace(spos, spos + "%S".length(), unitStr);
			return sb.toString();
		}
	}
}
