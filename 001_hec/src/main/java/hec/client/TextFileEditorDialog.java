package hec.client;

public class TextFileEditorDialog
{
}
