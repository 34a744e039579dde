package hec.cwmsVue;

import java.util.List;

/**
 * Receives the time series identifiers the user chose in a CwmsVueBrowser.
 */
public interface CwmsVueBrowserInterface {

	/**
	 * @param identifiers the identifiers chosen, or null when the user cancelled
	 */
	public void selectionMade(List identifiers);
}
