package hec.io;

public class FileChooserLayout
{
}
