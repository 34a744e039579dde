/*
 * Keeps the start and end minutes and the labels of a time window, and turns them into two dashed
 * marker definitions for a plot.
 */
package hec.gfx2d;

/**
 * The time window of a run shown on a time plot: marker lines at its start and end time (minutes).
 */
public class TimeWindowPlotData
{
	protected int _startTime;
	protected int _endTime;
	protected String _startLabel;
	protected String _endLabel;

	/**
	 * Start and end are stored as given; nothing checks their order.
	 */
	public TimeWindowPlotData(int startTime, int endTime, String startLabel, String endLabel)
	{
		_startTime = startTime;
		_endTime = endTime;
		_startLabel = startLabel;
		_endLabel = endLabel;
	}

	public int getStartTime()
	{
		return _startTime;
	}

	public int getEndTime()
	{
		return _endTime;
	}

	/**
	 * The two marker lines, on the x axis.
	 */
	public G2dMarkerProperties[] getMarkers()
	{
		// Each call builds new marker objects. Axis 0 makes Viewport.drawMarkers draw them as
		// vertical lines placed by the x axis.
		G2dMarkerProperties start = new G2dMarkerProperties();
		start.setMarkerValue(_startTime);
		start.setMarkerLabel(_startLabel);
		start.setDrawOnAxis(0);
		start.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
		G2dMarkerProperties end = new G2dMarkerProperties();
		end.setMarkerValue(_endTime);
		end.setMarkerLabel(_endLabel);
		end.setDrawOnAxis(0);
		end.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
		return new G2dMarkerProperties[] {start, end};
	}
}
