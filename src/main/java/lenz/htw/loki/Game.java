package lenz.htw.loki;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lenz.htw.loki.net.Connections;
import unnamed.Texture;

/**
 * Six rings, where ring r holds 2r+1 cells at index r*r + offset. Offset 3 in ring 4 is index 19.
 */
public final class Game implements Runnable {

	private Connections connections;

	/** index = ring * ring + offset within the ring */
	private final byte[] board = new byte[36];	//1..n are the value for player 0..n-1
	private final int[] wins = new int[3];		//one number of wins for each player

	volatile int winner = 0;	//-1 = draw, 0 = no winner but not finished, otherwise player index + 1 of the winner
	private final boolean animate;

	Game(int timeLimit, boolean animate) {
		this.animate = animate;
		connections = new Connections(timeLimit);
		connections.waitForPlayers();

		//let the players jump in
		board[0] = 1;
		board[1] = 1;
		board[2] = 1;
		board[3] = 1;
		board[16] = 2;
		board[25] = 2;
		board[26] = 2;
		board[27] = 2;
		board[24] = 3;
		board[33] = 3;
		board[34] = 3;
		board[35] = 3;
	}

	@Override
	public final void run() {
		//main game loop
		int activeClients = 3;						//count players for the end
		long lastMoveTime = 0;
		try {
			//short pause before the first move
			Thread.sleep(900);
		} catch (InterruptedException ex) { }
		int turnIndex = 0;
		// Kicked players are skipped. The loop ends when all three are kicked or someone reaches a
		// goal.
		while (activeClients > 0) {
			if (connections.clients[turnIndex].active) {
				PlayerMove playerMove = connections.requestMove(turnIndex);
				boolean cheated = true;
				// Empty branches leave cheated true. Range checks precede each board lookup.
				if (playerMove == null);											//no move received
				else if (!isOnBoard(playerMove.from));								//from coordinate wrong
				else if (board[playerMove.from] != playerMove.player + 1);		//from not own piece
				else if (!isOnBoard(playerMove.to));								//to not on(valid) board
				else if (board[playerMove.to] == playerMove.player + 1);			//to own piece
				else if (!isCloseToOneOfOwn(playerMove.to, playerMove.player, playerMove.from));		//not moved close to own piece
				else if (board[playerMove.to] == 0) {								//when to is empty, just move there
					playerMove.push = -1;
					cheated = false;
				}
				else if (!isOnBoard(playerMove.push));								//push to coordinate wrong
				else if (board[playerMove.push] != 0);		//push target not empty
				else if (!isNeighbour(playerMove.to, playerMove.push));		//push target not next to the pushed piece
				else cheated = false;
				if (!cheated) {
					//tell every connected client about the move
					for (int i = 0; i < connections.clients.length; i++) {
						try {
							if (connections.clients[i].active) {
								connections.clients[i].out.write(playerMove.from);
								connections.clients[i].out.write(playerMove.to);
								connections.clients[i].out.write(playerMove.push);
								connections.clients[i].out.flush();
							}
						} catch (IOException ex) {
							System.err.println("Client " + connections.clients[i].name + " failed to receive move");
							ex.printStackTrace(System.err);
						}
					}
					board[playerMove.from] = 0;
					// from is already cleared, so to still holds the pushed piece here.
					if (board[playerMove.to] != 0) {	//push!
						board[playerMove.push] = board[playerMove.to];
						playerMove.pushedPlayer = board[playerMove.push] - 1;
					}
					board[playerMove.to] = (byte) (turnIndex + 1);
					if (animate) {
						Server.animatingMove = playerMove;
						long passedTicks = System.currentTimeMillis() - lastMoveTime;
						// Keeps at least 1200 ms between animated moves. The first move never
						// sleeps because the start time is 0.
						if (passedTicks < 1200) {
							try {
								Thread.sleep(1200 - passedTicks);
							} catch (InterruptedException ex) { }
						}
						while (Server.animatingMove != null)
							Thread.yield();
						lastMoveTime = System.currentTimeMillis();
					}
					// Goals: player 0 needs two even cells of ring 5, player 1 two last cells of
					// rings, player 2 two first cells. A goal is checked before captures, and it
					// ends the whole game.
					if (countOwned(0, 25, 27, 29, 31, 33, 35) >= 2) {
						wins[0] ++;
						break;
					}
					if (countOwned(1, 0, 3, 8, 15, 24, 35) >= 2) {
						wins[1] ++;
						break;
					}
					if (countOwned(2, 0, 1, 4, 9, 16, 25) >= 2) {
						wins[2] ++;
						break;
					}
					//capture loop
					List capturedPieces = new ArrayList();
					// The leading 20 is the frame count of the capture effect.
					capturedPieces.add(20);
					for (int i = 0; i <= 35; i++) {
						if (board[i] == 0)
							continue;
						// Pieces are removed as they are found, so earlier captures change later
						// checks. The mover can lose pieces too.
						if (isSurrounded(i)) {
							capturedPieces.add(i);
							capturedPieces.add(board[i] - 1);
							board[i] = 0;
						}
					}
					if (animate && capturedPieces.size() > 1) {
						Server.captureEffect = capturedPieces;
						try {
							Thread.sleep(666);
						} catch (InterruptedException ex) { }
						while (Server.captureEffect != null)
							Thread.yield();
					}
				} else {
					System.out.println(connections.clients[turnIndex].name + "'s turn was invalid! KICKED!");
					// The player is marked inactive before the 207 notice, so a failed write still
					// leaves them out.
					connections.clients[turnIndex].active = false;
					try {
						connections.clients[turnIndex].out.write(207);
						connections.clients[turnIndex].out.flush();
					} catch (IOException ex) { }
					try {
						connections.clients[turnIndex].socket.close();
					} catch (IOException ex) { }
					activeClients --;
				}
			}
			turnIndex = (turnIndex + 1) % 3;
		}

		//print players win count
		System.out.println("\nFinal result:");
		int maxWins = -1;
		int winner = 0;
		for (int i = 0; i < 3; i++) {
			try {
				connections.clients[i].socket.close();
			} catch (IOException ex) {
			}
			int w = wins[i];
			if (w > maxWins) {
				maxWins = w;
				winner = i + 1;
			} else if (w == maxWins)
				winner = -1;
			System.out.println(playerName(i) + ": " + w);
		}
		this.winner = winner;
	}

