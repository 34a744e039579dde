package hec.map.aishape.ui;

// SKELETON12
public class SinglePolygonSymbolPanel
{
}
