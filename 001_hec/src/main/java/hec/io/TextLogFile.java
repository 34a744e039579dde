package hec.io;

public class TextLogFile
{
}
