/*
 * Mutable pair of two int values, readable through the public fields or the getters.
 */
package app.core;

 	public final class IntPair2 {

		public int first;
		public int second;

		public final int getSecond() {
			return second;
		}

		public final int getFirst() {
			return first;
		}

		public IntPair2(int first, int second) {
			this.first = first;
			this.second = second;
		}
	}
