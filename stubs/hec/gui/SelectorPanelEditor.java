/*
 * Stand-in for the dialog library's selector editor: a dialog with a {@link SelectorPanel} that
 * picks the object being edited and, under it, the panels that edit it. Choosing an object
 * fills the panels ({@link #fillPanel()}); OK and Apply save them ({@link #saveForm()}), and
 * closing a modified editor asks whether to save first.
 */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import rma.lang.Modifiable;

public abstract class SelectorPanelEditor extends JDialog implements Modifiable
{
	private SelectorPanel _selectorPanel;
	private JPanel _editorPanels;
	private boolean _modified;
	private boolean _ignoreModifiedEvents;
	private boolean _editable = true;

	public SelectorPanelEditor(Dialog parent, boolean modal)
	{
		super(parent, modal);
		layoutEditor();
	}

	public SelectorPanelEditor(Frame parent, boolean modal)
	{
		super(parent, modal);
		layoutEditor();
	}

	private void layoutEditor()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeDialog();
			}
		});
		getContentPane().setLayout(new BorderLayout());
		_selectorPanel = new SelectorPanel();
		_selectorPanel.addItemListener(e ->
		{
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				fillPanel();
			}
		});
		getContentPane().add(_selectorPanel, BorderLayout.NORTH);
		_editorPanels = new JPanel();
		_editorPanels.setLayout(new BoxLayout(_editorPanels, BoxLayout.Y_AXIS));
		getContentPane().add(_editorPanels, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e ->
		{
			if (saveForm())
			{
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> saveForm());
		buttons.add(ok);
		buttons.add(cancel);
		buttons.add(apply);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Fills the editor panels from the object selected.
	 */
	public abstract void fillPanel();

	/**
	 * Saves the editor panels into the objects and those where they are kept.
	 *
	 * @return whether the save succeeded
	 */
	public abstract boolean saveForm();

	public SelectorPanel getSelectorPanel()
	{
		return _selectorPanel;
	}

	public void setSelectionList(List list)
	{
		_selectorPanel.setSelectionList(list);
	}

	/**
	 * Adds a panel that edits the selected object under those added before.
	 */
	public void addPanel(JPanel panel)
	{
		_editorPanels.add(panel);
		panel.setEnabled(_editable);
	}

	/**
	 * Asks to save a modified editor and closes it unless the user cancels.
	 *
	 * @return whether the editor closed
	 */
	public boolean closeDialog()
	{
		if (isModified())
		{
			int answer = JOptionPane.showConfirmDialog(this, "Save changes?", getTitle(),
				JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
			{
				return false;
			}
			if (answer == JOptionPane.YES_OPTION && !saveForm())
			{
				return false;
			}
		}
		setVisible(false);
		return true;
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		if (modified && _ignoreModifiedEvents)
		{
			return;
		}
		_modified = modified;
	}

	/**
	 * While set, edits do not mark the editor modified.
	 */
	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}

	/**
	 * Lets or stops the user editing the panels; the selector stays usable.
	 */
	public void setEditable(boolean editable)
	{
		_editable = editable;
		setEditable(_editorPanels, editable);
	}

	private static void setEditable(Container container, boolean editable)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof JTextComponent)
			{
				((JTextComponent) c).setEditable(editable);
			}
			else
			{
				c.setEnabled(editable);
			}
			if (c instanceof Container)
			{
				setEditable((Container) c, editable);
			}
		}
	}
}
