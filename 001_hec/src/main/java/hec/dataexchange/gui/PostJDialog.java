package hec.dataexchange.gui;

import hec.appInterface.Application;
import hec.appInterface.Workspace;
import hec.dataexchange.model.ForecastLogWriter;
import hec.dataexchange.model.ForecastPostTask;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.io.Identifier;
import hec.model.IForecast;
import hec.model.IForecastRun;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class PostJDialog extends RmaJDialog
{
    private static final long serialVersionUID = 2436040984989262766L;
    JPanel jPanelTable = new JPanel(new GridBagLayout());
    JPanel jPanelButtons = new JPanel(new GridBagLayout());
    JButton jButtonPost = new JButton();
    JButton jButtonClose = new JButton();
    /**
     * One worker thread runs every submitted task in submission order, so the post, its log writer
     * and its result handler for one click run strictly one after another. It is shared by every
     * dialog, so posts from different dialogs queue behind each other.
     */
    private static ExecutorService postExecutorService = Executors.newFixedThreadPool(1);
    RmaJDescriptionField _statusField = new RmaJDescriptionField();
    IForecast _forecast;
    RmaJTable _runsTable = null;
    private Application _app;
    private Workspace _workspace;
    private TimeZone _workspaceTimeZone;

    /**
     * Construct the dialog and fill the table with the runs of the forecast.
     *
     * @param frame frame that this dialog depends on.
     */
    public PostJDialog(Frame frame, Application app, Workspace wksp, IForecast forecast, TimeZone tZone)
    {
        // The protected constructor builds the table, so _runsTable is non-null before rows are
        // added below.
        this(frame, true);
        _forecast = forecast;
        _app = app;
        _workspace = wksp;
        _workspaceTimeZone = tZone;

        // With a null forecast the table keeps its initial contents and the Post button posts a
        // null forecast.
        if (forecast != null)
        {
            // Clear old rows first so that reusing the dialog does not list runs twice.
            _runsTable.deleteCells();

            List frs = forecast.getForecastRuns();

            for(int ii = 0; ii < frs.size(); ii++)
            {
                Vector row = new Vector();
                IForecastRun fr = (IForecastRun)frs.get(ii);

                String alt = fr.toString(); // is the alternative name
                String descr = fr.getDescription();

                // Every run starts checked. Column 0 must hold a Boolean because
                // getSelectedAltNames casts it.
                row.addElement(true);
                // Column 1 holds the alternative name that is passed to the post task, so its
                // position must match getSelectedAltNames.
                row.addElement(alt);
                row.addElement(descr);

                _runsTable.appendRow(row);
            }
        }

        _statusField.setEditable(false);
        // The Enter and Escape key handling looks buttons up by their text, so the texts must
        // already be set by the protected constructor.
        setOKButtonSearchString(jButtonPost.getText());
        setCancelButtonSearchString(jButtonClose.getText());
        registerEnterKey(true);
        registerEscapeKey(true);
    }

    /**
     * Construct the dialog.
     *
     * @param parent frame that this dialog depends on.
     * @param modal indicated if dialog should be modal.
     */
    protected PostJDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        setSize(400, 300);
        setLocation();
        setTitle("Post Forecast Results");
        getContentPane().setLayout(new GridBagLayout());

        // table panel
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.weightx = 1.0;
        gbc1.weighty = 1.0;
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        gbc1.anchor = GridBagConstraints.EAST;
        gbc1.fill = GridBagConstraints.BOTH;
        gbc1.insets = new Insets(5, 0, 5, 0);
        getContentPane().add(jPanelTable, gbc1);

        String[] cols = { "Post", "Alternative", "Description" };
        _runsTable = new RmaJTable(this, cols);
        // table coloring
        _runsTable.setBackground(Color.white);
        // Only the checkbox column can be edited, and rows cannot be added or removed, so the
        // table always mirrors the forecast runs.
        _runsTable.setCheckBoxCellEditor(0); // column '0' cells are editable.
        _runsTable.setColumnEnabled(false, 1); // this col is display only.
        _runsTable.setColumnEnabled(false, 2); // this col is display only.
        _runsTable.setAddRemoveEnabled(false);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        jPanelTable.add(_runsTable.getScrollPane(), gbc);
        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.weightx = 1.0;
        gbc3.gridx=0;
        gbc3.gridy=1;
        gbc3.anchor = GridBagConstraints.EAST;
        gbc3.fill = GridBagConstraints.HORIZONTAL;
        gbc3.insets = new Insets(5, 5, 5, 5);

        jPanelTable.add(_statusField, gbc3);


        // button panel
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 1;
        gbc2.weightx = 1.0;
        gbc2.anchor = GridBagConstraints.EAST;
        gbc2.fill = GridBagConstraints.NONE;
        gbc2.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanelButtons, gbc2);

        // .. buttons
        jButtonPost.setText("Post");

        GridBagConstraints gbc4 = new GridBagConstraints();
        gbc4.gridx = 0;
        gbc4.gridy = 0;
        gbc4.weightx = 1.0;
        gbc4.anchor = GridBagConstraints.EAST;
        gbc4.fill = GridBagConstraints.NONE;
        gbc4.insets = new Insets(0, 5, 0, 5);
        jPanelButtons.add(jButtonPost, gbc4);
        jButtonClose.setText("Close");

        GridBagConstraints gbc5 = new GridBagConstraints();
        gbc5.gridx = 1;
        gbc5.gridy = 0;
        gbc5.weightx = 1.0;
        gbc5.anchor = GridBagConstraints.EAST;
        gbc5.fill = GridBagConstraints.NONE;
        gbc5.insets = new Insets(0, 0, 0, 0);
        jPanelButtons.add(jButtonClose, gbc5);

        // One listener serves both buttons and routes each event by comparing its source.
        ButtonListener buttonListener = new ButtonListener(this);
        jButtonPost.addActionListener(buttonListener);
        jButtonClose.addActionListener(buttonListener);
    }

    /**
     * Hides the dialog without disposing of it. A post already submitted keeps running and still
     * updates the status field.
     */
    void closeDialog(ActionEvent e)
    {
        setVisible(false);
    }

    /**
     * Post action. Gets a list of selected alternatives, creates a ForecastPostTask,
     * and calls postTimeSeriesDx.
     */
    protected void jButtonPost_actionPerformed(ActionEvent e)
    {
        
        // The fields are copied into locals so that the task gets a fixed snapshot of them.
        Application app = _app;
        Workspace wksp = _workspace;
        IForecast forecast = _forecast;
        TimeZone tZone = _workspaceTimeZone;
        List selectedAlts = getSelectedAltNames();
        
        // Nothing is submitted with an empty selection. The status field explains why.
        if (selectedAlts.isEmpty())
        {
            setStatusText("No Alternatives Selected.");
        }
        else
        {
            ForecastPostTask task = new ForecastPostTask(app, wksp, forecast, tZone, selectedAlts);
            // The shared configuration is checked on the event thread before anything is queued,
            // so a missing file is reported at once instead of failing on the worker.
            if (task.getSharedDxConfExists())
            {
                postTimeSeriesDx(task);
            }
            else
            {
                setStatusText("Shared post configuration file does not exist.");
            }
        }
    }

    /**
     * Submits a ForecastPostTask to the ExecutorService, followed by a ForecastLogWriter
     * that appends the post log to the forecast and a PostResultTask that updates
     * the dialog post status.
     *
     * @param postTask ForecastPostTask.
     */
    protected void postTimeSeriesDx(ForecastPostTask postTask)
    {
        // Submit the post task.
        Future<Map<String, DataExchangeStatisticsModel>> future =
            postExecutorService.submit(postTask);

        // Create listener map.
        Map<String, Identifier> fieldMap = new HashMap<String, Identifier>();
        // The key "post" must match the key PostResultTask reads and the field id given to the log
        // writer below.
        fieldMap.put("post", postTask.getForecast().getPostLog());

        // Ids of the logged fields.
        List<String> statusFields = new ArrayList<String>();
        statusFields.add("post");

        // Create ForecastLogWriter to run after the post task.
        ForecastLogWriter postLogWriter = new ForecastLogWriter(postTask.getForecast(), future, fieldMap, statusFields, "post", true);
        // Queued after the post task. On the single-thread executor it runs only after the post
        // finishes, and it waits on the same future.
        postExecutorService.submit(postLogWriter);

        // Create post result handler to run after the log writer.
        PostResultTask postResult = new PostResultTask(this, future, postTask);
        // Runs last, so the status shows the outcome only after the log has been written.
        postExecutorService.submit(postResult);
    }    

    /**
     * Retrieve a list of checked alt names from the jTable model.
     *
     * @return a list of String names for checked alternatives.
     */
    protected List<String> getSelectedAltNames()
    {
        // Returns names in table row order. The result is empty, never null, when the table has no
        // rows or none are checked.
        Vector sel = new Vector();
        Vector rows = _runsTable.getCells();

        if(rows.size() == 0)
        {
            // no alts listed
            return sel;
        }

        for(int ii = 0; ii < rows.size(); ii++)
        {
            Vector row = (Vector)rows.elementAt(ii);
            // Assumes column 0 holds a Boolean, as set in the constructor. A null there would
            // throw.
            boolean chk = ((Boolean)row.elementAt(0)).booleanValue();

            if(chk)
            {
                // include this alt in the post.
                String altName = row.elementAt(1).toString();
                sel.addElement(altName);
            }
        }

        return sel;
    }

    /**
     * Set the status text for this dialog.
     *
     * @param msg String message.
     */
    public void setStatusText(String msg)
    {
        _statusField.setText(msg);
    }

    /**
     * Retrieve the status.
     *
     * @return String status.
     */
    public String getStatusText()
    {
        return _statusField.getText();
    }
}
