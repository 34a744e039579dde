package hec.map.aishape.ui;

// SKELETON12
public class AiShapeFilePropertiesDialog extends javax.swing.JDialog
{
}
