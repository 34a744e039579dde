package hec.io;

public class DataStorage
{
}
