package hec.client;

public class PreferencesChooserDialog
{
}
