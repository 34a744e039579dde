/*
 * Tests one row against a single column condition, and writes the same condition as SQL with a "?"
 * placeholder whose value addValues hands over separately. The column is found by name, ignoring
 * case. A null on either side can satisfy only an equality or inequality test.
 */
package hec.data.meta;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A comparison of one column with a value: "=", "!=" or "&lt;&gt;", "&lt;", "&lt;=", "&gt;",
 * "&gt;=", or "LIKE" with the SQL wildcards '%' and '_'. Values compare as text ignoring case,
 * or as numbers when both are numbers.
 */
public class ConditionalLeaf extends Conditional {
	private final String _column;
	private final String _operator;
	private final Object _value;

	public ConditionalLeaf(String column, String operator, Object value) {
		_column = column;
		// Normalized once, so "like" or " <= " reach the same cases in evaluate as "LIKE" and
		// "<=".
		_operator = operator.trim().toUpperCase();
		_value = value;
	}

	@Override
	public boolean evaluate(String[] columnNames, List row) {
		// The first column whose name matches, ignoring case, is used; a missing column, or a row
		// shorter than that position, fails the test.
		int index = -1;
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i] != null && columnNames[i].equalsIgnoreCase(_column)) {
				index = i;
				break;
			}
		}
		if (index < 0 || index >= row.size()) {
			return false;
		}
		Object rowValue = row.get(index);
		// With a null, "=" holds only when both sides are null, "!=" and "<>" hold only when
		// exactly one is, and every other operator fails.
		if (rowValue == null || _value == null) {
			boolean bothNull = rowValue == null && _value == null;
			return "=".equals(_operator) ? bothNull : isNotEqual() && !bothNull;
		}
		String text = rowValue.toString();
		String value = _value.toString();
		if ("LIKE".equals(_operator)) {
			return likePattern(value).matcher(text).matches();
		}
		// Numbers are used when both sides parse: "10" against "9" compares as 10 > 9, while "10"
		// against "9a" falls back to text and sorts first.
		int cmp = compare(text, value);
		switch (_operator) {
		case "=":
			return cmp == 0;
		case "!=":
		case "<>":
			return cmp != 0;
		case "<":
			return cmp < 0;
		case "<=":
			return cmp <= 0;
		case ">":
			return cmp > 0;
		case ">=":
			return cmp >= 0;
		default:
			throw new IllegalStateException("Unknown operator: " + _operator);
		}
	}

	private boolean isNotEqual() {
		return "!=".equals(_operator) || "<>".equals(_operator);
	}

	private static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	/**
	 * Each literal character is quoted, so "a.b%" matches "a.b" and "a.bcd" but not "axb"; DOTALL
	 * lets '%' also span line breaks.
	 */
	private static Pattern likePattern(String like) {
		StringBuilder sb = new StringBuilder();
		for (char c : like.toCharArray()) {
			if (c == '%') {
				sb.append(".*");
			} else if (c == '_') {
				sb.append('.');
			} else {
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	@Override
	public String[] getColumns() {
		return new String[] { _column };
	}

	@Override
	void addValues(List<Object> values) {
		values.add(_value);
	}

	@Override
	public StringBuffer buildSqlQuery(StringBuffer buf) {
		// The value is not written into the text; addValues supplies it for this "?", so the
		// caller binds it in the same order.
		buf.append(_column).append(' ').append(_operator).append(" ?");
		return buf;
	}
}
