/*
 * Calls updateSelection(0,0,false,false) on the alternative table, then re-enables the editor's
 * form.
 */
package hec.rss.client;

class AlternativeEditorRefreshRunnable
implements Runnable
{
	final AlternativeEditor editor;

	AlternativeEditorRefreshRunnable(AlternativeEditor adaptee){
		this.editor = adaptee;
	}

	@Override
	public void run(){
		AlternativeEditor.getAlternativeTable(editor).updateSelection(0,0,false,false);
		editor.setFormEnabled(true);
	}
}
