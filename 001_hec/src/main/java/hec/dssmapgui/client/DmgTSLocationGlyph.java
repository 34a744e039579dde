package hec.dssmapgui.client;

// SKELETON12
public class DmgTSLocationGlyph extends hec.map.MapGlyph
{
}
