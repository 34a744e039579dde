/*
 * Pairs a layer id with the Symbol that SymbolRegistry draws for it.
 */
package hec.map;

public class SymbolEntry {
	public int layerId = -1;

	public Symbol symbol = null;

	public SymbolEntry(int layerId, Symbol sym) {
		this.layerId = layerId;
		symbol = sym;
	}
}
