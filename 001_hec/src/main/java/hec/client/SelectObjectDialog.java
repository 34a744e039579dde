/*
 * A dialog that lists objects and returns the ones the user picks. ensureControls builds the
 * controls lazily, on the first setSelectableObjects or setVisible(true), then packs the dialog
 * and centres it on the parent. OK, Enter (the default button) or a double-click closes it as
 * accepted; Cancel or the close box closes it as canceled. Every close copies the list's
 * selection. Callers read isCanceled and getSelectedObjects after a modal setVisible(true)
 * returns.
 */
package hec.client;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick one (or, when allowed, several) of a list of objects. Some entries may be
 * shown in bold, for example those already in use. The controls are built when the objects are
 * first set or the dialog is first shown, so subclasses may add rows of their own to the content
 * pane in {@link #buildControls()}: the list is on row 0 and the buttons on row 2.
 */
public class SelectObjectDialog extends JDialog
{
	/**
	 * Fixed at construction; it chooses single or multiple-interval selection when the list is
	 * built.
	 */
	private final boolean _multipleSelection;
	private JList _list;
	private DefaultListModel _listModel;
	/**
	 * Indices into the list model that are drawn bold; isBold searches them one by one on every
	 * cell paint.
	 */
	private int[] _boldIndices = new int[0];
	/**
	 * Starts true and is set back to true on every show, so only OK, Enter or a double-click gives
	 * a non-canceled result.
	 */
	private boolean _canceled = true;
	private List _selected = new ArrayList();

	public SelectObjectDialog(Frame parent, String title, boolean modal)
	{
		this(parent, title, modal, false);
	}

	public SelectObjectDialog(Frame parent, String title, boolean modal, boolean multipleSelection)
	{
		super(parent, title, modal);
		_multipleSelection = multipleSelection;
		init();
	}

	public SelectObjectDialog(Dialog parent, String title, boolean modal)
	{
		this(parent, title, modal, false);
	}

	public SelectObjectDialog(Dialog parent, String title, boolean modal, boolean multipleSelection)
	{
		super(parent, title, modal);
		_multipleSelection = multipleSelection;
		init();
	}

	private void init()
	{
		// The close box must not just hide the window; sending it through close(true) records the
		// cancel and the selection.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close(true);
			}
		});
	}

	private void ensureControls()
	{
		// _list stays null until buildControls has run, so it also serves as the flag that the
		// controls were built.
		if (_list == null)
		{
			buildControls();
			pack();
			setLocationRelativeTo(getParent());
		}
	}

	/**
	 * Lays out the list (row 0) and the OK and Cancel buttons (row 2) in a GridBagLayout.
	 */
	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_listModel = new DefaultListModel();
		_list = new JList(_listModel);
		_list.setSelectionMode(_multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
			: ListSelectionModel.SINGLE_SELECTION);
		_list.setCellRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
			{
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (isBold(index))
				{
					// The bold font is derived from the renderer's current font, so bold entries
					// keep the list's font family and size.
					c.setFont(c.getFont().deriveFont(Font.BOLD));
				}
				return c;
			}
		});
		_list.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A double-click accepts like OK; the selection check ignores double-clicks that
				// leave no row selected.
				if (e.getClickCount() == 2 && _list.getSelectedIndex() >= 0)
				{
					close(false);
				}
			}
		});
		JScrollPane scroll = new JScrollPane(_list);
		scroll.setPreferredSize(new Dimension(300, 200));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(scroll, gbc);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> close(false));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> close(true));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// The buttons go on row 2, which leaves row 1 free for a subclass to add controls between
		// the list and the buttons.
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(buttonPanel, gbc);
		getRootPane().setDefaultButton(okButton);
	}

	private boolean isBold(int index)
	{
		for (int i = 0; i < _boldIndices.length; i++)
		{
			if (_boldIndices[i] == index)
			{
				return true;
			}
		}
		return false;
	}

	public void setSelectableObjects(List objects)
	{
		setSelectableObjects(objects, new int[0]);
	}

	/**
	 * @param objects the objects to choose from, shown by their text
	 * @param boldIndices the indices of the objects shown in bold
	 */
	public void setSelectableObjects(List objects, int[] boldIndices)
	{
		ensureControls();
		// The array is cloned so that later changes by the caller don't change which rows are
		// bold, and null means none. Indices are positions in objects: {0, 2} bolds the first and
		// third entries.
		_boldIndices = boldIndices == null ? new int[0] : boldIndices.clone();
		// The new objects replace the old ones rather than being appended, and the old selection
		// goes with them.
		_listModel.clear();
		if (objects != null)
		{
			for (Object obj : objects)
			{
				_listModel.addElement(obj);
			}
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			ensureControls();
			// Each show starts as canceled, so a result from an earlier show is never reused.
			// ensureControls here covers a show before any objects were set.
			_canceled = true;
		}
		super.setVisible(visible);
	}

	private void close(boolean canceled)
	{
		_canceled = canceled;
		// The selection is copied on every close, even a cancel, but getSelectedObjects hides it
		// when the dialog was canceled.
		_selected = new ArrayList(_list.getSelectedValuesList());
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * @return the objects selected when OK was pressed
	 */
	public List getSelectedObjects()
	{
		// A new list is returned on each call, so callers cannot change the stored selection.
		return _canceled ? new ArrayList() : new ArrayList(_selected);
	}
}
