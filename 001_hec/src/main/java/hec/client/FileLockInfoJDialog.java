package hec.client;

public class FileLockInfoJDialog
{
}
