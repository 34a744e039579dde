package hec.map;

/**
 * The legend symbols of the map layers, by layer id; the registry of SymbolRegistry under the
 * name the models use.
 */
public class MapLayerSymbols extends SymbolRegistry
{
}
