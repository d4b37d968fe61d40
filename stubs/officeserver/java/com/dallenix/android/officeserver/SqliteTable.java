/*
 * Part of the stand-in for the office PC's sync server (see OfficeServer): reads the rows of one
 * table straight from an SQLite 3 database file, so the stand-in runs as a plain Java program
 * without a database driver. Read only; UTF-8 databases without a pending WAL file.
 */
package com.dallenix.android.officeserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike SQLite itself, this reads only rowid tables, starting from the schema on page 1 and
 * walking each table b-tree down to its leaf records. A WITHOUT ROWID table is stored in index
 * pages, so walk throws "no table page" for it, where SQLite reads it.
 */
final class SqliteTable {
	private final byte[] _db;
	private final int _pageSize;
	private final int _usable;

	SqliteTable(byte[] db) throws IOException {
		if (db.length < 100 || !new String(db, 0, 15, StandardCharsets.US_ASCII).equals("SQLite format 3")) {
			throw new IOException("not an SQLite 3 database");
		}
		if ((db[56] & 0xff) > 1) {
			throw new IOException("only UTF-8 databases are read");
		}
		_db = db;
		_pageSize = u16(16) == 1 ? 65536 : u16(16);
		_usable = _pageSize - (db[20] & 0xff);
	}

	/** All rows of the table, each as column name (lower case) to value. */
	List<Map<String, Object>> rows(String table) throws IOException {
		List<Object[]> master = new ArrayList<>();
		walk(1, master);
		for (Object[] entry : master) {
			if ("table".equals(entry[1]) && table.equalsIgnoreCase((String) entry[2])) {
				List<String> columns = new ArrayList<>();
				String rowidColumn = columns((String) entry[5], columns);
				List<Object[]> records = new ArrayList<>();
				walk(((Number) entry[4]).intValue(), records);
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Object[] record : records) {
					Map<String, Object> row = new LinkedHashMap<>();
					for (int i = 0; i < columns.size(); i++) {
						// A record shorter than the schema, as after ALTER TABLE ADD COLUMN, gives
						// null here for the missing columns, where SQLite gives the column's
						// declared default.
						Object value = i + 1 < record.length ? record[i + 1] : null;
						row.put(columns.get(i), columns.get(i).equals(rowidColumn) && value == null ? record[0] : value);
					}
					rows.add(row);
				}
				return rows;
			}
		}
		throw new IOException("no table " + table);
	}

	/** Column names of a CREATE TABLE statement; returns the INTEGER PRIMARY KEY column, if any. */
	private static String columns(String sql, List<String> names) {
		String body = sql.substring(sql.indexOf('(') + 1, sql.lastIndexOf(')'));
		String rowid = null;
		int depth = 0, start = 0;
		for (int i = 0; i <= body.length(); i++) {
			char c = i < body.length() ? body.charAt(i) : ',';
			if (c == '(') depth++;
			if (c == ')') depth--;
			if (c == ',' && depth == 0) {
				String part = body.substring(start, i).trim();
				start = i + 1;
				String upper = part.toUpperCase(Locale.ROOT);
				if (upper.matches("(PRIMARY|UNIQUE|CHECK|FOREIGN|CONSTRAINT)\\b.*")) continue;
				String name = part.split("\\s+")[0].replaceAll("^[\\[\"`']|[\\]\"`']$", "").toLowerCase(Locale.ROOT);
				names.add(name);
				if (upper.replaceAll("\\s+", " ").contains("INTEGER PRIMARY KEY")) rowid = name;
			}
		}
		return rowid;
	}

	/** Collects the records of a table b-tree in rowid order: rowid first, then the columns. */
	private void walk(int page, List<Object[]> out) throws IOException {
		int base = (page - 1) * _pageSize;
		int header = base + (page == 1 ? 100 : 0);
		int type = _db[header] & 0xff;
		int cells = u16(header + 3);
		int pointers = header + (type == 5 ? 12 : 8);
		for (int i = 0; i < cells; i++) {
			int cell = base + u16(pointers + 2 * i);
			if (type == 5) {
				walk((int) u32(cell), out);
			} else if (type == 13) {
				long[] size = varint(cell);
				long[] rowid = varint(cell + (int) size[1]);
				out.add(record(payload(cell + (int) size[1] + (int) rowid[1], (int) size[0]), rowid[0]));
			} else {
				throw new IOException("page " + page + " is no table page");
			}
		}
		if (type == 5) {
			walk((int) u32(header + 8), out);
		}
	}

	/** The payload of a leaf cell, joined with its overflow pages. */
	private byte[] payload(int start, int size) {
		int max = _usable - 35;
		if (size <= max) {
			return java.util.Arrays.copyOfRange(_db, start, start + size);
		}
		int min = (_usable - 12) * 32 / 255 - 23;
		int local = min + (size - min) % (_usable - 4);
		if (local > max) local = min;
		ByteArrayOutputStream out = new ByteArrayOutputStream(size);
		out.write(_db, start, local);
		long next = u32(start + local);
		while (out.size() < size && next != 0) {
			int base = (int) (next - 1) * _pageSize;
			out.write(_db, base + 4, Math.min(_usable - 4, size - out.size()));
			next = u32(base);
		}
		return out.toByteArray();
	}

	private static Object[] record(byte[] data, long rowid) {
		long[] headerSize = varint(data, 0);
		List<Long> types = new ArrayList<>();
		for (int pos = (int) headerSize[1]; pos < headerSize[0]; ) {
			long[] t = varint(data, pos);
			types.add(t[0]);
			pos += (int) t[1];
		}
		Object[] values = new Object[types.size() + 1];
		values[0] = rowid;
		int pos = (int) headerSize[0];
		for (int i = 0; i < types.size(); i++) {
			long t = types.get(i);
			int length;
			if (t == 0 || t == 8 || t == 9) {
				values[i + 1] = t == 0 ? null : (Object) (t - 8);
				length = 0;
			} else if (t <= 7) {
				length = new int[]{0, 1, 2, 3, 4, 6, 8, 8}[(int) t];
				long v = data[pos];
				for (int k = 1; k < length; k++) v = (v << 8) | (data[pos + k] & 0xff);
				values[i + 1] = t == 7 ? (Object) Double.longBitsToDouble(v) : (Object) v;
			} else {
				length = (int) ((t - 12) / 2);
				values[i + 1] = t % 2 == 1 ? new String(data, pos, length, StandardCharsets.UTF_8)
						: java.util.Arrays.copyOfRange(data, pos, pos + length);
			}
			pos += length;
		}
		return values;
	}

	private long[] varint(int pos) {
		return varint(_db, pos);
	}

	/** Value and length in bytes of the varint at pos. */
	private static long[] varint(byte[] data, int pos) {
		long value = 0;
		for (int i = 0; i < 9; i++) {
			int b = data[pos + i] & 0xff;
			if (i == 8) return new long[]{(value << 8) | b, 9};
			value = (value << 7) | (b & 0x7f);
			if ((b & 0x80) == 0) return new long[]{value, i + 1};
		}
		throw new IllegalStateException();
	}

	private int u16(int pos) {
		return ((_db[pos] & 0xff) << 8) | (_db[pos + 1] & 0xff);
	}

	private long u32(int pos) {
		return ((long) u16(pos) << 16) | u16(pos + 2);
	}
}
