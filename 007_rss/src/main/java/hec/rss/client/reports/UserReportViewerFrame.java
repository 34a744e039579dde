package hec.rss.client.reports;

import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import rma.swing.RmaJFrame;

public class UserReportViewerFrame extends RmaJFrame
{
    private UserReportViewerPanel _reportPanel;
    private UserReport _report;
    /**
     * The runs are copied into this list, so later changes to the caller's list do not reach the
     * panel.
     */
    private List<RssRun> _runs = new ArrayList<>();

    /**
     * Creates a new report viewer frame.
     * @param report the UserReport being viewed.
     * @param runs the runs to report on.
     */
    public UserReportViewerFrame(UserReport report, List<RssRun> runs)
    {
        super();
        _report = report;
        _runs.addAll(runs);
        buildControls();
    }

    public UserReportViewerFrame(UserReport report, RssRun run)
    {
        super();
        _report = report;
        _runs.add(run);
        buildControls();
    }

    /**
     * Component initialization.
     */
    protected void buildControls()
    {
        // Closing the window disposes it, which matches setVisible(false) below.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        this.setTitle("User Report - " + _report.getName());
        _reportPanel = new UserReportViewerPanel(_report, _runs);
        getContentPane().add(_reportPanel, BorderLayout.CENTER);
        setJMenuBar(_reportPanel.getMenuBar());
        pack();
        setLocation();
        _reportPanel.attachListeners();
        // Runs after pack and setLocation, so a position it applies wins over the default one.
        _reportPanel.positionWindow(this);
    }
    
    /**
     * Get the report panel.
     * @return the report panel.
     */
    public UserReportViewerPanel getReportPanel()
    {
        return _reportPanel;
    }

    /**
     * Show or hide the viewer frame.
     * @param visible if true show the frame; otherwise, hide and dispose the frame.
     */
    @Override
    public void setVisible(boolean visible)
    {
        // Hiding the frame also disposes it, releasing its resources, so callers should create a
        // new frame rather than show this one again.
        super.setVisible(visible);
        if (!visible)
        {
            dispose();
        }
    }
   
}
