package lenz.htw.loki;

public final class PlayerMove extends Move {
	/** zero based index of the player */
	public int player;

	/** zero based index of the player pushed away or 0 when no push occurred */
	public int pushedPlayer;

	/** progress of the move animation */
	public float progress;

	public PlayerMove(int player, int from, int to, int push) {
		super(from, to, push);
		this.player = player;
	}

	/**
	 * Example: "0: 3 -> 8 (-1)".
	 */
	@Override
	public final String toString() {
		return player + ": " + super.toString();
	}
}
