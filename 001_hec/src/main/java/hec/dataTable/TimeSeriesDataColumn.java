package hec.dataTable;

public class TimeSeriesDataColumn
{
}
