/*
 * Each test starts the RSS client, opens a fresh workspace in the temp folder, saves networks and
 * alternatives through the workspace, and then works an AlternativeEditor on the event thread.
 * Questions the editor raises in modal dialogs are answered from the test thread by answer, so
 * steps that raise them are queued with invokeLater. find, button and listed search the editor's
 * component tree. The tests check what the editor lists and shows for the selected alternative,
 * and what saving, deleting or dropping an edit leaves in the workspace.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.io.Identifier;
import hec.map.WorldPt;
import hec.model.TSDataSet;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageZoneRef;
import hec.rss.model.WaterAccountSet;
import hec.rss.plugins.ensemble.model.EnsembleAltPluginData;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.w2.W2Plugin;
import hec.rss.plugins.w2.model.W2Alt;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The alternative editor's run control tab shows the alternative type of the alternative shown,
 * so saving an alternative does not take the type of the one shown before it.
 */
class AlternativeEditorRunControlTest
{
	@TempDir
	Path dir;

	@AfterEach
	void removeW2ProgramOrderItem()
	{
		// Removes the W2 plugin's program order item once the test is done, so the shared program
		// order does not keep it.
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	/**
	 * Each test gets its own settings folder and study folder under the temp folder; the workspace
	 * is opened on the event thread and the result of the open is checked.
	 */
	private ClientWorkspace openWorkspace() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		EventQueue.invokeAndWait(() -> { });
		File folder = dir.resolve("study").toFile();
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		return ClientApp.Workspace();
	}

	/** How many times the combo boxes in the component list the item. */
	private static int listed(Container c, Object item)
	{
		int n = 0;
		for (Component child : c.getComponents())
		{
			// Items are compared by identity, so only the very same object counts.
			for (int i = 0; child instanceof JComboBox && i < ((JComboBox) child).getItemCount(); i++)
			{
				n += ((JComboBox) child).getItemAt(i) == item ? 1 : 0;
			}
			// Recurses into every nested container, so combo boxes anywhere in the editor are
			// counted.
			n += child instanceof Container ? listed((Container) child, item) : 0;
		}
		return n;
	}

