/*
 * Carries print settings as public fields that the report sets and the print manager reads
 * directly, with no checks.
 */
package rma.swing.table;

import java.awt.Font;

/**
 * The settings with which tables are printed: how the column headers look, and the texts,
 * fonts and first-page flags, set by the report that prints the tables, that
 * MultiTablePrintManager prints around the tables.
 */
public class TablePrintProperties
{
	/**
	 * Header borders and a white header background are on by default; every text and font starts
	 * null until a caller sets it.
	 */
	public boolean showHeaderBorders = true;
	public boolean whiteHeaderBackground = true;
	public boolean printHeaderColor = false;

	public String titleText;
	public String headerText;
	public String footerText;
	public Font titleFont;
	public Font headerFont;
	public Font footerFont;

	public String headerLeftText;
	public String headerCenterText;
	public String headerRightText;
	public String footerLeftText;
	public String footerCenterText;
	public String footerRightText;
	public boolean omitHeaderFirstPage;
	public boolean omitFooterFirstPage;
}
