/*
 * Watches the documents of the conditional panel's first decimal field, second decimal field and
 * second time field. On any insertion or removal, it passes the field whose document changed to
 * the panel's constant-value handler. Edits made while the panel fills its lower part are ignored,
 * so loading values does not trigger the handler. Attribute changes are not acted on.
 */
package hec.rss.client;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * ConditionalDocumentListener
 */
class ConditionalDocumentListener implements DocumentListener {
	final ConditionalPanel panel;
	ConditionalDocumentListener( ConditionalPanel panel ){
		this.panel = panel;
	}
	/**
	 * changedUpdate
	 *
	 * @param e DocumentEvent
	 */
	public void changedUpdate( DocumentEvent e )
	{
	}
	/**
	 * insertUpdate
	 *
	 * @param e DocumentEvent
	 */
	public void insertUpdate( DocumentEvent e )
	{
		if ( ConditionalPanel.isFillingLowerPanel( panel ))
		{
			return;
		}
		Document doc = e.getDocument();
		// The field is identified by document identity, so a document belonging to any other
		// component is ignored.
		if ( doc == ConditionalPanel.getValue1DecFld( panel ).getDocument() )
		{
			panel.valueConstantFldChanged( ConditionalPanel.getValue1DecFld( panel ));
		}
		else if ( doc == ConditionalPanel.getValue2DecFld( panel ).getDocument() )
		{
			panel.valueConstantFldChanged( ConditionalPanel.getValue2DecFld( panel ));
		}
		else if ( doc == ConditionalPanel.getValue2TimeFld( panel ).getDocument() )
		{
			panel.valueConstantFldChanged( ConditionalPanel.getValue2TimeFld( panel ));;
		}
	}
	/**
	 * removeUpdate
	 *
	 * @param e DocumentEvent
	 */
	public void removeUpdate( DocumentEvent e )
	{
		// Removals are handled like insertions, so deleting text in a field also reaches the
		// panel.
		if ( ConditionalPanel.isFillingLowerPanel( panel ) )
		{
			return;
		}
		Document doc = e.getDocument();
		if ( doc == ConditionalPanel.getValue1DecFld( panel ).getDocument() )
		{
			panel.valueConstantFldChanged( ConditionalPanel.getValue1DecFld( panel ));
		}
		else if ( doc == ConditionalPanel.getValue2DecFld( panel ).getDocument() )
		{
			panel.valueConstantFldChanged( ConditionalPanel.getValue2DecFld( panel ));
		}
		else if ( doc == ConditionalPanel.getValue2TimeFld( panel ).getDocument() )
		{
			panel.valueConstantFldChanged( ConditionalPanel.getValue2TimeFld( panel ));
		}
	}
}
