package hec.io;

// Puts focus on the Directories list.
class DirectoryListFocuser implements Runnable { 

	final FileDialogHolder owner;

    DirectoryListFocuser(FileDialogHolder owner) { this.owner = owner; }
	
	/**
	 * Assumes owner.dialog and its directory list already exist.
	 */
	public void run() { owner.dialog.jL_directorys.requestFocus(); }

	
}
