/*
 * Stand-in for the dialog library's wizard: shows its pages ({@link WizardPanel}) one at a time
 * with Back, Next, Finish and Cancel buttons. Next goes on only when the page is valid. Before
 * a page change {@link #changingPanels(String)} is told where the wizard goes; Finish calls
 * {@link #dialogFinished()}, Cancel or closing the window {@link #dialogCanceled()}.
 */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class WizardDialog extends JDialog
{
	private final Map<String, WizardPanel> _panels = new LinkedHashMap<>();
	private JPanel _cardPanel;
	private CardLayout _cardLayout;
	private WizardPanel _currentPanel;
	private JButton _backButton;
	private JButton _nextButton;
	private JButton _finishButton;
	private JButton _cancelButton;

	public WizardDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		init();
	}

	public WizardDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		init();
	}

	private void init()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});
		buildControls();
	}

	/**
	 * Builds the page area and the buttons; subclasses add their pages after calling this.
	 */
	protected void buildControls()
	{
		getContentPane().setLayout(new BorderLayout());
		_cardLayout = new CardLayout();
		_cardPanel = new JPanel(_cardLayout);
		_cardPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(_cardPanel, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		_backButton = new JButton("< Back");
		_backButton.setMnemonic('B');
		_backButton.addActionListener(e -> back());
		_nextButton = new JButton("Next >");
		_nextButton.setMnemonic('N');
		_nextButton.addActionListener(e -> next());
		_finishButton = new JButton("Finish");
		_finishButton.setMnemonic('F');
		_finishButton.addActionListener(e -> finish());
		_cancelButton = new JButton("Cancel");
		_cancelButton.addActionListener(e -> cancel());
		buttons.add(_backButton);
		buttons.add(_nextButton);
		buttons.add(_finishButton);
		buttons.add(_cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		updateButtons();
	}

	/**
	 * Adds a page under its name; the first page added is the one shown first.
	 */
	public void addWizardPanel(WizardPanel panel)
	{
		_panels.put(panel.getPanelName(), panel);
		_cardPanel.add(panel, panel.getPanelName());
		if (_currentPanel == null)
		{
			showPanel(panel.getPanelName());
		}
		else
		{
			updateButtons();
		}
	}

	public WizardPanel getCurrentPanel()
	{
		return _currentPanel;
	}

	/**
	 * Called before the wizard leaves the current page for the page named.
	 */
	protected abstract void changingPanels(String nextPanel);

	/**
	 * Called by Finish; the subclass does the wizard's work and closes it.
	 */
	protected abstract void dialogFinished();

	/**
	 * Called by Cancel before the wizard closes.
	 */
	protected abstract void dialogCanceled();

	private void showPanel(String name)
	{
		WizardPanel panel = _panels.get(name);
		if (panel == null)
		{
			return;
		}
		_currentPanel = panel;
		_cardLayout.show(_cardPanel, name);
		setTitle(panel.getPanelTitle());
		updateButtons();
	}

	private void updateButtons()
	{
		if (_backButton == null)
		{
			return;
		}
		boolean hasBack = _currentPanel != null && _panels.containsKey(_currentPanel.getBackPanelName());
		boolean hasNext = _currentPanel != null && _panels.containsKey(_currentPanel.getNextPanelName());
		_backButton.setEnabled(hasBack);
		_nextButton.setEnabled(hasNext);
		_finishButton.setEnabled(_currentPanel != null && !hasNext);
		getRootPane().setDefaultButton(hasNext ? _nextButton : _finishButton);
	}

	private void next()
	{
		if (_currentPanel == null || !_currentPanel.isValidPanel())
		{
			return;
		}
		String name = _currentPanel.getNextPanelName();
		if (_panels.containsKey(name))
		{
			changingPanels(name);
			showPanel(name);
		}
	}

	private void back()
	{
		if (_currentPanel == null)
		{
			return;
		}
		String name = _currentPanel.getBackPanelName();
		if (_panels.containsKey(name))
		{
			changingPanels(name);
			showPanel(name);
		}
	}

	private void finish()
	{
		if (_currentPanel != null && _currentPanel.isValidPanel())
		{
			dialogFinished();
		}
	}

	private void cancel()
	{
		dialogCanceled();
		setVisible(false);
	}
}
