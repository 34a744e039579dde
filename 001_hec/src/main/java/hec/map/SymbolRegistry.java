/*
 * Keeps a process-wide list of layer-to-symbol entries, seeded by the static block with reach,
 * junction and node symbols for ids 0 to 2, each built with the registry's single instance. draw
 * picks an entry by list position, wrapping the layer number over the list size, while draw2
 * searches by layer id and skips unknown ids. Both pass symColor as fill and outline and ignore
 * lineColor.
 */
package hec.map;

import hec.map.streamAlignment.StreamAlignmentDrwPro;
import hec.map.streamAlignment.StreamAlignmentProps;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * invokes the symbols drawing function
 */
public class SymbolRegistry {
	public static final int STREAM_REACH_SYMBOL = 0;
	public static final int STREAM_JUNCTION_SYMBOL = 1;
	public static final int STREAM_NODE_SYMBOL = 2;

	/**
	 * Declared above the static block, like _shapeList, because static initialisers run in text
	 * order and the block needs both.
	 */
	final static protected SymbolRegistry _theSymbol = new SymbolRegistry();

	protected static List _shapeList = new ArrayList();

	protected StreamAlignmentProps _streamDrawProp = StreamAlignmentDrwPro
			.getInstance();

	public static int numSymbols() {
		return _shapeList.size();
	}

	/**
	 * switch wrapper for the symbol draw suite
	 */
	public static void draw(Graphics g, int pPt, int sPt, int layer,
			Color lineColor, Color symColor, float scale) {
		// This selects by position, not layerId; e.g. with three entries layer 5 gives 5 % 3 = 2
		// and layer -4 gives |-1| = 1, and an empty list throws ArithmeticException.
		int index = Math.abs(layer % (_shapeList.size()));
		SymbolEntry se = (SymbolEntry) _shapeList.get(index);
		if (se != null)
			se.symbol.draw(g, pPt, sPt, scale, symColor, symColor);
	}

	public static void draw2(Graphics g, int pPt, int sPt, int layer,
			Color lineColor, Color symColor, float scale) {
		Symbol sym = findSymbol(layer);
		if (sym != null)
			sym.draw(g, pPt, sPt, scale, symColor, symColor);
	}

	private static Symbol findSymbol(int index) {
		int maxRecords = _shapeList.size();
		// A linear scan in which the first matching id wins, so a later entry added for the same
		// id is never found here.
		for (int ii = 0; ii < maxRecords; ++ii) {
			SymbolEntry se = (SymbolEntry) _shapeList.get(ii);
			if (se.layerId == index)
				return se.symbol;
		}
		return null;
	}

	/**
	 * add a new symbol to draw
	 */
	public static void addLayerSymbol(int layerId, Symbol sym) {
		// Negative ids and null symbols are ignored, and a repeated id is appended, not replaced.
		if ((layerId < 0) || (sym == null))
			return;
		SymbolEntry se = new SymbolEntry(layerId, sym);
		_shapeList.add(se);
	}

	static {
		addLayerSymbol(STREAM_REACH_SYMBOL,
				new ReachSymbol(_theSymbol));
		addLayerSymbol(STREAM_JUNCTION_SYMBOL,
				new JunctionSymbol(_theSymbol));
		addLayerSymbol(STREAM_NODE_SYMBOL,
				new NodeSymbol(_theSymbol));
	}
}
