package com.dorlavia.util;

/**
 * Mutable pair of values, equal to another pair holding equal values; usable as a map key while
 * it is not changed.
 */
public final class Pair {

	private Object first;

	private Object second;

	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	public void setFirst(Object first) {
		this.first = first;
	}

	public void setSecond(Object second) {
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair other = (Pair) o;
		return equal(first, other.first) && equal(second, other.second);
	}

	@Override
	public int hashCode() {
		return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
