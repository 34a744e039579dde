package hec.map.dem;

// SKELETON12
public class DemGlyphDataRecord
{
}
