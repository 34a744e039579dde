package hec.dataTable;

public class TimeSeriesNotesColumn
{
}
