/*
 * Passes a browser choice to a waiting thread. selectionMade appends the chosen identifiers to the
 * list given at construction, then calls notifyAll on that same list, so a thread waiting on it
 * wakes whether or not anything was chosen.
 */
package hec.dataui.meta.awt;

import hec.cwmsVue.CwmsVueBrowserInterface;

import java.util.List;

/**
 * Receives the identifiers chosen in the database browser into a list, and wakes the thread
 * waiting on that list.
 */
class SelectionCollector implements CwmsVueBrowserInterface
{
    private final List _selection;

    SelectionCollector(List selection)
    {
        _selection = selection;
    }

    @Override
    public void selectionMade(List identifiers)
    {
        synchronized (_selection)
        {
            // a cancelled browse hands back nothing and leaves the list empty
            if (identifiers != null)
            {
                _selection.addAll(identifiers);
            }
            _selection.notifyAll();
        }
    }
}
