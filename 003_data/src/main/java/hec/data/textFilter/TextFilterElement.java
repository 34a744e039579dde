/*
 * One include or exclude rule of a text filter, matching a text either by a compiled regular
 * expression or by TextUtil glob matching. A rule can be parsed from a string such as
 * "exclude:abc*:flags=i" or built from explicit values. Every setter stores its value and calls
 * init, which recompiles the pattern or lower-cases the glob text, so matching follows the latest
 * settings. matches refuses to run before init has run at least once.
 */
package hec.data.textFilter;

import hec.util.TextUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFilterElement {
	/**
	 * Group 1 is an optional prefix: any abbreviation of include or exclude, from one letter up,
	 * followed by a colon. Group 2 is the filter text, taken lazily. Group 3 is an optional suffix
	 * made of a colon, an abbreviation of flags and an equals sign. Example:
	 * "exclude:abc*:flags=i" gives "exclude:", "abc*" and ":flags=i".
	 */
	public static final String TEXT_FILTER_ELEMENT_REGEX = "^((?:i(?:n(?:c(?:l(?:u(?:de?)?)?)?)?)?"
			+ ("|e(?:x(?:c(?:l(?:u(?:de?)?)?)?)?)?)\\s*:)?" + "(.+?)" + "(\\s*:\\s*f(?:l(?:a(?:gs?)?)?)?\\s*=.*)?");

	/**
	 * Flag 2 is Pattern.CASE_INSENSITIVE, so the prefixes and the flags keyword are accepted in
	 * any case.
	 */
	public static final Pattern TEXT_FILTER_ELEMENT_PATTERN = Pattern.compile(TEXT_FILTER_ELEMENT_REGEX, 2);

	private boolean include = true;
	private boolean usesRegex = false;
	private boolean multiLine = false;
	private boolean dotAll = false;
	private boolean ignoreWhitespace = false;
	private boolean ignoreCase = false;
	/**
	 * Stays false until init runs; the no-argument constructor leaves it false, so matches throws
	 * until a setter is called.
	 */
	private boolean initialized = false;
	private String filterText = null;
	/**
	 * Lower-cased filterText used for glob matching when ignoreCase is set; it is refreshed only
	 * in glob mode.
	 */
	private String lowerText = null;
	private Pattern pattern = null;

	public TextFilterElement() {
	}

	public TextFilterElement(boolean include, String filterText, boolean usesRegex, boolean multiLine,
			boolean dotAll, boolean ignoreWhitespace, boolean ignoreCase) {
		setData(include, filterText, usesRegex, multiLine, dotAll, ignoreWhitespace, ignoreCase);
	}

	public TextFilterElement(String elementText, boolean useRegex) throws TextFilterException {
		setData(elementText, useRegex);
	}

	protected boolean isInclude() {
		return this.include;
	}

	protected void setInclude(boolean include) {
		this.include = include;
	}

	protected boolean usesRegex() {
		return this.usesRegex;
	}

	protected void setUsesRegex(boolean usesRegex) {
		this.usesRegex = usesRegex;
		init();
	}

	protected boolean isMultiLine() {
		return this.multiLine;
	}

	protected void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
		init();
	}

	protected boolean isDotAll() {
		return this.dotAll;
	}

	protected void setDotAll(boolean dotAll) {
		this.dotAll = dotAll;
		init();
	}

	protected boolean isIgnoreWhitespace() {
		return this.ignoreWhitespace;
	}

	protected void setIgnoreWhitespace(boolean ignoreWhitespace) {
		this.ignoreWhitespace = ignoreWhitespace;
		init();
	}

	protected boolean isIgnoreCase() {
		return this.ignoreCase;
	}

	protected void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
		init();
	}

	protected String getFilterText() {
		return this.filterText;
	}

	protected void setFilterText(String filterText) {
		this.filterText = filterText;
		init();
	}

	protected void setData(boolean include, String filterText, boolean usesRegex, boolean multiLine,
			boolean dotAll, boolean ignoreWhitespace, boolean ignoreCase) {
		this.include = include;
		this.filterText = filterText;
		this.usesRegex = usesRegex;
		this.multiLine = multiLine;
		this.dotAll = dotAll;
		this.ignoreWhitespace = ignoreWhitespace;
		this.ignoreCase = ignoreCase;
		init();
	}

	protected void setData(String elementText, boolean useRegex) throws TextFilterException {
		// Null or empty input gives an include element with empty text and regex off, whatever
		// useRegex says.
		if ((elementText == null) || (elementText.length() == 0))
			setData(true, "", false, false, false, false, false);
		else {
			Matcher matcher = TEXT_FILTER_ELEMENT_PATTERN.matcher(elementText);
			if (!matcher.matches())
				throw new TextFilterException(String.format("Invalid text filter string: \"%s\"", new Object[] { elementText }));
			boolean isIncluding = false;
			// No prefix means include; otherwise only the first letter decides, so "e:" and
			// "exclude:" both exclude.
			if (matcher.group(1) == null) {
				isIncluding = true;
			} else {
				isIncluding = matcher.group(1).toLowerCase().startsWith("i");
			}
			String text = matcher.group(2);
			String flags = "";
			if (matcher.group(3) != null) {
				// Only the part after the first '=' counts, trimmed and lower-cased; example " MI"
				// yields "mi", which sets multiLine and ignoreCase, and any other letters are
				// ignored.
				String[] flagParts = matcher.group(3).split("=", 2);
				flags = flagParts[1].trim().toLowerCase();
			}

			boolean hasMultiLine = flags.indexOf('m') != -1;
			boolean hasDotAll = flags.indexOf('n') != -1;
			boolean hasIgnoreWhitespace = flags.indexOf('x') != -1;
			boolean hasIgnoreCase = flags.indexOf('i') != -1;

			setData(isIncluding, text, useRegex, hasMultiLine, hasDotAll, hasIgnoreWhitespace, hasIgnoreCase);
		}
	}

	protected void init() {
		if (this.usesRegex) {
			// ignoreWhitespace only has an effect in regex mode, where every whitespace run is
			// removed from the pattern before compiling, so "a b" compiles as "ab".
			if (this.ignoreWhitespace) {
				String text = this.filterText.replaceAll("\\s+", "");
				// 8, 32 and 2 are Pattern.MULTILINE, Pattern.DOTALL and Pattern.CASE_INSENSITIVE.
				int flags = 0x0 | (this.multiLine ? 8 : 0) | (this.dotAll ? 32 : 0)
						| (this.ignoreCase ? 2 : 0);
				this.pattern = Pattern.compile(text, flags);
			} else {
				int flags = 0x0 | (this.multiLine ? 8 : 0) | (this.dotAll ? 32 : 0)
						| (this.ignoreCase ? 2 : 0);
				this.pattern = Pattern.compile(this.filterText, flags);
			}
		} else {
			// In glob mode only ignoreCase is used later; multiLine, dotAll and ignoreWhitespace
			// change nothing.
			this.lowerText = this.filterText.toLowerCase();
		}
		this.initialized = true;
	}

	protected boolean matches(CharSequence text) throws TextFilterException {
		if (!this.initialized)
			throw new TextFilterException("Text filter element is not initialized");
		if (this.usesRegex)
			return this.pattern.matcher(text).find(0);
		// Both the text and the filter text are lower-cased when ignoreCase is set.
		if (this.ignoreCase)
			return TextUtil.glob_match(text.toString().toLowerCase(), this.lowerText);
		return TextUtil.glob_match(text, this.filterText);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Always writes the full include or exclude prefix and a flags suffix, such as
		// "exclude:abc*:flags=i", in the form setData(String, boolean) parses.
		builder.append(this.include ? "include:" : "exclude:").append(this.filterText).append(":")
				.append("flags=").append(this.multiLine ? "m" : "").append(this.dotAll ? "n" : "")
				.append(this.ignoreWhitespace ? "x" : "").append(this.ignoreCase ? "i" : "");
		return builder.toString();
	}
}
