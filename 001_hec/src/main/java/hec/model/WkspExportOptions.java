package hec.model;

public class WkspExportOptions
{
}
