package hec.io;

public class DataListConverter
{
}
