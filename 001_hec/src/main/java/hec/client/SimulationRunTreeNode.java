/*
 * A tree node for one simulation run whose children are trial nodes. It keeps the run's active,
 * current and selected flags in step with its trials and tells the tree model which rows to
 * repaint. getPopupMenu builds the run's menu after checking the current mode's edit permission.
 * The fixed items are bound through m_rml to the on... methods by name. The model alternative
 * items come back through actionPerformed, which finds the program's edit method by reflection in
 * this class or a superclass and calls it.
 */
package hec.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import hec.model.AltItem;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.SimulationTrialRun;
import rma.swing.RmaJMenuLabel;
import rma.swing.event.ReflectMultiListener;

/**
 * Tree node of a simulation run under the simulation's root node. Its children are the nodes of
 * the run's trials. The popup menu computes the run, opens its model alternatives, makes a new
 * trial or restores the run's data from the original alternatives.
 * <p>
 * A model alternative is opened by the node's method named "edit" followed by the alternative's
 * program with its first letter in upper case (editRss for "rss"), taking the alternative's index
 * and "editModel" or "viewModel"; subclasses for each program supply it.
 */
public class SimulationRunTreeNode extends DefaultMutableTreeNode implements ActionListener
{
	/** Mode permission needed to change runs. */
	protected static final int EDIT_PERMISSION = 3;

	/**
	 * The run is also the node's user object; both are set from the same argument.
	 */
	protected SimulationRun m_simulationRun;
	protected JTree m_tree;
	protected JTree _tree;
	/**
	 * The method names passed to it match the public on... methods below, so renaming one of those
	 * methods means changing its string too.
	 */
	protected ReflectMultiListener m_rml = new ReflectMultiListener();

	public SimulationRunTreeNode(SimulationRun run, JTree tree)
	{
		super(run);
		m_simulationRun = run;
		m_tree = tree;
		_tree = tree;
	}

	public SimulationRun getSimulationRun()
	{
		return m_simulationRun;
	}

	/**
	 * @return the simulation of the tree's root node; null when the node is not in such a tree
	 */
	public SimulationPeriod getSimulation()
	{
		// Returns null when the node has no tree or the tree's root is not a SimulationTreeNode.
		if (_tree == null || !(_tree.getModel().getRoot() instanceof SimulationTreeNode))
		{
			return null;
		}
		return ((SimulationTreeNode)_tree.getModel().getRoot()).getSimulation();
	}

	@Override
	public String toString()
	{
		return m_simulationRun == null ? "" : m_simulationRun.toString();
	}

	public void setSelected(boolean selected)
	{
		// Expects a non-null run; toString is the only method here that checks for null.
		m_simulationRun.setSelected(selected);
	}

	/**
	 * Makes the run itself the active one of its node (or not); making it active deactivates
	 * its trials.
	 */
	public void setActiveRun(boolean active)
	{
		if (active)
		{
			// Activating the run first deactivates any active trial, so the run and one of its
			// trials are not active together.
			for (int i = 0; i < getChildCount(); i++)
			{
				TreeNode child = getChildAt(i);
				if (child instanceof SimTrialRunTreeNode && ((SimTrialRunTreeNode)child).isActiveTrial())
				{
					((SimTrialRunTreeNode)child).setActiveTrial(false);
				}
			}
		}
		m_simulationRun.setActiveRun(active);
		// The change is marked for saving only when the system property is set; nodeChanged then
		// repaints this row.
		setRunModifiedIfOptionSet();
		nodeChanged(this);
	}

