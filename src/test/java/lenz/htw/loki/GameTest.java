/*
 * Plays whole games against the server on localhost port 22135. play connects the scripted Player
 * threads from a separate thread while the server call blocks on the test thread, then checks that
 * each player got the number of its join order and saw its connection end. Each Player answers a
 * 206 byte with its next scripted move, flags 207 as kicked, and logs any other byte with the two
 * that follow as a move. The tests compare the returned winner and these logs.
 */
package lenz.htw.loki;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Whole games through Server.runOnceAndReturnTheWinner, with three players on localhost. */
public class GameTest {

	/** a player that sends its moves in turn and then nothing, and records what it receives */
	static final class Player extends Thread {
		final int[][] moves;
		final List<String> received = new ArrayList<>();
		/**
		 * Written on the player thread and read by the test thread.
		 */
		volatile boolean kicked, closed;
		Socket socket;
		int number;

		Player(int[]... moves) {
			this.moves = moves;
		}

		void connect(String name) throws Exception {
			// Retries every 50 ms until the server's socket is listening, since both sides start
			// at the same time.
			while (socket == null) {
				try {
					socket = new Socket("localhost", 22135);
				} catch (ConnectException ex) {
					Thread.sleep(50);
				}
			}
			new DataOutputStream(socket.getOutputStream()).writeUTF(name);
			// The number byte is read before start(), so run() only ever sees codes that come
			// after it.
			number = socket.getInputStream().read();
			start();
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				int next = 0;
				// End of stream (-1) and IOException both leave the loop, and both end with closed
				// set.
				for (int code; (code = in.read()) != -1; ) {
					if (code == 207)
						kicked = true;
					else if (code == 206) {
						// Once the script runs out, the player sends nothing, so the server's time
						// limit runs out.
						if (next < moves.length) {
							// write sends the low byte of each int, so -1 goes out as 255, and
							// logs show it again as -1 through the byte casts.
							for (int b : moves[next++])
								socket.getOutputStream().write(b);
						}
					} else
						received.add((byte) code + " " + in.readByte() + " " + in.readByte());
				}
			} catch (IOException ex) {
			}
			closed = true;
		}
	}

	private static int play(Player... players) throws Exception {
		return play(() -> Server.runOnceAndReturnTheWinner(1), players);
	}

	private static int play(Callable<Integer> server, Player... players) throws Exception {
		// Joining runs off the test thread because server.call() does not return until the game
		// ends.
		Thread joining = new Thread(() -> {
			try {
				for (int i = 0; i < players.length; i++)
					players[i].connect("P" + i);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		joining.start();
		int winner = server.call();
		for (Player player : players)
			player.join(5000);
		for (int i = 0; i < players.length; i++) {
			assertEquals(i, players[i].number);
			assertTrue(players[i].closed);
		}
		return winner;
	}

	private static int[][] repeat(int times, int[]... moves) {
		// repeat(5, a, b) gives the rows a, b, a, b, and so on, 10 in all.
		int[][] all = new int[times * moves.length][];
		for (int i = 0; i < all.length; i++)
			all[i] = moves[i % moves.length];
		return all;
	}

	@Test
	public void playerZeroReachesTwoGoalsAfterACapture() throws Exception {
		Player p0 = new Player(new int[] {0, 5, -1}, new int[] {1, 4, -1}, new int[] {2, 10, -1},
			new int[] {5, 11, -1}, new int[] {4, 19, -1}, new int[] {10, 20, -1},
			new int[] {11, 30, -1}, new int[] {19, 29, -1}, new int[] {20, 31, -1});
		Player p1 = new Player(repeat(5, new int[] {16, 28, -1}, new int[] {28, 16, -1}));
		Player p2 = new Player(repeat(5, new int[] {24, 32, -1}, new int[] {32, 24, -1}));
		assertEquals(1, play(p0, p1, p2));
		// The 9 moves of p0 are interleaved with 8 from each of the others: 25 in all.
		List<String> expected = Arrays.asList("0 5 -1", "16 28 -1", "24 32 -1", "1 4 -1", "28 16 -1",
			"32 24 -1", "2 10 -1", "16 28 -1", "24 32 -1", "5 11 -1", "28 16 -1", "32 24 -1", "4 19 -1",
			"16 28 -1", "24 32 -1", "10 20 -1", "28 16 -1", "32 24 -1", "11 30 -1", "16 28 -1",
			"24 32 -1", "19 29 -1", "28 16 -1", "32 24 -1", "20 31 -1");
		for (Player player : new Player[] {p0, p1, p2}) {
			assertEquals(expected, player.received);
			assertFalse(player.kicked);
		}
	}

	@Test
	public void aPushedPieceLeftAloneIsCaptured() throws Exception {
		Player p0 = new Player(new int[] {0, 5, -1}, new int[] {1, 4, -1}, new int[] {2, 10, -1},
			new int[] {11, 6, -1});
		Player p1 = new Player(new int[] {25, 17, -1}, new int[] {16, 9, -1}, new int[] {17, 10, 11});
		Player p2 = new Player(new int[] {24, 32, -1}, new int[] {32, 24, -1}, new int[] {24, 32, -1});
		assertEquals(-1, play(p0, p1, p2));
		// Index 7 is the third move of p1, following the turn order p0, p1, p2.
		assertEquals("17 10 11", p2.received.get(7));
		assertEquals(9, p0.received.size());
		assertTrue(p0.kicked);
	}

	@Test
	public void wrongPiecesCellsOffTheBoardAndSilenceAreKicked() throws Exception {
		Player p0 = new Player(new int[] {5, 6, -1});
		Player p1 = new Player(new int[] {16, 40, -1});
		Player p2 = new Player();
		assertEquals(-1, play(p0, p1, p2));
		for (Player player : new Player[] {p0, p1, p2}) {
			assertTrue(player.kicked);
			assertTrue(player.received.isEmpty());
		}
	}

	@Test
	public void headlessStartTakesQuiet() throws Exception {
		// The finally block restores System.out, whatever Server.main does with it.
		PrintStream out = System.out;
		Player[] players = {new Player(new int[] {5, 6, -1}), new Player(), new Player()};
		try {
			play(() -> {
				Server.main(new String[] {"1", "headless", "quiet"});
				return 0;
			}, players);
		} finally {
			System.setOut(out);
		}
		for (Player player : players)
			assertTrue(player.kicked);
	}
}
