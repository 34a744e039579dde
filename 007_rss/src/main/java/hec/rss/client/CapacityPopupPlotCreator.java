/*
 * Supplies popup plots for a capacity plot panel. If the panel already sits in a G2dDialog, that
 * dialog is returned. Otherwise a new non-modal G2dDialog with no owner frame is built from the
 * panel's plot objects and line properties, then placed relative to the panel's window. A null or
 * empty plot list shows a warning and returns null.
 */
package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;

import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CapacityPopupPlotCreator implements hec.gfx2d.PopupPlotCreator
{
	final CapacityTabulateDialog dialog;
	public CapacityPopupPlotCreator( CapacityTabulateDialog dialog){
		this.dialog = dialog;
	}


	public G2dDialog createPopupPlot( G2dPanel plotPanel )
	{
		Window parent = SwingUtilities.windowForComponent( plotPanel );
		if ( parent instanceof G2dDialog )
		{
			return (G2dDialog) parent;
		}
		else
		{
			Vector plotObjects = plotPanel.getPlotObjects();

			if(plotObjects == null || plotObjects.size() == 0)
			{
				JOptionPane.showMessageDialog( parent == null ? plotPanel : parent, "There is no data to plot", "Warning!", JOptionPane.WARNING_MESSAGE);
				return null;
			}

			Vector plotLines = plotPanel.getLinePropertyObjects();

			G2dDialog popupPlot = new G2dDialog(( Frame )null, "", false, plotObjects, plotLines);

			// Copy each plot object's line properties onto its glyph in the new dialog
			Vector plotGlyphs = popupPlot.getPlotpanel().getViewports()[0].getGlyphVector();
			for ( int ii = 0;ii < plotGlyphs.size();++ii)
			{
				G2dGlyph glyph = (G2dGlyph)plotGlyphs.get( ii );
				// Glyphs are matched to plot objects by identity. plotLines is read at the same
				// index as plotObjects, so the two lists must line up entry for entry.
				for ( int jj = 0;jj < plotObjects.size();++jj )
				{
					if ( plotObjects.get( jj ) == glyph.getG2dObject() )
					{
						glyph.getLine().setProperties( ( G2dLineProperties ) plotLines.get( jj ) );
					}
				}
			}

			// A null parent centres the popup on the screen.
			popupPlot.setLocationRelativeTo( parent );

			return popupPlot;
		}
	}
}
// End of class CapacityPopupPlotCreator
// ----------------------------------------------------
