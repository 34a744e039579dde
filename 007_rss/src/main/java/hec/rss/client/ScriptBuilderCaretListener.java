/*
 * Shows the script builder's caret position in the parent panel as a "line:column" text each time
 * the caret moves.
 */
package hec.rss.client;


import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class ScriptBuilderCaretListener implements CaretListener
{
	final StateVariableDialog dialog;
	final ScriptBuilderPanel panel;
			
	ScriptBuilderCaretListener(ScriptBuilderPanel panel, StateVariableDialog dialog)
	{
		this.panel = panel;
		this.dialog = dialog;
	}
	
	public void caretUpdate(CaretEvent e) 
	{
		try{						
			int pos =  ScriptBuilderPanel.getEditorArea(panel).getCaretPosition();
			int line = ScriptBuilderPanel.getCaretArea(panel).getLineOfOffset(pos);
			int col = pos - ScriptBuilderPanel.getMenuArea(panel).getLineStartOffset(line);
			// Line and column are zero-based, so one is added to each; e.g. offset 12 on the third
			// line, which starts at offset 10, gives "3:3".
			String lineCol = String.valueOf(line+1) + ":" + String.valueOf(col+1);
			((ScriptBuilderPanel.getParentPanel(panel)).getLineColTxt()).setText(lineCol);
		}
		catch(Exception ex){
			// A failure prints the exception and blanks the field, so a stale position is never
			// left showing.
			System.out.println(ex);
			((ScriptBuilderPanel.getParentPanel(panel)).getLineColTxt()).setText("");
		}
	}
}
