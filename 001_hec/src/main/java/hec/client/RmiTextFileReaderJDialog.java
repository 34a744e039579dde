package hec.client;

public class RmiTextFileReaderJDialog
{
}
