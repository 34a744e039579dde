package rma.swing.table;

import java.awt.Font;

/**
 * The settings with which tables are printed: how the column headers look, and the texts,
 * fonts and first-page flags (the single-letter fields, set by the report that prints the
 * tables) that MultiTablePrintManager prints around the tables.
 */
public class TablePrintProperties
{
	public boolean showHeaderBorders = true;
	public boolean whiteHeaderBackground = true;
	public boolean printHeaderColor = false;

	public String r;
	public String s;
	public String t;
	public Font v;
	public Font w;
	public Font x;

	public String l;
	public String n;
	public String m;
	public String o;
	public String q;
	public String p;
	public boolean y;
	public boolean z;
}
