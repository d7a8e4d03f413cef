package com.fentaria.kleek.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The content server's tiny JSON reader and writer: objects become LinkedHashMap, arrays ArrayList,
 * numbers Long (or Double when they have a fraction or exponent), plus String, Boolean and null.
 */
final class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/** Parses one JSON value; throws IllegalArgumentException on malformed text. */
	static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.skipSpace();
		if (json.pos != text.length()) {
			throw json.fail("trailing characters");
		}
		return value;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	/** A deep copy of parsed JSON, so served objects can be changed without touching the data. */
	@SuppressWarnings("unchecked")
	static Object copy(Object value) {
		if (value instanceof Map) {
			Map<String, Object> copy = new LinkedHashMap<>();
			((Map<String, Object>) value).forEach((k, v) -> copy.put(k, copy(v)));
			return copy;
		}
		if (value instanceof List) {
			List<Object> copy = new ArrayList<>();
			((List<Object>) value).forEach(v -> copy.add(copy(v)));
			return copy;
		}
		return value;
	}

	private IllegalArgumentException fail(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + pos);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private char next() {
		skipSpace();
		if (pos >= text.length()) {
			throw fail("unexpected end");
		}
		return text.charAt(pos);
	}

	private void expect(char c) {
		if (next() != c) {
			throw fail("expected '" + c + "'");
		}
		pos++;
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			pos++;
			if (next() == '}') {
				pos++;
				return map;
			}
			do {
				if (next() != '"') {
					throw fail("expected a key");
				}
				String key = string();
				expect(':');
				map.put(key, value());
			} while (comma('}'));
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			pos++;
			if (next() == ']') {
				pos++;
				return list;
			}
			do {
				list.add(value());
			} while (comma(']'));
			return list;
		}
		if (c == '"') {
			return string();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (text.startsWith(word, pos)) {
				pos += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		String number = text.substring(start, pos);
		try {
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
		} catch (NumberFormatException e) {
			throw fail("bad value");
		}
	}

	private boolean comma(char close) {
		char c = next();
		pos++;
		if (c == ',') {
			return true;
		}
		if (c != close) {
			throw fail("expected ',' or '" + close + "'");
		}
		return false;
	}

	private String string() {
		StringBuilder out = new StringBuilder();
		pos++;
		while (true) {
			if (pos >= text.length()) {
				throw fail("unterminated string");
			}
			char c = text.charAt(pos++);
			if (c == '"') {
				return out.toString();
			}
			if (c != '\\') {
				out.append(c);
				continue;
			}
			char e = text.charAt(pos++);
			switch (e) {
			case 'n': out.append('\n'); break;
			case 't': out.append('\t'); break;
			case 'r': out.append('\r'); break;
			case 'b': out.append('\b'); break;
			case 'f': out.append('\f'); break;
			case 'u':
				out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			default: out.append(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void write(Object value, StringBuilder out) {
		if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
				if (!first) {
					out.append(',');
				}
				first = false;
				writeString(entry.getKey(), out);
				out.append(':');
				write(entry.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object item : (List<Object>) value) {
				if (!first) {
					out.append(',');
				}
				first = false;
				write(item, out);
			}
			out.append(']');
		} else if (value instanceof String) {
			writeString((String) value, out);
		} else {
			out.append(String.valueOf(value));
		}
	}

	private static void writeString(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		out.append('"');
	}
}
