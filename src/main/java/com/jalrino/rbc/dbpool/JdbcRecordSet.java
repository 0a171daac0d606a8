package com.jalrino.rbc.dbpool;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a result set copied as text, so it can be read after the result set is closed.
 * next() and move() set the current row that get() reads; columns are found by label, in any
 * case.
 */
public class JdbcRecordSet {

	private String[] columns;
	private List<String[]> rows = new ArrayList<String[]>();
	private int current = -1;

	/** Copies the rows from the result set's current position on. */
	public JdbcRecordSet(ResultSet rs) throws Exception {
		ResultSetMetaData md = rs.getMetaData();
		columns = new String[md.getColumnCount()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = md.getColumnLabel(i + 1);
		while (rs.next()) {
			String[] row = new String[columns.length];
			for (int i = 0; i < row.length; i++)
				row[i] = rs.getString(i + 1);
			rows.add(row);
		}
	}

	public int size() {
		return rows.size();
	}

	public void move(int row) {
		current = row;
	}

	public boolean next() {
		if (current + 1 >= rows.size())
			return false;
		current++;
		return true;
	}

	/** The current row's value of the column, or null (SQL NULL or no such column). */
	public String get(String column) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(column))
				return rows.get(current)[i];
		}
		return null;
	}

	public void clear() {
		rows.clear();
		current = -1;
	}
}
