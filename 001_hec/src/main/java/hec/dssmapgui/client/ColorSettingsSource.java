package hec.dssmapgui.client;

// SKELETON12
public interface ColorSettingsSource
{
}
