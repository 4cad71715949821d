package lenz.htw.loki.net;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import lenz.htw.loki.PlayerMove;

/**
 * The three player connections. Players join on TCP port 22135, send their name with writeUTF and
 * get their number as one byte. A move is asked for with the byte 206 and answered with three
 * bytes: from, to, push.
 */
public final class b {
	public final a[] a_2 = new a[3];
	/** time limit for a move, in seconds */
	private final int a;

	public b(int timeLimit) {
		a = timeLimit;
	}

	/** waits until all three players joined, the first is player 0 */
	public void a() {
		try (ServerSocket server = new ServerSocket(22135)) {
			System.out.println("Waiting for 3 players on port " + server.getLocalPort() + "...");
			for (int i = 0; i < a_2.length; i++) {
				Socket socket = server.accept();
				a_2[i] = new a(socket, i);
				System.out.println("Player " + i + " joined: " + a_2[i].a);
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/** the player's move, or null when the time ran out or the connection ended or failed */
	public PlayerMove a(int player) {
		a client = a_2[player];
		long end = System.currentTimeMillis() + a * 1000L;
		try {
			client.a_5.write(206);
			client.a_5.flush();
			byte[] move = new byte[3];
			for (int i = 0; i < move.length; i++) {
				client.a_2.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				move[i] = client.a_3.readByte();
			}
			return new PlayerMove(player, move[0], move[1], move[2]);
		} catch (IOException ex) {
			return null;
		}
	}
}
