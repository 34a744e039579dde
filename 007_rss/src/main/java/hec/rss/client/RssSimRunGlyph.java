/*
 * Draws a simulation run on the map and adds ResSim results to reservoir tooltips. Construction
 * passes the run to the base glyph and then collects model glyphs: one for the run's ResSim system
 * and one for each non-ResSim alternative whose manager can be placed on a map. When the base
 * tooltip names a reservoir and the current mode is RSimSimulationMode, getToolTipText takes the
 * first active run's output. It then appends that reservoir's storage, elevation, controlled
 * release and uncontrolled release, each converted to the display unit system.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.SimulationRunGlyph;
import hec.data.Parameter;
import hec.data.ParameterUnitsLabel;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.model.AltItem;
import hec.model.Manager;
import hec.model.ModelAlt;
import hec.model.SimulationRun;
import hec.rss.model.RssOutput;
import hec.rss.model.RssRun;
import hec.rss.model.RssSimulationRun;
import hec.rss.model.RssSystem;

import java.awt.event.MouseEvent;
import java.util.Vector;

import rma.util.RMAIO;

public class RssSimRunGlyph extends SimulationRunGlyph
{
	/**
	 * Set by initializeGlyph from the run; getToolTipText uses it for output lookups and for its
	 * unit system.
	 */
	RssSystem system=null;
	RssSystemGlyph systemGlyph=null;
	public RssSimRunGlyph(MapPanel mapPanel, RssSimulationRun simRun)
	{
		super(mapPanel,(SimulationRun)simRun);
		initializeGlyph(mapPanel, simRun);
	}

	/**
	 * Overridden getToolTipText  method
	 */
	@Override
	public String getToolTipText(WorldPt worldPt, MouseEvent e)
	{
		String tip = super.getToolTipText(worldPt, e);
		RssOutput rssOut = null;
		double[] results = null;
		RssRun run = null;
		String reservoir = null;
		Vector runs = null;
		try {
			if (tip == null || !tip.contains("Reservoir:")) {
				// the tooltip is not for a reservoir
				return tip;
			}
			ClientMode mode = hec.client.ClientApp.frame().getCurrentMode();
			if (mode instanceof RSimSimulationMode)
			{
				// Only the first active run is read, however many are active.
				runs = ((RSimSimulationMode)mode).getActiveRssRuns(false);
				if (runs == null || runs.size() <= 0) {
					return tip;
				}
				run = (RssRun)runs.get(0);
				rssOut = run.getOutput();
				reservoir = extractMaxValue(tip);
				if (rssOut != null)
				{
					// find first </html>
					int indx = tip.indexOf("</html>");
					if (indx > 0)
					{
						tip = tip.substring(0,indx);
					}
	
					tip += "<hr>";
					// Each lookup returns an array or null. A null result skips its row; for a
					// present one, only element 2 is shown, formatted to 2 decimals.
					results = rssOut.getStorageForReservoir(system,reservoir,run.getOutputFPart());
					int displayUnitSystem = ClientApp.frame().getDisplayUnitSystem();
					int unitSystem=system.getUnitSystem();
					if (results != null)
					{
						tip += "<b>Storage Max " + new ParameterUnitsLabel("(%S)",Parameter.PARAMID_STOR).renderString(ClientApp.frame().getDisplayUnitSystem()) + ": " + "</b>";
						double value = results[2];
						// If conversion fails, the trace is printed and the value is shown still
						// in the system's unit system.
						try
						{
							value = Units.convertUnits(value,Parameter.PARAMID_STOR,unitSystem,displayUnitSystem);
						}
						catch(UnitsConversionException ex)
						{
							ex.printStackTrace();
						}

						tip += RMAIO.setPrecision(value, 2) + "<br>";
					}

					results = rssOut.getElevForReservoir(system,reservoir,run.getOutputFPart());
					if (results != null)
					{
						tip += "<b>Elevation Max " + new ParameterUnitsLabel("(%S)",Parameter.PARAMID_ELEV).renderString(ClientApp.frame().getDisplayUnitSystem()) + ": " + "</b>";
						double value = results[2];
						try
						{
							value = Units.convertUnits(value,Parameter.PARAMID_ELEV,unitSystem,displayUnitSystem);
						}
						catch(UnitsConversionException ex)
						{
							ex.printStackTrace();
						}
						tip += RMAIO.setPrecision2(value, 2) + "<br>";
					}

					results = rssOut.getControlReleaseForReservoir(system,reservoir,run.getOutputFPart());
					if (results != null)
					{
						tip += "<b>Controlled Release Max " + new ParameterUnitsLabel("(%S)",Parameter.PARAMID_FLOW).renderString(ClientApp.frame().getDisplayUnitSystem()) + ": " + "</b>";
						double value = results[2];
						try
						{
							value = Units.convertUnits(value,Parameter.PARAMID_FLOW,unitSystem,displayUnitSystem);
						}
						catch(UnitsConversionException ex)
						{
							ex.printStackTrace();
						}
						tip += RMAIO.setPrecision(value, 2) + "<br>";
					}

					results = rssOut.getUncontrolReleaseForReservoir(system,reservoir,run.getOutputFPart());
					if (results != null)
					{
						tip += "<b>Uncontrolled Release Max " + new ParameterUnitsLabel("(%S)",Parameter.PARAMID_FLOW).renderString(ClientApp.frame().getDisplayUnitSystem()) + ": " + "</b>";
						double value = results[2];
						try
						{
							value = Units.convertUnits(value,Parameter.PARAMID_FLOW,unitSystem,displayUnitSystem);
						}
						catch(UnitsConversionException ex)
						{
							ex.printStackTrace();
						}
						tip += RMAIO.setPrecision(value, 2) + "<br>";
					}

					tip += "</html>";
				}
			}
		}
		catch(UnitsConversionException ex){
			// wrapUnitsException returns its argument, so the same exception is rethrown
			// unchanged.
			throw wrapUnitsException(ex);
		}
		return tip;
	}

	private static UnitsConversionException wrapUnitsException(UnitsConversionException ex) {
		return ex;
	}

	/**
	 * Returns the rendered label from its first '(' onward when a ')' follows, for example "Flow
	 * (cfs)" gives "(cfs)"; otherwise the whole rendered string.
	 */
	private String getUnitsSuffix(ParameterUnitsLabel u) {

		String str = u.renderString(ClientApp.frame().getDisplayUnitSystem());
		int start  = str.indexOf('(');
		if( start > -1){
			int end = str.indexOf(')',start);
			if( end > 0 ) {
				str = str.substring(start);
			}
		}
		return str;
	}

	/**
	 * Returns the text between the first ": </b>" and the first "<br>". For "<b>Reservoir:
	 * </b>Lake A<br>" it skips the 6 characters of the marker and gives "Lake A". Both searches
	 * start at the beginning, so the first labeled value in the tip is the one returned; it
	 * returns null when either marker is missing.
	 */
	private String extractMaxValue(String tip)
	{
		int i = tip.indexOf(": </b>");
		if (i == -1)
		{
			return null;
		}
		int j = tip.indexOf("<br>");
		if (j == -1)
		{
			return null;
		}
		return tip.substring(i+6,j);
	}

	/**
	 * The system glyph is added first, ahead of any alternative glyphs. The cast requires the
	 * factory to return an RssSystemGlyph for an RssSystem, or it throws ClassCastException.
	 */
	protected void initializeGlyph(MapPanel mapPanel, RssSimulationRun run)
	{
		system = run.getRssSystem();
		if(system != null)
		{
			System.out.println("RssSimRunGlyph: using ResSim Network:" +
				 system.getIdentifier().getPath());
			systemGlyph =
				(RssSystemGlyph) MapGlyphFactory.newMapGlyph(mapPanel, system);
			_modelGlyphs.addElement(systemGlyph);
		}
		if (run instanceof SimulationRun)
		{
			SimulationRun simRun = (SimulationRun)run;
			Vector altItems = simRun.getAltList();
			for (int i=0; i<altItems.size(); i++)
			{
				AltItem item = (AltItem)altItems.get(i);
				// Items whose program is "rss" are skipped, so the ResSim side appears only
				// through the system glyph above. Unloaded alternatives, managers that are not map
				// objects and null glyphs are skipped too.
				if (!"rss".equals(item.getProgram()))
				{
					ModelAlt modelAlt = simRun.getModelAlt(item);
					if (modelAlt != null)
					{
						Manager manager = modelAlt.getManager();
						if (manager instanceof MapObjectInterface)
						{
							MapGlyph mapGlyph = MapGlyphFactory.newMapGlyph(_mapPanel, (MapObjectInterface)manager);
							if (mapGlyph != null)
							{
								_modelGlyphs.add(mapGlyph);
							}
						}
					}
				}
			}
		}
	}
}
