package hec.map.aishape.ui;

// SKELETON12
public abstract class AbstractSymbolSubPanel extends javax.swing.JPanel
{
}
