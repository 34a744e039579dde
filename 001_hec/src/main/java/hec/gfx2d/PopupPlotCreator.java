/*
 * Callback that builds a dialog for the given embedded plot panel.
 */
package hec.gfx2d;

/**
 * Makes the larger popup plot dialog of an embedded plot.
 */
public interface PopupPlotCreator
{
	public G2dDialog createPopupPlot(G2dPanel plotPanel);
}
