package hec.rss.client.reports;

import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import rma.swing.RmaJDialog;

public class UserReportViewerDialog extends RmaJDialog
{
    private UserReportViewerPanel _reportPanel;
    private UserReport _report;
    private RssRun _rssRun;

    /**
     * Creates a new report viewer dialog.
     * @param parent the parent dialog; its modality is used for this dialog.
     * @param report the UserReport being viewed.
     * @param run the run to report on.
     */
    public UserReportViewerDialog(Dialog parent, UserReport report, RssRun run)
    {
        // parent must not be null, since its modality is read here.
        super(parent, parent.isModal());
        _report = report;
        _rssRun = run;
        buildControls();
    }

    /**
     * Component initialization.
     */
    protected void buildControls()
    {
        getContentPane().setLayout(new BorderLayout());
        this.setTitle("User Report - " + _report.getName());

        // The panel takes a list of runs, so the single run is wrapped in a one-element list.
        List alternatives = new ArrayList(1);
        alternatives.add(_rssRun);
        _reportPanel = new UserReportViewerPanel(_report, alternatives);
        _reportPanel.setPlotEnabled(false);
        getContentPane().add(_reportPanel, BorderLayout.CENTER);
        setJMenuBar(_reportPanel.getMenuBar());
        pack();
        setLocationRelativeTo(getParent());
        // positionWindow runs after setLocationRelativeTo, so any position it applies takes
        // precedence over the centred one.
        _reportPanel.attachListeners();
        _reportPanel.positionWindow(this);
    }
    
}
