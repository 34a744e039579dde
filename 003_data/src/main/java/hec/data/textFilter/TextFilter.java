/*
 * Holds an ordered list of include and exclude rules and decides whether a text passes them,
 * splitting text collections into included and excluded arrays. Elements come from
 * TextFilterElement objects or are parsed from strings, one per line, using the filter's current
 * regex setting. includes walks the elements in order and toggles its result on each matching
 * element of the opposite kind. filter, getIncluded and getExcluded are all built on it. The flag
 * setters push a setting down to every element, which recompiles itself, and most public methods
 * lock on the instance while reading or replacing the element list.
 */
package hec.data.textFilter;

import hec.data.ITextFilter;
import hec.util.TextUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TextFilter implements ITextFilter {
	private boolean regex;
	private List<TextFilterElement> elements = null;

	/**
	 * Elements taken from a list keep their own regex mode; useRegex is stored but not pushed down
	 * to them.
	 */
	public TextFilter(boolean useRegex, List<TextFilterElement> elementList) {
		synchronized (this) {
			this.regex = useRegex;
			setElements(elementList);
		}
	}

	/**
	 * regex is set before parsing so that each parsed element takes this mode.
	 */
	public TextFilter(boolean useRegex, String[] elementStrings) throws TextFilterException {
		synchronized (this) {
			this.regex = useRegex;
			setElements(elementStrings);
		}
	}

	public TextFilter(boolean useRegex, String elementsText) throws TextFilterException {
		synchronized (this) {
			this.regex = useRegex;
			setElements(elementsText);
		}
	}

	@Override
	public boolean usesRegex() {
		synchronized (this) {
			return this.regex;
		}
	}

	@Override
	public void setUsesRegex(boolean useRegex) {
		synchronized (this) {
			this.regex = useRegex;
			// Each element recompiles on the change; in regex mode an invalid pattern text makes
			// Pattern.compile throw PatternSyntaxException from here.
			Iterator iterator = this.elements.iterator();
			while (iterator.hasNext()) {
				TextFilterElement element = (TextFilterElement) iterator.next();
				element.setUsesRegex(useRegex);
			}
		}
	}

	@Override
	public List<TextFilterElement> getElements() {
		synchronized (this) {
			// Returns a copy of the list, so adding or removing entries there leaves the filter
			// unchanged; the element objects themselves are shared.
			return new Vector(this.elements);
		}
	}

	@Override
	public String[] getElementStrings() {
		synchronized (this) {
			String[] strings = new String[this.elements.size()];
			for (int i = 0; i < strings.length; i++)
				strings[i] = this.elements.get(i).toString();
			return strings;
		}
	}

	@Override
	public String[] getNormalizedElementStrings() {
		String[] strings = getElementStrings();
		// getFlags lists the flags set on every element. Example: with elements flagged "mi" and
		// "mni" the shared flags are "mi", so "include:a:flags=mi" becomes "include:a:flags=",
		// while the "mni" element keeps its string because the suffix must match the whole flag
		// list at the end.
		String flags = getFlags();
		if ((flags != null) && (flags.length() > 0)) {
			// flags shared by every element are dropped from the individual strings
			String flagsSuffix = String.format(":flags=%s$", new Object[] { flags });
			String emptyFlags = ":flags=";
			for (int i = 0; i < strings.length; i++)
				strings[i] = strings[i].replaceFirst(flagsSuffix, emptyFlags);
		}
		return strings;
	}

	@Override
	public String getElementsString() {
		synchronized (this) {
			return TextUtil.join("\n", getElementStrings());
		}
	}

	@Override
	public String getNormalizedElementsString() {
		return TextUtil.join("\n", getNormalizedElementStrings());
	}

	@Override
	public void setElements(List<TextFilterElement> elementList) {
		synchronized (this) {
			// The given list is copied into a new Vector, so later changes to the caller's list do
			// not reach the filter.
			this.elements = new Vector(elementList);
		}
	}

	@Override
	public void setElements(String[] elementStrings) throws TextFilterException {
		synchronized (this) {
			// The list is replaced before parsing, so a TextFilterException partway through leaves
			// only the elements parsed so far.
			this.elements = new Vector(elementStrings.length);
			for (String elementString : elementStrings)
				this.elements.add(new TextFilterElement(elementString, this.regex));
		}
	}

	@Override
	public void setElements(String elementsText) throws TextFilterException {
		synchronized (this) {
			// Leading and trailing whitespace is trimmed first, then the text is split on
			// newlines, giving one element per line.
			setElements(TextUtil.split(elementsText.trim(), "\n"));
		}
	}

	/**
	 * Like the other flag setters, this applies the setting to every current element, each of
	 * which recompiles; elements set later are unaffected.
	 */
	@Override
	public void setMultiLine(boolean multiLine) {
		synchronized (this) {
			Iterator iterator = this.elements.iterator();
			while (iterator.hasNext()) {
				TextFilterElement element = (TextFilterElement) iterator.next();
				element.setMultiLine(multiLine);
			}
		}
	}

	@Override
	public void setDotAll(boolean dotAll) {
		synchronized (this) {
			Iterator iterator = this.elements.iterator();
			while (iterator.hasNext()) {
				TextFilterElement element = (TextFilterElement) iterator.next();
				element.setDotAll(dotAll);
			}
		}
	}

	@Override
	public void setIgnoreWhitespace(boolean ignoreWhitespace) {
		synchronized (this) {
			Iterator iterator = this.elements.iterator();
			while (iterator.hasNext()) {
				TextFilterElement element = (TextFilterElement) iterator.next();
				element.setIgnoreWhitespace(ignoreWhitespace);
			}
		}
	}

	@Override
	public void setIgnoreCase(boolean ignoreCase) {
		synchronized (this) {
			Iterator iterator = this.elements.iterator();
			while (iterator.hasNext()) {
				TextFilterElement element = (TextFilterElement) iterator.next();
				element.setIgnoreCase(ignoreCase);
			}
		}
	}

	@Override
	public boolean includes(String text) throws TextFilterException {
		synchronized (this) {
			boolean included;
			// With no elements nothing is filtered out, so every text is included.
			if ((this.elements == null) || (this.elements.size() == 0))
				included = true;
			else {
				// start opposite to the first element; each matching element of the other kind toggles the state
				included = this.elements.get(0).isInclude() ? false : true;
				Iterator iterator = this.elements.iterator();
				while (iterator.hasNext()) {
					TextFilterElement element = (TextFilterElement) iterator.next();
					// Example: with [include A, exclude B] and a text both match, the state starts
					// false, A turns it true and B turns it false, so the text is excluded; a text
					// matching only A stays included.
					if (element.isInclude() != included)
						if (element.matches(text)) {
							included ^= true;
						}
				}
			}
			return included;
		}
	}

	@Override
	public String[][] filter(String[] texts) throws TextFilterException {
		synchronized (this) {
			// Index 0 collects included texts and index 1 excluded ones, each in input order.
			Vector[] results = { new Vector(), new Vector() };
			for (String text : texts) {
				int index = includes(text) ? 0 : 1;
				results[index].add(text);
			}
			String[][] filtered = { (String[]) results[0].toArray(new String[results[0].size()]),
					(String[]) results[1].toArray(new String[results[1].size()]) };
			return filtered;
		}
	}

	@Override
	public String[][] filter(Iterable<String> texts) throws TextFilterException {
		synchronized (this) {
			Vector textList = new Vector();
			// A null iterable is treated as empty and yields two empty arrays.
			if (texts != null) {
				Iterator iterator = texts.iterator();
				while (iterator.hasNext()) {
					String text = (String) iterator.next();
					textList.add(text);
				}
			}
			return filter((String[]) textList.toArray(new String[textList.size()]));
		}
	}

	@Override
	public String[] getIncluded(String[] texts) throws TextFilterException {
		synchronized (this) {
			return filter(texts)[0];
		}
	}

	@Override
	public String[] getIncluded(Iterable<String> texts) throws TextFilterException {
		synchronized (this) {
			return filter(texts)[0];
		}
	}

	@Override
	public String[] getExcluded(String[] texts) throws TextFilterException {
		synchronized (this) {
			return filter(texts)[1];
		}
	}

	@Override
	public String[] getExcluded(Iterable<String> texts) throws TextFilterException {
		synchronized (this) {
			return filter(texts)[1];
		}
	}

	@Override
	public String getFlags() {
		// Each flag starts true and is cleared by any element lacking it, so with no elements the
		// result is "mnxi".
		boolean multi = true;
		boolean dall = true;
		boolean iwsp = true;
		boolean icss = true;
		Iterator iterator = this.elements.iterator();
		while (iterator.hasNext()) {
			TextFilterElement element = (TextFilterElement) iterator.next();
			if ((multi) && (!element.isMultiLine()))
				multi = false;
			if ((dall) && (!element.isDotAll()))
				dall = false;
			if ((iwsp) && (!element.isIgnoreWhitespace()))
				iwsp = false;
			if ((icss) && (!element.isIgnoreCase()))
				icss = false;
		}
		// The letters follow the same order in which TextFilterElement.toString writes them.
		StringBuilder builder = new StringBuilder();
		if (multi)
			builder.append('m');
		if (dall)
			builder.append('n');
		if (iwsp)
			builder.append('x');
		if (icss)
			builder.append('i');
		return builder.toString();
	}
}
