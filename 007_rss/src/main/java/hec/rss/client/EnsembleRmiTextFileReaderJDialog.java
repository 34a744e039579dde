/*
 * Lists one log file per compute thread and shows the chosen one through the inherited
 * fillForm(Identifier). fillForm(logId, threadCount) builds the per-thread identifiers and the
 * combo entries in the same loop, so combo index i always names _logIds.get(i). The item listener
 * calls ensembleComboChanged to show the log at the new index.
 */
package hec.rss.client;

import hec.client.RmiTextFileReaderJDialog;
import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJComboBox;

/**
 * Shows the log files of an ensemble compute, one per thread; the combo chooses the thread whose
 * log is shown. Thread n writes to the log name with n put before the extension, so "run.log"
 * becomes "run1.log", "run2.log", ...
 */
public class EnsembleRmiTextFileReaderJDialog extends RmiTextFileReaderJDialog
{
	private RmaJComboBox _ensembleCombo;
	private Vector<Identifier> _logIds = new Vector<Identifier>();

	public EnsembleRmiTextFileReaderJDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Thread:"));
		_ensembleCombo = new RmaJComboBox();
		top.add(_ensembleCombo);
		getContentPane().add(top, BorderLayout.NORTH);
		_ensembleCombo.addItemListener(new EnsembleComboItemListener(this));
		pack();
	}

	/**
	 * Lists the logs of the threads and shows the first.
	 * @param logId the compute's log name, before the thread numbers are added
	 * @param threadCount the number of threads
	 */
	public void fillForm(Identifier logId, int threadCount)
	{
		_logIds.clear();
		Vector<String> names = new Vector<String>();
		String path = logId.getPath();
		// With no period in the path, the number is appended: "runlog" becomes "runlog2" for
		// thread 2.
		int lastPeriod = path.lastIndexOf('.');
		for (int n = 1; n <= threadCount; n++)
		{
			String threadPath = lastPeriod > -1
				? path.substring(0, lastPeriod) + n + path.substring(lastPeriod)
				: path + n;
			_logIds.add(new Identifier(threadPath));
			names.add("Thread " + n);
		}
		_ensembleCombo.setModel(new DefaultComboBoxModel(names));
		// A thread count of zero or less leaves the combo empty and shows no log.
		if (!_logIds.isEmpty())
		{
			_ensembleCombo.setSelectedIndex(0);
			fillForm(_logIds.get(0));
		}
	}

	/**
	 * Shows the log of the thread chosen in the combo.
	 */
	void ensembleComboChanged()
	{
		int index = _ensembleCombo.getSelectedIndex();
		// An empty combo gives -1, which is ignored.
		if (index < 0 || index >= _logIds.size())
		{
			return;
		}
		fillForm(_logIds.get(index));
	}
}
