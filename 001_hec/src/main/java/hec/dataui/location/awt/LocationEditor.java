/*
 * Builds a Swing window over a LocationDao. On the left is a sortable table of locations; on the
 * right are the office, id, base location and aliases of the location, shown only when exactly one
 * row is selected. Every button and menu item goes through actionPerformed to refreshCatalog,
 * deleteSelected or hiding the window. Table selection events drive selectionChanged, which fills
 * or clears the detail panels and turns the delete commands on only while some row is selected. A
 * cascading delete wraps the DAO in CascadeDelete, so the delete worker makes the same delete call
 * either way.
 */
package hec.dataui.location.awt;

import hec.data.location.LocationTemplate;
import hec.db.DbIoException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import rma.swing.RmaJFrame;
import rma.util.RMAIO;

/**
 * Window listing the locations of a database, showing the one chosen with its aliases, and
 * deleting the chosen locations: either the locations alone (refused for a location that still has
 * time series) or the locations with their time series and data. Deleting runs in the background.
 */
public class LocationEditor extends RmaJFrame implements ActionListener
{
    /**
     * Source of the location list and the aliases; deleteSelected wraps it in CascadeDelete when
     * time series and data must go too.
     */
    private final LocationDao _dao;

    LocationTablePanel _locationTablePanel = new LocationTablePanel();
    LocationPanel _locPanel = new LocationPanel();
    AliasPanel _altPanel = new AliasPanel();
    /**
     * Set only by selectionChanged: the single selected location, or null when zero or several
     * rows are selected.
     */
    LocationTemplate _currentLocation = null;

    JButton deleteButton = new JButton("Delete Location");
    JButton cascadeDeleteButton = new JButton("Delete Location, Time Series, and Data");
    private JButton refreshButton = new JButton("Refresh");
    private JMenuItem _deleteItem = new JMenuItem("Delete Location");
    private JMenuItem _cascadeDeleteItem = new JMenuItem("Delete Location, Time Series, and Data");
    private JMenuItem _refreshItem = new JMenuItem("Refresh");
    private JMenuItem _closeItem = new JMenuItem("Close");

