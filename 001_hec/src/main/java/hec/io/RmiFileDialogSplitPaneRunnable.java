package hec.io;

// Intended as a "one shot" runnable used to set the initial divider location on jSp_pane.
class RmiFileDialogSplitPaneRunnable implements Runnable { 

	final RmiFileDialog dialog;
	
	RmiFileDialogSplitPaneRunnable(RmiFileDialog dialog) { this.dialog = dialog; }


        // initially 40% divider goes to directory list.
	public void run() { 

		// A proportional location only takes effect once the pane is on screen and sized.
		dialog.jSp_pane.setDividerLocation(0.4d);

		// put focus on directory list after it is displayed.
		dialog.jL_directorys.requestFocus();
	}
}