	private int countOwned(int player, int... is) {
		int sum = 0;
		for (int i : is) {
			if (board[i] == player + 1)
				sum++;
		}
		return sum;
	}

	final byte pieceAt(int off, int ring) {
		return board[ring * ring + off];
	}

	public static int index(int off, int ring) {
		return ring * ring + off;
	}

	public static int positionInRing(int index) {
		// The floor of the square root is the ring, e.g. index 19 gives ring 4.
		int ring = (int) Math.sqrt(index);
		return index - ring * ring;	//return offset
	}

	public static int ringOf(int index) {
		return (int) Math.sqrt(index);
	}

	//checks if idx/index is in on the board
	private static boolean isOnBoard(int index) {
		if (index < 0 || index > 35)
			return false;
		return true;
	}

	/** checks if idx1 can be reached in one move from idx2 */
	private static boolean isNeighbour(int idx1, int idx2) {
		int ring1 = (int) Math.sqrt(idx1);
		int ring2 = (int) Math.sqrt(idx2);
		int row1 = idx1 - ring1 * ring1;
		int row2 = idx2 - ring2 * ring2;
		boolean rowIsEven_in_ring1 = (row1 & 1) == 0;
		int dx = row2 - row1;
		int dy = ring2 - ring1;
		// Cells at offset ±1 in the same ring touch. An even offset also touches offset+1 one ring
		// out, and an odd offset touches offset-1 one ring in.
		if (dy == 0 && (dx == 1 || dx == -1)
				|| rowIsEven_in_ring1 && dx == 1 && dy == 1
				|| !rowIsEven_in_ring1 && dx == -1 && dy == -1)
			return true;
		return false;
	}

	/** true when there is at least a piece of that player is in distance of one step */
	private boolean isCloseToOneOfOwn(int idx, int player, int alsoInvalid) {
		for (int i = 0; i < board.length; i++) {
			// from is excluded because it is empty after the move.
			if (i != alsoInvalid && isNeighbour(idx, i) && board[i] == player + 1)
				return true;
		}
		return false;
	}

	/** returns true if the piece at idx has no own neighbour and at most one enemy player next to it */
	private boolean isSurrounded(int idx) {
		// Also true with no occupied neighbours. Only an own neighbour or two different enemies
		// protect a piece.
		byte player = board[idx];
		byte surroundingEnemyPlayer = 0;
		for (int i = 0; i < board.length; i++) {
			if (isNeighbour(idx, i)) {
				if (board[i] == player)	//own piece, then it's not surrounded
					return false;
				if (board[i] == 0)		//empty field
					continue;
				if (surroundingEnemyPlayer == 0)		//first seen enemy field(all seen fields should be empty or the same enemy)
					surroundingEnemyPlayer = board[i];
				else if (surroundingEnemyPlayer != board[i])	//more than 1 enemy player
					return false;
			}
		}
		return true;	//only empty fields or a single enemy player found
	}

	final Texture playerTexture(int index) {
		return connections.clients[index].texture();
	}

	final String playerName(int i) {
		return connections.clients[i].name;
	}
}
