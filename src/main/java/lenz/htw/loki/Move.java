package lenz.htw.loki;

public class Move {
	/** an index of the hexagon the player should move from */
	public int from;
	
	/** an index of the hexagon the player should move(or push) to */
	public int to;
	
	/** an index of the hexagon the player should push the opponents piece to */
	public int push;
	
	/**
	 * push is ignored when the target cell is empty; the game then sets it to -1.
	 */
	public Move(int from, int to, int push) {
		this.from = from;
		this.to = to;
		this.push = push;
	}
	
	@Override
	public String toString() {
		return from + " -> " + to + " (" + push + ")";
	}
}