	/**
	 * Records the trial that has become active: the run itself and its other trials are no
	 * longer active.
	 */
	public void setActiveTrial(SimTrialRunTreeNode trial)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			TreeNode child = getChildAt(i);
			// The trial passed in is left as it is, and every other active trial is deactivated.
			if (child != trial && child instanceof SimTrialRunTreeNode
				&& ((SimTrialRunTreeNode)child).isActiveTrial())
			{
				((SimTrialRunTreeNode)child).setActiveTrial(false);
			}
		}
		// The run is deactivated here without calling setRunModifiedIfOptionSet, unlike in
		// setActiveRun.
		m_simulationRun.setActiveRun(false);
		nodeChanged(this);
	}

	/**
	 * Records the trial that has become the current one; the other trials are no longer current.
	 */
	public void setCurrentTrial(SimTrialRunTreeNode trial)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			TreeNode child = getChildAt(i);
			// Every other trial's current flag is cleared and its row repainted; the given trial's
			// own flag is not set here.
			if (child != trial && child instanceof SimTrialRunTreeNode)
			{
				((SimTrialRunTreeNode)child).getTrialSimulationRun().setCurrentTrial(false);
				nodeChanged(child);
			}
		}
	}

	/**
	 * Marks the run modified, so that the change of its active state is saved, when the
	 * "hec.client.saveActiveState" system property is true.
	 */
	protected void setRunModifiedIfOptionSet()
	{
		// Boolean.getBoolean reads a system property, for example
		// -Dhec.client.saveActiveState=true; any other value, or no value, leaves the run
		// unmodified.
		if (Boolean.getBoolean("hec.client.saveActiveState") && getSimulationRun() != null)
		{
			getSimulationRun().setModified(true);
		}
	}

	/**
	 * Numbers the trial nodes below this one by their place.
	 */
	public void orderNodeNumbers()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			TreeNode child = getChildAt(i);
			// Positions are child indices plus one and count non-trial children too, so a trial at
			// child index 2 gets position 3.
			if (child instanceof SimTrialRunTreeNode)
			{
				((SimTrialRunTreeNode)child).setPosition(i + 1);
			}
		}
	}

	/**
	 * Opens the node in the tree so its trials show.
	 */
	public void expand()
	{
		if (m_tree != null)
		{
			m_tree.expandPath(new TreePath(getPath()));
		}
	}

	private void nodeChanged(TreeNode node)
	{
		// Repaint notices are sent only when the model is a DefaultTreeModel; with any other model
		// the flags change but nothing tells the tree.
		if (m_tree != null && m_tree.getModel() instanceof DefaultTreeModel)
		{
			((DefaultTreeModel)m_tree.getModel()).nodeChanged(node);
		}
	}

	/**
	 * Adds a menu item for each model alternative of the run.
	 * @param mode "editModel" or "viewModel", the name the items are given
	 */
	protected void buildModelMenus(SimulationTrialRun run, String mode, JMenu menu)
	{
		// A trial run is handled like its run, through the SimulationRun overload.
		buildModelMenus((SimulationRun)run, mode, menu);
	}

	protected void buildModelMenus(SimulationRun run, String mode, JMenu menu)
	{
		Vector altList = run.getAltList();
		for (int i = 0; i < altList.size(); i++)
		{
			AltItem altItem = (AltItem)altList.get(i);
			// Null alternatives are skipped, so menu positions need not match list positions; each
			// item carries its own AltItem instead.
			if (altItem == null)
			{
				continue;
			}
			AltItemJMenuItem item = new AltItemJMenuItem(altItem.getProgram() + ": " + altItem.getAltName(), altItem);
			// The item's name carries the mode both to getToolTipText and to actionPerformed,
			// which passes it on as the edit method's String argument.
			item.setName(mode);
			item.setToolTipText(getToolTipText(run, item));
			item.addActionListener(this);
			menu.add(item);
		}
	}

	/**
	 * @return the tool tip of a model alternative's menu item: what it opens, of which run
	 */
	protected String getToolTipText(SimulationRun run, AltItemJMenuItem item)
	{
		AltItem altItem = item.getAltItem();
		// For example "Edit alternative Base of Run 1", or "View ..." for a viewModel item.
		String action = "viewModel".equals(item.getName()) ? "View" : "Edit";
		return action + " alternative " + (altItem == null ? "" : altItem.getAltName()) + " of "
			+ (run == null ? "" : run.getUserName());
	}

	/**
	 * @return the popup menu of the run
	 */
	public JPopupMenu getPopupMenu()
	{
		ClientMode mode = ClientApp.frame().getCurrentMode();
		// With no current mode or no permission the menu is view-only: the model submenu views,
		// and New Trial and Restore are left out.
		boolean allowEdit = mode != null && mode.checkModePermission(EDIT_PERMISSION);
		JPopupMenu menu = new JPopupMenu();
		menu.add(new RmaJMenuLabel("Run : " + toString()));
		menu.addSeparator();
		JMenuItem menuItem = new JMenuItem("Compute");
		menuItem.addActionListener(m_rml.add(this, menuItem, "onComputeMenuItem"));
		menu.add(menuItem);
		JMenu modelMenu = new JMenu(allowEdit ? "Edit" : "View");
		buildModelMenus(m_simulationRun, allowEdit ? "editModel" : "viewModel", modelMenu);
		menu.add(modelMenu);
		// Set As Active is offered only while the run is not already active.
		if (!m_simulationRun.isActiveRun())
		{
			menuItem = new JMenuItem("Set As Active");
			menuItem.addActionListener(m_rml.add(this, menuItem, "onSetActiveMenuItem"));
			menu.add(menuItem);
		}
		if (allowEdit)
		{
			menu.addSeparator();
			menuItem = new JMenuItem("New Trial");
			menuItem.addActionListener(m_rml.add(this, menuItem, "onNewTrialMenuItem"));
			menu.add(menuItem);
			menuItem = new JMenuItem("Restore from Original Alternative");
			menuItem.addActionListener(m_rml.add(this, menuItem, "onRestoreFromOriginalMenuItem"));
			menu.add(menuItem);
		}
		return menu;
	}

	/**
	 * Makes the run active and selected and has the simulation module compute it.
	 */
	public void onComputeMenuItem()
	{
		ClientMode mode = ClientApp.frame().getCurrentMode();
		if (!(mode instanceof SimulationModule))
		{
			System.out.println("onComputeMenuItem: Not in a Simulation Module.");
			return;
		}
		// A trial node becomes the active trial, while a plain run node activates itself and so
		// deactivates its trials.
		if (this instanceof SimTrialRunTreeNode)
		{
			((SimTrialRunTreeNode)this).setActiveTrial(true);
		}
		else
		{
			setActiveRun(true);
		}
		// The run is selected and the compute button updated before the module is asked to
		// compute.
		setSelected(true);
		((SimulationModule)mode).updateComputeButton();
		((SimulationModule)mode).computeRun(m_simulationRun, -1, true);
	}

	public void onSetActiveMenuItem()
	{
		setActiveRun(true);
		ClientMode mode = ClientApp.frame().getCurrentMode();
		if (mode instanceof SimulationModule)
		{
			((SimulationModule)mode).updateComputeButton();
		}
	}

	public void onRestoreFromOriginalMenuItem()
	{
		replaceFromSimRunFromBase(getSimulationRun());
	}

	/**
	 * Copies the data of the run's original model alternatives into the run's own.
	 */
	protected void replaceFromSimRunFromBase(SimulationRun run)
	{
		// The dialog is modal, so this returns only after it closes. The simulation is passed only
		// when the tree's root supplies one.
		CopySimulationDataDialog dialog = new CopySimulationDataDialog(ClientApp.frame(), true);
		dialog.setRefreshData();
		SimulationPeriod simulation = getSimulation();
		if (simulation != null)
		{
			dialog.setSimulation(simulation);
		}
		dialog.setSimulationRun(run);
		dialog.setVisible(true);
	}

	/**
	 * Makes a new trial of the run, adds its node below this one and makes it the active trial.
	 */
	public void onNewTrialMenuItem()
	{
		ClientMode mode = ClientApp.frame().getCurrentMode();
		if (!(mode instanceof SimulationModule))
		{
			System.out.println("onNewTrialMenuItem: Not in a Simulation Module.");
			return;
		}
		SimulationModule module = (SimulationModule)mode;
		CreateTrialRunDialog dialog = new CreateTrialRunDialog(ClientApp.frame(), true);
		SimulationPeriod simulation = getSimulation();
		if (simulation != null)
		{
			dialog.setSimulation(simulation);
		}
		dialog.setSimulationRun(getSimulationRun());
		dialog.fillForm();
		// getNewTrialName(false) is checked before the dialog is shown; null means no trial name
		// is left, so the user is told the limit was reached instead.
		if (dialog.getNewTrialName(false) == null)
		{
			javax.swing.JOptionPane.showMessageDialog(ClientApp.frame(), "The maximum number of trials for "
				+ getSimulationRun().getUserName() + " has been reached.");
			return;
		}
		dialog.setVisible(true);
		// Nothing is added when the dialog was canceled or made no trial.
		if (dialog.isCanceled() || dialog.getNewTrialRun() == null)
		{
			return;
		}
		// The current module makes the node, so its class is the module's choice; only a
		// SimTrialRunTreeNode is made the active trial below.
		SimulationRunTreeNode trialNode = module.newSimulationRunTreeNode(
			(SimulationTrialRun)dialog.getNewTrialRun(), _tree);
		// The node is appended last and then renumbered. nodeStructureChanged must follow so the
		// tree shows the new child, and its cast expects a DefaultTreeModel.
		add(trialNode);
		orderNodeNumbers();
		if (_tree != null)
		{
			((DefaultTreeModel)_tree.getModel()).nodeStructureChanged(this);
		}
		if (trialNode instanceof SimTrialRunTreeNode)
		{
			((SimTrialRunTreeNode)trialNode).setActiveTrial(true);
		}
		trialNode.setSelected(true);
		// The node is expanded so that the new trial is visible.
		expand();
	}

	/**
	 * Opens the model alternative of a model menu item with the subclass's edit method for its
	 * program.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (!(evt.getSource() instanceof AltItemJMenuItem))
		{
			return;
		}
		AltItemJMenuItem item = (AltItemJMenuItem)evt.getSource();
		AltItem altItem = item.getAltItem();
		// Items with no program are ignored, because the method name is built from the program's
		// first letter.
		if (altItem == null || altItem.getProgram() == null || altItem.getProgram().length() == 0)
		{
			return;
		}
		// The program is lowercased and its first letter upper-cased, so "RSS" and "rss" both give
		// "editRss".
		String program = altItem.getProgram().toLowerCase();
		String methodName = "edit" + Character.toUpperCase(program.charAt(0)) + program.substring(1);
		Method method = findEditMethod(getClass(), methodName);
		if (method == null)
		{
			System.out.println("SimulationRunTreeNode: no " + methodName + "(int, String) for " + altItem);
			return;
		}
		try
		{
			// setAccessible lets a private or protected edit method be called; the index is boxed
			// to match the int parameter.
			method.setAccessible(true);
			method.invoke(this, Integer.valueOf(altItem.getAltIndex()), item.getName());
		}
		catch (IllegalAccessException ex)
		{
			System.out.println("SimulationRunTreeNode: " + methodName + " failed: " + ex);
		}
		catch (InvocationTargetException ex)
		{
			System.out.println("SimulationRunTreeNode: " + methodName + " failed: " + ex.getCause());
			// A failure inside the edit method is printed with its stack trace and not rethrown.
			ex.getCause().printStackTrace();
		}
	}

	private static Method findEditMethod(Class cls, String methodName)
	{
		// getDeclaredMethod sees only a class's own methods, so the loop climbs the superclasses.
		// The most derived match wins, and its parameters must be exactly (int, String).
		for (Class c = cls; c != null; c = c.getSuperclass())
		{
			try
			{
				return c.getDeclaredMethod(methodName, int.class, String.class);
			}
			catch (NoSuchMethodException ex)
			{
				// look in the superclass
			}
		}
		return null;
	}
}
