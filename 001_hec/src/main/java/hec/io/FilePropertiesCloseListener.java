package hec.io;

public class FilePropertiesCloseListener
{
}
