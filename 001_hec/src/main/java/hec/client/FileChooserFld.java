package hec.client;

public class FileChooserFld
{
}
