/*
 * Adds an "Operation Support" entry to the RSS simulation mode and opens the operation support
 * frame for the current run. The single static instance is created when the class loads, and its
 * constructor registers OSAltPluginData with the alternative plugin data factory. When main runs
 * inside an RSS client app, it stores the RSimSimulationMode in that instance, subscribes as run
 * observer and active-run listener, and adds a menu item. Choosing the item passes the mode's
 * current run to displayOpSupportFrame. That method creates or reuses the alternative's plugin
 * data, wires its config to the system and alternative, runs initCompute, and then fills and shows
 * a new frame. Until main has found the mode, both the menu action and the display method return
 * without doing anything.
 */
package hec.rss.plugins.opsupport;

import hec.client.ClientApp;
import hec.client.RunObserver;
import hec.event.ActiveRunChangeListener;
import hec.lang.ClientAppCheck;
import hec.rss.client.RSS;
import hec.rss.client.RSimSimulationMode;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.opsupport.client.OpSupportFrame;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.plugins.opsupport.model.OpSupportConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class OpSupportPlugin implements RunObserver, ActionListener, ActiveRunChangeListener, MenuListener
{
    /**
     * Created during class initialisation, so the factory registration in the constructor happens
     * as soon as the class is loaded, before main runs.
     */
    private static OpSupportPlugin _plugin = new OpSupportPlugin();
    private JMenu _reportMenu;

    private RSimSimulationMode _simMode;

    private OpSupportFrame _osf;

    private OpSupportPlugin()
    {
        // The key "Operation Support" must match the one used to fetch the data from the
        // alternative in displayOpSupportFrame.
        AltPluginDataFactory.getFactory().addAltPluginData("Operation Support", OSAltPluginData.class);
    }

    @Override
    public void runComplete(Object obj)
    {
        updateReportMenu();
    }



    @Override
    public void activeRunChanged(ChangeEvent evt)
    {
        updateReportMenu();
    }

    private void updateReportMenu()
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {

        Object src = e.getSource();
        if (src instanceof JMenuItem)
        {
            JMenuItem menuItem = (JMenuItem) src;

            // The command string is the one main assigns to the menu item; the match ignores case.
            if ("opSupportFrame".equalsIgnoreCase(menuItem.getActionCommand()))
            {
                // _simMode is set only by main, so without a successful main call the menu action
                // does nothing.
                if (_simMode == null)
                {
                    return;
                }

                RssRun rssrun = _simMode.getRssRun();
                displayOpSupportFrame(rssrun);
            }


        }

    }

    /**
     * Returns silently if there is no simulation mode, no run, or no alternative on the run. Each
     * successful call builds a fresh frame and replaces the reference in _osf.
     */
    public void displayOpSupportFrame(RssRun rssrun)
    {
        if (_simMode == null)
        {
            return;
        }
        if (rssrun == null)
        {
            return;
        }

        _simMode.getForceRecompute();
        // Release overrides on the run are refreshed before the alternative and its config are
        // read.
        rssrun.updateReleaseOverrides();

        RssAlt alt = rssrun.getAlternative();
        if (alt == null)
        {
            return;
        }
        RssSystem rsys = alt.getSystem();


        _osf = new OpSupportFrame();

        _osf.setLocation();
        _osf.setSimMode(_simMode);

        // The cast relies on the data stored under this key being the OSAltPluginData type
        // registered in the constructor.
        OSAltPluginData osaltdata = (OSAltPluginData) alt.getAltPluginData("Operation Support");
        // An alternative without operation support data gets a default instance, and it is marked
        // modified so the addition counts as a change to the alternative.
        if (osaltdata == null)
        {
            osaltdata = new OSAltPluginData();
            alt.addAltPluginData(osaltdata);
            alt.setModified(true);
        }
        osaltdata.setSimMode(_simMode);
         _osf.setOSPluginData(osaltdata);

        // The config is linked to the system, plugin data and alternative before initCompute runs
        // on the run and before the form is filled from the config.
        OpSupportConfig osconfig = osaltdata.getOSConfig();
        osconfig.setRssSystem(rsys);
        osconfig.setOSPluginData(osaltdata);
        osconfig.setRssAlt(alt);


        osconfig.initCompute(rssrun);
        _osf.fillForm(osconfig);
        _osf.setVisible(true);

    }

    public static void main(String[] args)
    {

        // Nothing is hooked up unless a client app exists and it is the RSS application.
        if (!ClientAppCheck.haveClientApp())
        {
            return;
        }

        if (!(ClientApp.app() instanceof RSS))
        {
            return;
        }



        _plugin._simMode = (RSimSimulationMode) ClientApp.frame().getModeByClass(RSimSimulationMode.class);
        // If the frame has no RSimSimulationMode, no listeners or menu item are added, and
        // _simMode stays null.
        if (_plugin._simMode != null)
        {
            _plugin._simMode.addRunObserver(_plugin);
            _plugin._simMode.addActiveRunChangedListener(_plugin);

            _plugin._reportMenu = new JMenu("Operations Support");
            JMenuItem menuItem = new JMenuItem("Operation Support Interface");
            menuItem.setActionCommand("opSupportFrame");
            menuItem.addActionListener(_plugin);
            _plugin._simMode.addMenuToSimulation(menuItem);

        }

    }

    public static void main(Object[] args)
    {
    }


    /**
     * Returns the same instance that main wires into the simulation mode.
     */
    public static OpSupportPlugin getPlugin()
    {
        return _plugin;
    }


    @Override
    public void menuCanceled(MenuEvent e)
    {
        System.out.println("MenuListener.menuCanceled TODO implement me");
    }

    @Override
    public void menuDeselected(MenuEvent e)
    {
        System.out.println("MenuListener.menuDeselected TODO implement me");
    }


    @Override
    public void menuSelected(MenuEvent e)
    {

    }

}
