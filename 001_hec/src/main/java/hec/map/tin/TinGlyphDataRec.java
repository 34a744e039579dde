package hec.map.tin;

// SKELETON12
public class TinGlyphDataRec
{
}