	/**
	 * The Operations tab lists once a water account set that covers the operation set the
	 * alternative gives its reservoir.
	 */
	@Test
	void waterAccountSetIsListedOnce() throws Exception
	{
		ClientWorkspace ws = openWorkspace();
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		// A reservoir between two new nodes, with directions 1 and 0 given for those nodes in
		// order.
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(sys.createNode(new WorldPt(0, 1)), sys.createNode(new WorldPt(0, 0)))),
				new Vector(List.of(1, 0)), 0, "Res", "");
		OpSet ops = res.getReservoirOp().addNewOpSet("Ops");
		WaterAccountSet set = new WaterAccountSet("WASet1", "", new ArrayList(), sys.nextWaterAccountSetIndex());
		// The set's one zone reference points at the op set's inactive zone, tied to the reservoir
		// and the op set by their indices.
		StorageZoneRef ref = new StorageZoneRef(ops.getInactiveZone());
		ref.setReservoirIndex(res.getIndex());
		ref.setOpID(ops.getIndex());
		set.setResZoneRefs(new ArrayList(List.of(ref)));
		set.createNewWaterAccount("Irrigation", "", set.getIndex());
		sys.setWaterAccountSetList(new ArrayList(List.of(set)));
		assertTrue(ws.saveManager("rss", sys));
		RssAlt alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		alt.setSystem(sys);
		// The alternative picks that op set for the reservoir, and this is what brings the water
		// account set into its Operations tab.
		alt.addResOpSetSelection(res.getIndex(), ops.getIndex());
		assertTrue(ws.saveManager("rss", alt));

		EventQueue.invokeAndWait(() ->
		{
			AlternativeEditor editor = new AlternativeEditor(RSS.rssFrame(), false);
			editor.fillForm(ws);
			editor.setSelectedAlternative(alt.getName());
			// Exactly one: if the set were listed twice it would count twice.
			assertEquals(1, listed(editor.getContentPane(), set));
		});
	}

	/**
	 * An alternative's CE-QUAL-W2 tab applied (twice) lists its one W2 alternative, and
	 * Alternative > Delete takes it and the alternative's files with it: a new alternative of
	 * the same first characters, which W2 names its alternative after, has a fresh W2 tab.
	 */
	@Test
	void deletedAlternativesW2AlternativeGoesWithIt() throws Exception
	{
		ClientWorkspace ws = openWorkspace();
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		assertTrue(ws.saveManager("rss", sys));
		RssAlt alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		alt.setSystem(sys);
		TSDataSet input = (TSDataSet) ws.newManager("rss", TSDataSet.class.getName());
		assertTrue(ws.saveManager("rss", input));
		alt.setDataSetPath(input.getIdentifier().getPath()); // the run control tab shows its 1 hour step
		alt.setTimeStep(1, 2);
		assertTrue(ws.saveManager("rss", alt));
		AlternativeEditor[] editor = new AlternativeEditor[1];
		EventQueue.invokeAndWait(() ->
		{
			editor[0] = new AlternativeEditor(RSS.rssFrame(), false);
			editor[0].fillForm(ws);
			editor[0].setSelectedAlternative(alt.getName());
			((JCheckBox) find(editor[0].getContentPane(), JCheckBox.class, "Run CE-QUAL-W2")).doClick();
			// The W2 box has been ticked; saving twice must still leave a single W2 alternative.
			assertTrue(editor[0].saveForm());
			assertTrue(editor[0].saveForm());
		});
		// The W2 alternative is named w2 followed by the alternative's name.
		assertEquals(List.of("w2" + alt.getName()), ws.getManagerIDList("w2", W2Alt.class.getName()).stream()
				.map(id -> ((Identifier) id).getName()).toList());
		// deleteAlternative first asks in a modal dialog, so it is queued with invokeLater and
		// answer clicks Yes from this thread.
		EventQueue.invokeLater(editor[0]::deleteAlternative);
		answer("Delete Alternative", "Yes"); // the delete goes on after the question
		assertTrue(ws.getManagerIDList("w2", W2Alt.class.getName()).isEmpty());
		// none of its files is left: only the network's and the input data set's
		assertEquals(List.of(sys.getName() + ".rsys", input.getName() + ".fits"), Arrays.stream(dir.resolve("study/rss").toFile().list())
				.filter(f -> !f.startsWith("rss.") && !f.startsWith(sys.getName() + "-")).sorted().toList());
		// In the w2 folder, only files starting with w2. may remain.
		assertEquals(List.of(), Arrays.stream(dir.resolve("study/w2").toFile().list()).filter(f -> !f.startsWith("w2.")).toList());

		// The new name begins like the deleted one, which is what W2 would name its alternative
		// after, so the new alternative must find no W2 alternative left over.
		RssAlt again = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		again.setName(alt.getName() + "b");
		again.setIdentifier(ws.getManagerIdentifier("rss", RssAlt.class.getName(), again.getName(), "ralt"));
		again.setSystem(sys);
		assertTrue(ws.saveManager("rss", again));
		EventQueue.invokeAndWait(() ->
		{
			editor[0].fillForm(ws);
			editor[0].setSelectedAlternative(again.getName());
			// The W2 box starts unticked.
			assertFalse(((JCheckBox) find(editor[0].getContentPane(), JCheckBox.class, "Run CE-QUAL-W2")).isSelected());
		});
	}

	/**
	 * A network picked in the editor and answered No to saving on leaving the alternative, or
	 * left with the Cancel button, is dropped: the alternative opened again from the workspace
	 * has its own network.
	 */
	@Test
	void networkPickedAndAnsweredNoIsDropped() throws Exception
	{
		ClientWorkspace ws = openWorkspace();
		RssSystem one = network(ws);
		RssSystem two = network(ws);
		RssAlt altA = alternative(ws, one);
		RssAlt altB = alternative(ws, two);
		AlternativeEditor[] editor = new AlternativeEditor[1];
		EventQueue.invokeAndWait(() ->
		{
			editor[0] = new AlternativeEditor(RSS.rssFrame(), false);
			editor[0].fillForm(ws);
			// altA is shown, then the second network is picked for it in the combo box, and
			// nothing is saved.
			editor[0].setSelectedAlternative(altA.getName());
			((JComboBox<?>) SimulationComputeTest.find(editor[0], JComboBox.class)).setSelectedItem(two.getName());
		});
		// Switching away asks whether to save; the switch is queued so that answer can press No.
		EventQueue.invokeLater(() -> editor[0].setSelectedAlternative(altB.getName()));
		answer("Save Alternative", "No");
		// Reopened from the workspace, altA still has its first network.
		assertEquals(one.getName(), ((RssAlt) ws.openManager("rss", altA.getIdentifier())).getSystem().getName());
		// the editor's Cancel button drops it the same way
		EventQueue.invokeAndWait(() ->
		{
			editor[0].setSelectedAlternative(altA.getName());
			((JComboBox<?>) SimulationComputeTest.find(editor[0], JComboBox.class)).setSelectedItem(two.getName());
			// Cancel leaves the picked network unsaved as well.
			button(editor[0], "Cancel").doClick();
		});
		assertEquals(one.getName(), ((RssAlt) ws.openManager("rss", altA.getIdentifier())).getSystem().getName());
	}

	/** a new network saved in the workspace */
	private static RssSystem network(ClientWorkspace ws)
	{
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		assertTrue(ws.saveManager("rss", sys));
		return sys;
	}

	/** a new alternative on the network saved in the workspace */
	private static RssAlt alternative(ClientWorkspace ws, RssSystem sys)
	{
		RssAlt alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		alt.setSystem(sys);
		assertTrue(ws.saveManager("rss", alt));
		return alt;
	}

	/** Clicks the button of the question of the title once it shows, and lets what follows run. */
	private static void answer(String title, String text) throws Exception
	{
		JButton button = null;
		while (button == null)
		{
			// Keeps polling, 100 ms apart, until a showing JDialog with the title holds a button
			// with the text.
			Thread.sleep(100);
			button = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					.map(w -> button((Container) w, text)).findFirst().orElse(null);
		}
		// The click runs on the event thread, and the empty invokeAndWait after it lets the events
		// the click queued run before the test goes on.
		EventQueue.invokeAndWait(button::doClick);
		EventQueue.invokeAndWait(() -> { });
	}

	static JButton button(Container c, String text)
	{
		return (JButton) find(c, JButton.class, text);
	}

	/** the first button of the class and text in the component */
	private static Component find(Container c, Class<? extends AbstractButton> cls, String text)
	{
		for (Component child : c.getComponents())
		{
			// Depth first: a matching child wins, and otherwise its own children are searched, in
			// component order.
			Component found = cls.isInstance(child) && text.equals(((AbstractButton) child).getText()) ? child
					: child instanceof Container ? find((Container) child, cls, text) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	@Test
	void standardAlternativeShownAfterAnEnsembleOneIsStandard() throws Exception
	{
		ClientWorkspace ws = openWorkspace();
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		assertTrue(ws.saveManager("rss", sys));
		RssAlt ensemble = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		ensemble.setSystem(sys);
		// Ensemble plugin data with its compute turned on makes this alternative an ensemble one.
		EnsembleAltPluginData pd = (EnsembleAltPluginData) AltPluginDataFactory.getFactory()
				.getAltPluginData(AltPluginDataFactory.ENSEMBLE);
		pd.setUseCompute(true);
		ensemble.addAltPluginData(pd);
		assertTrue(ws.saveManager("rss", ensemble));
		RssAlt standard = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		standard.setSystem(sys);
		assertTrue(ws.saveManager("rss", standard));

		EventQueue.invokeAndWait(() ->
		{
			AlternativeEditor editor = new AlternativeEditor(RSS.rssFrame(), false);
			editor.fillForm(ws);
			editor.setSelectedAlternative(ensemble.getName());
			// The ensemble type shows for the ensemble alternative, and must not carry over to the
			// standard alternative shown after it.
			assertTrue(editor.getRunControlPanel().isPluginRadioSelected(AltPluginDataFactory.ENSEMBLE));
			editor.setModified(false); // nothing edited: no save is offered on the switch
			editor.setSelectedAlternative(standard.getName());
			assertFalse(editor.getRunControlPanel().isPluginRadioSelected(AltPluginDataFactory.ENSEMBLE));
		});
	}

	/**
	 * An alternative without an input data set shows its own stored time step, not the step of
	 * the alternative shown before it, so saving it keeps its step.
	 */
	@Test
	void storedTimeStepWithoutInputDataSetIsShownAndKept() throws Exception
	{
		ClientWorkspace ws = openWorkspace();
		RssSystem sys = network(ws);
		RssAlt hourly = alternative(ws, sys);
		TSDataSet input = (TSDataSet) ws.newManager("rss", TSDataSet.class.getName());
		assertTrue(ws.saveManager("rss", input));
		hourly.setDataSetPath(input.getIdentifier().getPath());
		hourly.setTimeStep(1, 2);
		assertTrue(ws.saveManager("rss", hourly));
		RssAlt daily = alternative(ws, sys);
		// daily has no input data set, so only its stored step, increment 3, can be shown.
		daily.setTimeStep(1, 3);
		assertTrue(ws.saveManager("rss", daily));

		EventQueue.invokeAndWait(() ->
		{
			AlternativeEditor editor = new AlternativeEditor(RSS.rssFrame(), false);
			editor.fillForm(ws);
			editor.setSelectedAlternative(hourly.getName());
			editor.setModified(false); // nothing edited: no save is offered on the switch
			editor.setSelectedAlternative(daily.getName());
			// Increment 3 shows as 1 Day, not the hourly alternative's step.
			assertEquals("1 Day", AltRunControlPanel.getTimeStepCombo(editor.getRunControlPanel()).getSelectedItem());
			assertTrue(editor.saveForm());
		});
		// Saving the form kept daily's own increment.
		assertEquals(3, daily.getTimestepIncrement());
	}
}
