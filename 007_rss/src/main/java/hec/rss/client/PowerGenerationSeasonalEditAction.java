/*
 * Lets the user edit the season start dates of the power generation dialog and rebuilds its
 * pattern container to match. Current pattern names become minute offsets, which are edited in a
 * modal seasonal variation dialog. The results are turned back into five-character names. Existing
 * pattern data is carried over by name before the panel and seasonal card are refreshed.
 */
package hec.rss.client;

import hec.heclib.util.Heclib;
import hec.rss.model.SystemPwrGenerationPattern;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

class PowerGenerationSeasonalEditAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		List patterns = dialog.m_navigationPanel.getSelectorItems();
		int numPatterns = 0;
		int[] minuteOffsets = null;
		int[] julian = new int[1];
		if (patterns != null && patterns.size() > 0)
		{
			numPatterns = patterns.size();
			minuteOffsets = new int[numPatterns];
			for (int i = 0; i < numPatterns; ++i)
			{
				String date = (String)patterns.get(i);
				// datjul writes a day number into julian[0]; multiplying by 1440 minutes per day
				// gives the offset, so day 32 becomes 46080.
				Heclib.datjul(date + "1900", julian);
				minuteOffsets[i] = julian[0] * 1440;
			}
		}
		
		SeasonalVariationJDialog seasonalDialog = new SeasonalVariationJDialog(dialog, true);
		seasonalDialog.fillForm(minuteOffsets);
		seasonalDialog.setInterpolationVisible(false);
		seasonalDialog.setVisible(true);
		
		// A cancelled edit leaves the container, check box and card unchanged.
		if (seasonalDialog.isCanceled()) return;
		
		minuteOffsets = seasonalDialog.getDateTimes();

		String[] patternNames;
		// Two or more dates turn on seasonal variation; one date or none clears all pattern names
		// and unchecks the box.
		if (minuteOffsets.length > 1)
		{
			patternNames = new String[minuteOffsets.length];
			for (int i = 0; i < minuteOffsets.length; ++i)
			{
				// Each offset is divided back to days, and the first five characters of the
				// style-4 date string become the pattern name.
				String s = Heclib.juldat(minuteOffsets[i] / 1440, 4);
				patternNames[i] = s.substring(0, 5);
			}
			dialog.m_checkBoxEditPanel.setSelected(true);
		}
		else
		{
			patternNames = new String[0];
			dialog.m_checkBoxEditPanel.setSelected(false);
		}
		
		dialog.updatePatternContainer(dialog);
		
		// retain data for seasonal patterns in use
		Vector p = new Vector();
		// Patterns are gathered before the container is cleared, so data stored under surviving
		// names is kept; names with no existing pattern get a fresh one.
		for (int i = 0; i < patternNames.length; ++i)
		{
			SystemPwrGenerationPattern pattern = dialog.m_patternContainer.getPwrGenPattern(patternNames[i]);
			if (pattern == null)
				pattern = new SystemPwrGenerationPattern();
			p.add(pattern);
		}
		
		dialog.m_patternContainer.clearPwrGenPatterns();
		for (int i = 0; i < patternNames.length; ++i)
			dialog.m_patternContainer.setPwrGenPattern(patternNames[i], (SystemPwrGenerationPattern)p.elementAt(i));
			
		dialog.fillPanel(dialog.m_patternContainer);

		CardLayout layout = (CardLayout)dialog.m_seasonalPanel.getLayout();
		layout.show( dialog.m_seasonalPanel, dialog.m_checkBoxEditPanel.isSelected()?
			"Seasonal Variation":"NO Seasonal Variation");
	}
	PowerGenerationSeasonalEditAction(PowerGenerationDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	final PowerGenerationDialog dialog;
}
