package hec.io;

public class FileDialogHolder
{
}
