/*
 * Describes a filter that sorts texts into those it passes and those it stops. Its elements can be
 * set as objects, as an array of strings or as one block of lines. It has four flag setters plus a
 * switch between glob and regex matching.
 */
package hec.data;

import hec.data.textFilter.TextFilterElement;
import hec.data.textFilter.TextFilterException;

import java.util.List;

/**
 * A filter of text: an ordered list of include and exclude elements, matched as glob patterns or
 * as regular expressions. The elements' flags are m (multi-line), n (dot matches all), x
 * (ignore whitespace in the pattern) and i (ignore case).
 */
public interface ITextFilter
{
	/**
	 * Selects whether the elements are read as regular expressions or as glob patterns.
	 */
	boolean usesRegex();

	void setUsesRegex(boolean useRegex);

	List<TextFilterElement> getElements();

	String[] getElementStrings();

	/**
	 * @return the element strings without the flags all elements share
	 */
	String[] getNormalizedElementStrings();

	/**
	 * @return the element strings, one a line
	 */
	String getElementsString();

	String getNormalizedElementsString();

	void setElements(List<TextFilterElement> elementList);

	/**
	 * The string forms parse their input and can throw TextFilterException, while the List form
	 * takes elements already built.
	 */
	void setElements(String[] elementStrings) throws TextFilterException;

	/**
	 * @param elementsText the element strings, one a line
	 */
	void setElements(String elementsText) throws TextFilterException;

	void setMultiLine(boolean multiLine);

	void setDotAll(boolean dotAll);

	void setIgnoreWhitespace(boolean ignoreWhitespace);

	void setIgnoreCase(boolean ignoreCase);

	/**
	 * @return true if the filter passes the text
	 */
	boolean includes(String text) throws TextFilterException;

	/**
	 * @return the texts the filter passes, then the texts it stops
	 */
	String[][] filter(String[] texts) throws TextFilterException;

	String[][] filter(Iterable<String> texts) throws TextFilterException;

	/**
	 * getIncluded and getExcluded give the two halves that filter returns, and each has an
	 * Iterable twin like filter.
	 */
	String[] getIncluded(String[] texts) throws TextFilterException;

	String[] getIncluded(Iterable<String> texts) throws TextFilterException;

	String[] getExcluded(String[] texts) throws TextFilterException;

	String[] getExcluded(Iterable<String> texts) throws TextFilterException;

	/**
	 * @return the flags all elements share
	 */
	String getFlags();
}
