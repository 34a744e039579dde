package hec.client;

public class HecClientFrame extends javax.swing.JFrame
{
}
