/*
 * Clears the system and time-series choices by setting both selected indexes to -1, meaning no
 * selection.
 */
package hec.rss.client;

class ResetSystemSelectionTask implements Runnable {

  ResetSystemSelectionTask(RssSystemMode owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    this.owner.systemChoice.setSelectedIndex(-1);
    this.owner.tsChoice.setSelectedIndex(-1);
  }

  final RssSystemMode owner;
}