    public LocationEditor(LocationDao dao)
    {
        super("Location Editor");
        _dao = dao;
        getContentPane().setLayout(new BorderLayout(5, 5));

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        fileMenu.add(_refreshItem);
        fileMenu.addSeparator();
        fileMenu.add(_closeItem);
        menuBar.add(fileMenu);
        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic('E');
        editMenu.add(_deleteItem);
        editMenu.add(_cascadeDeleteItem);
        menuBar.add(editMenu);
        setJMenuBar(menuBar);

        JPanel details = new JPanel(new BorderLayout(5, 5));
        details.add(_locPanel, BorderLayout.NORTH);
        details.add(_altPanel, BorderLayout.CENTER);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _locationTablePanel, details);
        split.setResizeWeight(0.6);
        getContentPane().add(split, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(refreshButton);
        buttons.add(deleteButton);
        buttons.add(cascadeDeleteButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        // Buttons and menu items share this window as their listener. actionPerformed tells them
        // apart by event source, so a pair such as deleteButton and _deleteItem runs the same
        // action.
        JButton[] allButtons = {refreshButton, deleteButton, cascadeDeleteButton};
        for (JButton b : allButtons)
        {
            b.addActionListener(this);
        }
        JMenuItem[] items = {_deleteItem, _cascadeDeleteItem, _refreshItem, _closeItem};
        for (JMenuItem item : items)
        {
            item.addActionListener(this);
        }
        // With false the commands are off whatever the selection, so the window opens with
        // deleting disabled.
        setEnableDeleteButtons(false);
        _locationTablePanel.addSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Events fired while a selection is still being dragged are skipped, so details
                // and aliases are read once per finished change.
                if (!e.getValueIsAdjusting())
                {
                    selectionChanged();
                }
            }
        });
        setSize(800, 500);
        setLocation();
        // The first read happens during construction. The window opens already filled, or empty
        // with an error posted if the read fails.
        refreshCatalog();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == deleteButton || source == _deleteItem)
        {
            deleteSelected(false);
        }
        else if (source == cascadeDeleteButton || source == _cascadeDeleteItem)
        {
            deleteSelected(true);
        }
        else if (source == refreshButton || source == _refreshItem)
        {
            refreshCatalog();
        }
        else if (source == _closeItem)
        {
            // Close only hides the window; it is not disposed and can be shown again.
            setVisible(false);
        }
    }

    /**
     * Reads the locations from the database again, keeping the selection where it can.
     */
    void refreshCatalog()
    {
        // The selection is taken first because setLocations fires a full data change, and the
        // JTable drops its selection on that.
        List<LocationTemplate> selected = _locationTablePanel.getPreviousRow();
        try
        {
            _locationTablePanel.setLocations(_dao.getLocations());
        }
        catch (DbIoException e)
        {
            RMAIO.postError(this, "Unable to read the locations: " + e.getMessage());
            // On a read failure the table is emptied, so it never shows rows from before the
            // failed read.
            _locationTablePanel.setLocations(new ArrayList<LocationTemplate>());
        }
        // Rows are found again with List.indexOf. A location is reselected only if the new list
        // holds an equal LocationTemplate; after a failed read none are.
        _locationTablePanel.selectRow(selected);
    }

    void setEnableDeleteButtons(boolean enable)
    {
        // On only when the caller allows it and at least one row is selected. For example, one
        // selected row with enable true turns all four delete commands on.
        boolean any = enable && !_locationTablePanel.getPreviousRow().isEmpty();
        deleteButton.setEnabled(any);
        cascadeDeleteButton.setEnabled(any);
        _deleteItem.setEnabled(any);
        _cascadeDeleteItem.setEnabled(any);
    }

    private void selectionChanged()
    {
        List<LocationTemplate> selected = _locationTablePanel.getPreviousRow();
        // Details need exactly one row. With no rows or two or more selected, the panels are
        // cleared, though the delete commands still act on all selected rows.
        _currentLocation = selected.size() == 1 ? selected.get(0) : null;
        if (_currentLocation == null)
        {
            _locPanel.clear();
            _altPanel.clear();
        }
        else
        {
            _locPanel.show(_currentLocation);
            try
            {
                // Aliases are read from the database on every selection change. A read failure
                // just leaves the alias list empty, with no message.
                _altPanel.show(_dao.getAliases(_currentLocation));
            }
            catch (DbIoException e)
            {
                _altPanel.clear();
            }
        }
        setEnableDeleteButtons(true);
    }

    /**
     * Asks, then deletes the selected locations in the background.
     */
    private void deleteSelected(boolean cascade)
    {
        // With no row selected, nothing is asked and nothing is deleted.
        List<LocationTemplate> selected = _locationTablePanel.getPreviousRow();
        if (selected.isEmpty())
        {
            return;
        }
        // Example: one selected location gives "Delete location X?", using the template's
        // toString. Three give "Delete 3 locations?", with the time series wording added when
        // cascade is set.
        String what = selected.size() == 1 ? "location " + selected.get(0) : selected.size() + " locations";
        String message = cascade ? "Delete " + what + " with all of its time series and data?" : "Delete " + what + "?";
        int option = JOptionPane.showConfirmDialog(this, message, getTitle(), JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE);
        // Anything but OK, including closing the dialog, cancels the delete.
        if (option != JOptionPane.OK_OPTION)
        {
            return;
        }
        // The cascade choice is made by wrapping the DAO, not by passing a flag to the worker, so
        // the worker's plain delete call reaches deleteCascade.
        LocationDao dao = cascade ? new CascadeDelete(_dao) : _dao;
        setModified(true);
        // The selection is copied into an array when the delete starts, so later changes to the
        // table selection do not change which locations are deleted.
        new LocationDeleteWorker(this, dao, selected.toArray(new LocationTemplate[selected.size()])).execute();
    }

    /**
     * Give package code access to the private menu items, taking the editor as an argument.
     */
    static JMenuItem getDeleteItem(LocationEditor editor)
    {
        return editor._deleteItem;
    }

    static JMenuItem getCascadeDeleteItem(LocationEditor editor)
    {
        return editor._cascadeDeleteItem;
    }

    /**
     * The location access with delete taking the time series and data along.
     */
    private static class CascadeDelete implements LocationDao
    {
        /**
         * Reads pass straight through to this wrapped DAO; only delete is redirected.
         */
        private final LocationDao _dao;

        CascadeDelete(LocationDao dao)
        {
            _dao = dao;
        }

        @Override
        public List<LocationTemplate> getLocations() throws DbIoException
        {
            return _dao.getLocations();
        }

        @Override
        public List<String> getAliases(LocationTemplate location) throws DbIoException
        {
            return _dao.getAliases(location);
        }

        @Override
        public void delete(LocationTemplate location) throws DbIoException
        {
            // A plain delete becomes the wrapped DAO's cascading delete, so the same worker code
            // also removes the time series and data.
            _dao.deleteCascade(location);
        }

        @Override
        public void deleteCascade(LocationTemplate location) throws DbIoException
        {
            _dao.deleteCascade(location);
        }
    }

    /**
     * Table of the locations: office and location id.
     */
    class LocationTablePanel extends JPanel
    {
        /**
         * Kept in model order. The JTable's row sorter reorders only the view, so every row index
         * passed between the table and this list is converted.
         */
        private final List<LocationTemplate> _locations = new ArrayList<LocationTemplate>();
        private final AbstractTableModel _model = new AbstractTableModel()
        {
            @Override
            public int getRowCount()
            {
                return _locations.size();
            }

            @Override
            public int getColumnCount()
            {
                return 2;
            }

            @Override
            public String getColumnName(int column)
            {
                return column == 0 ? "Office" : "Location";
            }

            @Override
            public Object getValueAt(int row, int column)
            {
                LocationTemplate loc = _locations.get(row);
                // Column 0 is the office id; any other column is the location id.
                return column == 0 ? loc.getOfficeId() : loc.getLocationId();
            }
        };
        private final JTable _table = new JTable(_model);

        LocationTablePanel()
        {
            super(new BorderLayout());
            _table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            // Clicking a column header changes only the view order. This is why getPreviousRow and
            // selectRow convert between view rows and model rows.
            _table.setAutoCreateRowSorter(true);
            add(new JScrollPane(_table), BorderLayout.CENTER);
        }

        void addSelectionListener(ListSelectionListener listener)
        {
            _table.getSelectionModel().addListSelectionListener(listener);
        }

        void setLocations(List<LocationTemplate> locations)
        {
            _locations.clear();
            // The given list is copied into the panel's own list, so the model does not share the
            // caller's list.
            _locations.addAll(locations);
            _model.fireTableDataChanged();
        }

        /**
         * @return the locations selected now, to select again after the table is refreshed
         */
        List<LocationTemplate> getPreviousRow()
        {
            List<LocationTemplate> selected = new ArrayList<LocationTemplate>();
            for (int viewRow : _table.getSelectedRows())
            {
                // Example: if the table is sorted so that model row 4 shows first, selecting view
                // row 0 yields _locations.get(4).
                selected.add(_locations.get(_table.convertRowIndexToModel(viewRow)));
            }
            return selected;
        }

        /**
         * Selects the rows of those of the locations that are listed.
         */
        void selectRow(List locations)
        {
            // Clearing and re-adding rows fire selection events, and each one that is not
            // adjusting runs the editor's selectionChanged.
            _table.clearSelection();
            // Null means there is nothing to reselect; the table is still left with no selection.
            if (locations == null)
            {
                return;
            }
            for (Object loc : locations)
            {
                // Locations no longer in the list give -1 and are skipped.
                int row = _locations.indexOf(loc);
                if (row >= 0)
                {
                    // The model index is turned into a view index before selecting, because the
                    // sorter may have reordered rows.
                    int viewRow = _table.convertRowIndexToView(row);
                    _table.addRowSelectionInterval(viewRow, viewRow);
                }
            }
        }

        void clearSelection()
        {
            _table.clearSelection();
        }
    }

    /**
     * The office, id and base location of the current location.
     */
    static class LocationPanel extends JPanel
    {
        private final JTextField _office = new JTextField(12);
        private final JTextField _location = new JTextField(20);
        private final JTextField _base = new JTextField(20);

        LocationPanel()
        {
            // Labels sit right-aligned in column 0, and the fields in column 1 take all extra
            // width. The fields are not editable, so the panel only displays.
            super(new GridBagLayout());
            String[] labels = {"Office:", "Location:", "Base Location:"};
            JTextField[] fields = {_office, _location, _base};
            for (int i = 0; i < labels.length; i++)
            {
                GridBagConstraints gc = new GridBagConstraints();
                gc.gridx = 0;
                gc.gridy = i;
                gc.anchor = GridBagConstraints.EAST;
                gc.insets = new Insets(3, 5, 3, 5);
                add(new JLabel(labels[i]), gc);
                gc = new GridBagConstraints();
                gc.gridx = 1;
                gc.gridy = i;
                gc.weightx = 1.0;
                gc.fill = GridBagConstraints.HORIZONTAL;
                gc.insets = new Insets(3, 5, 3, 5);
                fields[i].setEditable(false);
                add(fields[i], gc);
            }
        }

        void show(LocationTemplate location)
        {
            _office.setText(location.getOfficeId());
            _location.setText(location.getLocationId());
            _base.setText(location.getBaseLocation());
        }

        void clear()
        {
            _office.setText("");
            _location.setText("");
            _base.setText("");
        }
    }

    /**
     * The aliases of the current location.
     */
    static class AliasPanel extends JPanel
    {
        private final DefaultListModel<String> _aliases = new DefaultListModel<String>();

        AliasPanel()
        {
            super(new BorderLayout());
            add(new JLabel("Aliases:"), BorderLayout.NORTH);
            add(new JScrollPane(new JList<String>(_aliases)), BorderLayout.CENTER);
        }

        void show(List<String> aliases)
        {
            // The list is replaced each time, not merged with the previous aliases.
            _aliases.clear();
            for (String alias : aliases)
            {
                _aliases.addElement(alias);
            }
        }

        void clear()
        {
            _aliases.clear();
        }
    }
}
