/*
 * Combines two conditions into a tree that filters rows in memory and also renders as
 * parenthesized SQL. Both the SQL text and the bind values come from walking the left side before
 * the right, which keeps each "?" matched to its value.
 */
package hec.data.meta;

import java.util.List;

/**
 * Two conditions joined by "AND" or "OR"; any operator but "AND" is taken as "OR".
 */
public class ConditionalNode extends Conditional {
	private Conditional _left;
	private final String _operator;
	private Conditional _right;

	public ConditionalNode(Conditional left, String operator, Conditional right) {
		_left = left;
		_operator = operator.trim().toUpperCase();
		_right = right;
	}

	@Override
	public boolean evaluate(String[] columnNames, List row) {
		if ("AND".equals(_operator)) {
			// Java's && and || stop early, so the right side is not evaluated once the left side
			// decides.
			return _left.evaluate(columnNames, row) && _right.evaluate(columnNames, row);
		}
		return _left.evaluate(columnNames, row) || _right.evaluate(columnNames, row);
	}

	@Override
	public String[] getColumns() {
		// Columns are joined left then right, so a column used on both sides appears twice.
		String[] left = _left.getColumns();
		String[] right = _right.getColumns();
		String[] columns = new String[left.length + right.length];
		System.arraycopy(left, 0, columns, 0, left.length);
		System.arraycopy(right, 0, columns, left.length, right.length);
		return columns;
	}

	@Override
	void addValues(List<Object> values) {
		// Must keep the same left-then-right order as buildSqlQuery, or the values bind to the
		// wrong placeholders.
		_left.addValues(values);
		_right.addValues(values);
	}

	@Override
	public StringBuffer buildSqlQuery(StringBuffer buf) {
		buf.append('(');
		_left.buildSqlQuery(buf);
		buf.append(' ').append(_operator).append(' ');
		_right.buildSqlQuery(buf);
		buf.append(')');
		return buf;
	}

	/**
	 * Both sides are cloned too, so the copy shares no condition with this one.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ConditionalNode copy = (ConditionalNode) super.clone();
		copy._left = (Conditional) _left.clone();
		copy._right = (Conditional) _right.clone();
		return copy;
	}
}
