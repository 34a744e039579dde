/*
 * Event-thread step that writes the text built by PostResultTask into the post dialog's status
 * field.
 */
package hec.dataexchange.gui;

class StatusUpdater implements Runnable
{
    final StringBuilder text;
    final PostResultTask task;

    StatusUpdater(PostResultTask task, StringBuilder sb)
    {
        this.task = task;
        text = sb;
    }

    @Override
    public void run()
    {
        // Update the status text of this dialog.
        task.dialog.setStatusText(text.toString());
    }
}
