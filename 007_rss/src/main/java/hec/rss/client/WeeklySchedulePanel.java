/*
 * Edits the weekly decision schedule as a ten-row table of times with one column per day, Sunday
 * to Saturday. Each column edits through a 24-hour time field, and the table's isValid hook
 * rejects an entry whose text sorts before the cell above it. fillForm copies the owner's per-day
 * time lists into the columns. validateForm requires each row to be filled for all days or left
 * empty, and saveForm turns each column back into a list stored in the shared schedule. The owner
 * calls validateForm before saveForm.
 */
package hec.rss.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellEditor;
import rma.swing.text.MilitaryTimeDocument;

class WeeklySchedulePanel extends JPanel
{
    private String[] _days = { "Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};
    private int _width = 50;
    private int[] _colWidth = {_width, _width, _width, _width, _width, _width, _width};
    private RmaJTable weeklyTable;
    private WeeklyScheduleModel resWeeklyScheduleModel1;
    final DecisionIntervalPanel owner;

    Vector[] daySchedules = new Vector[7];
    Vector hourList = new Vector( 10 );

    WeeklySchedulePanel( DecisionIntervalPanel owner )
    {
        super();
        // Validates the cell being edited. The first row passes, as does no active editor or a
        // null or empty value on either side. Otherwise the text is compared with the previous row
        // in the same column, so entering "0600" below "0800" shows an error and returns false.
        weeklyTable = new RmaJTable()
        {
            public boolean isValid(boolean shouldBeValid)
            {
                TableCellEditor currentEditor = getCellEditor( );
                int row = getEditingRow( );
                int col = getEditingColumn( );
                if(row == 0 || currentEditor == null)
                    return true;

                String proposedValue = (String) currentEditor.getCellEditorValue( );
                String prevRowValue = (String) getWeeklyTable( ).getCell( row -1 , col );
                boolean eitherNull = proposedValue == null | prevRowValue == null;

                if( eitherNull )
                    return true;

                if( proposedValue.length( ) < 1 || prevRowValue.length( ) < 1 )
                    return true;

                if( proposedValue.compareTo( prevRowValue ) < 0 ){

                    // Message type 0 is JOptionPane.ERROR_MESSAGE.
                    owner.showPanelMessage( "Times must be listed in ascending order.", "Invalid Time Error", 0);
                    return false;
                }

                return true;
            }
        };

        resWeeklyScheduleModel1 = new WeeklyScheduleModel( );
        this.owner = owner;
        createPanel( );
        fillForm( );
    }

    public void createPanel()
    {
        setLayout( new GridBagLayout() );

        weeklyTable.setModel( resWeeklyScheduleModel1 );
        weeklyTable.setNumColumns( 7 );
        weeklyTable.setColumnLabels( _days );
        weeklyTable.setNumRows( 10 );

        // create editors
        TableColumnModel colModel = weeklyTable.getColumnModel();
        for( int x = 0; x < 7; x++ )
        {
            // Each of the seven columns gets its own time field and editor, and hour 24 is
            // refused.
            RmaJ24HourTimeField rmaJ24HourTF = new RmaJ24HourTimeField();
            MilitaryTimeDocument doc = (MilitaryTimeDocument) rmaJ24HourTF.getDocument();
            doc.setAllowsHour2400( false );
            colModel.getColumn( x ).setCellEditor( new RmaCellEditor( rmaJ24HourTF ) );
        }

        weeklyTable.setColumnWidths( _colWidth );

        Dimension d = weeklyTable.getPreferredSize();

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JLabel l = new JLabel("Hours of Decision");
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = RmaInsets.insets( 5, 5, 5, 5);
        add( l, c);

        // The viewport width is fixed at 320, while the height follows the table's preferred
        // height measured after its rows and columns were set.
        weeklyTable.setPreferredScrollableViewportSize( new Dimension(320, d.height) );

        c = new GridBagConstraints();
        JScrollPane scrollPane = new JScrollPane(weeklyTable);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.SOUTH;
        c.insets = RmaInsets.insets( 5, 5, 5, 5);
        scrollPane.setSize( weeklyTable.getWidth(), weeklyTable.getHeight() );
        add( scrollPane, c);
    }

    public void fillForm()
    {
        // Element i is one day's list of times, with 0 for Sunday through 6 for Saturday, matching
        // the columns.
        Vector[] ds = owner.getDecisionSch().getWeeklySchedule();

        if( ds == null )
        {
            // With no stored schedule only the row count is reset, and no cells are written.
            weeklyTable.setNumRows( 10 );
        }
        else
        {
            for( int i = 0; i < 7; i++ )
            {
                if( ds[i] != null )
                {
                    int size = ds[i].size();
                    // Entry n of a day's list goes to row n of that day's column. Cells below the
                    // list's length are left as they are.
                    for( int listRow = 0; listRow < size; listRow++ )
                        weeklyTable.setCell( ds[i].elementAt( listRow ), listRow, i);
                }
            }
        }
    }

    public void saveForm()
    {
        //Make sure that any changes that are in the process of being made by
        //the editors happen.
        weeklyTable.commitEdit(true);
        Vector[] days = new Vector[7];
        String cell;

        // Each column is read top to bottom and stops at the first null cell or cell shorter than
        // four characters, so anything below a gap is dropped. For example "0600", "1200", "",
        // "1800" saves as "0600" and "1200".
        for( int j = 0; j < 7; j++ )
        {
            Vector times = new Vector();
            for( int i = 0; i < weeklyTable.getRowCount(); i++ )
            {
                cell = (String) weeklyTable.getValueAt( i, j );
                if( cell == null || cell.length() < 4 )
                    break;
                times.add( cell );
            }
            days[j] = times;
        }

        owner.getDecisionSch().setWeeklySchedule( days );
        // Also records the owner's current card index as the decision interval.
        owner.getDecisionSch().setCurrentDecisionInterval( owner.getCurrentCardPanel() );
    }

    public void clearForm()
    {
        weeklyTable.clearCells();
        owner.getDecisionSch().clearWeeklySchedule();
    }

    public boolean validateForm()
    {
        //Check to see that for each row (time) the values for each day
        //are either filled in or not - the value should either be empty for
        //every day or filled in for every day.
        int daysPerWeek = 7;
        // A row with times on Mon, Tue and Wed only gets valueCount 3, which is below 7, so it
        // fails. Row 0 must always reach 7.
        for( int rowNumber = 0; rowNumber < weeklyTable.getRowCount(); rowNumber++ )
        {
            int valueCount = 0;

            for( int columnNumber = 0; columnNumber < 7; columnNumber++ )
            {
                String s = (String) weeklyTable.getValueAt( rowNumber, columnNumber );
                int length = s.length();
                if( length != 0 )
                    valueCount++;
            }

            //If the first time in the weekly schedule does not have a value for
            //each day or The entire weekly schedule for the time of the row is
            //not filled in but is not completely empty, the form is not valid.
            if( rowNumber > 0 && valueCount == 0 )
                continue;
            else if( valueCount < daysPerWeek )
                return false;
        }

        return true;
    }

    /**
     * Used by the table's isValid override to read the cell above the one being edited.
     */
    RmaJTable getWeeklyTable()
    {
        return weeklyTable;
    }
}
