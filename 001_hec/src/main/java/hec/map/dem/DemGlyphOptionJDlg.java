package hec.map.dem;

// SKELETON12
public class DemGlyphOptionJDlg extends javax.swing.JDialog
{
}
