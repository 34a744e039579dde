package hec.rss.model;

import hec.model.UserInterface;

/**
 * The interface for objects that support interactive user input.
 */
public interface RssUserInterface extends UserInterface
{
}
