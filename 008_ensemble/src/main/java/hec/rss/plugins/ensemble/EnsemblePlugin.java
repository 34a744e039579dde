/*
 * Registers the ensemble alternative data class with the plugin data factory when this class is
 * first initialized, through its single eagerly built instance. main(String[]) adds an Ensemble
 * tab, backed by EnsemblePanel, to the alternative editor. The run, action and menu callbacks do
 * no work beyond console output in two of the menu callbacks.
 */
package hec.rss.plugins.ensemble;

import hec.client.ClientApp;
import hec.client.RunObserver;
import hec.event.ActiveRunChangeListener;
import hec.lang.ClientAppCheck;
import hec.rss.client.AlternativeEditor;
import hec.rss.client.RSS;
import hec.rss.client.RSimSimulationMode;
import hec.rss.plugins.ensemble.client.EnsemblePanel;
import hec.rss.plugins.ensemble.model.EnsembleAltPluginData;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.model.PluginAltTabObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class EnsemblePlugin implements RunObserver, ActionListener, ActiveRunChangeListener, MenuListener {

    /**
     * Built at class initialization, so the constructor's factory registration runs once, before
     * getPlugin can hand the instance out.
     */
    static private EnsemblePlugin _theInstance = new EnsemblePlugin();
	private static JMenu _menu;
	private static JMenu _altMenu;
    private JMenu _pluginMenu;
    private RSimSimulationMode _simulateMode;

    private EnsemblePlugin() {
        AltPluginDataFactory.getFactory().addAltPluginData(
            AltPluginDataFactory.ENSEMBLE,
            EnsembleAltPluginData.class);
    }

	public static void main(String[] args) {
        // Both checks return silently, so calling main with no client application, or with a
        // client that is not the RSS application, leaves the editor without the Ensemble tab.
        if (ClientAppCheck.haveClientApp() == false) {
            return;
		}
        if (ClientApp.app() instanceof RSS == false) {
            return;
        }
     	AlternativeEditor.addTabObject(new PluginAltTabObject(true,AltPluginDataFactory.ENSEMBLE,EnsemblePanel.class,-1));
	}

	public static void main(Object[] args) {

	}

    public static EnsemblePlugin getPlugin() {
        return _theInstance;
    }

    public void runComplete(Object run) {
    }

    public void activeRunChanged(ChangeEvent evt) {
    }

    public void actionPerformed(ActionEvent e) {
    }

	public void menuCanceled(MenuEvent e) {
		System.out.println("MenuListener.menuCanceled TODO implement me");
	}

	public void menuDeselected(MenuEvent e) {
		System.out.println("MenuListener.menuDeselected TODO implement me");
	}

	public void menuSelected(MenuEvent e) {
	}

}
