package hec.map.dxf;

// SKELETON12
public class DxfGlyphOptionDlg extends javax.swing.JDialog
{
}
