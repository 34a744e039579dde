package hec.model;

public class PreferencesManager
{
}
