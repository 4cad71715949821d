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
public final class Connections {
	public final Client[] clients = new Client[3];
	/** time limit for a move, in seconds */
	private final int timeLimit;

	public Connections(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	/** waits until all three players joined, the first is player 0 */
	public void waitForPlayers() {
		try (ServerSocket server = new ServerSocket(22135)) {
			System.out.println("Waiting for 3 players on port " + server.getLocalPort() + "...");
			for (int i = 0; i < clients.length; i++) {
				Socket socket = server.accept();
				clients[i] = new Client(socket, i);
				System.out.println("Player " + i + " joined: " + clients[i].name);
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/** the player's move, or null when the time ran out or the connection ended or failed */
	public PlayerMove requestMove(int player) {
		Client client = clients[player];
		long end = System.currentTimeMillis() + timeLimit * 1000L;
		try {
			client.out.write(206);
			client.out.flush();
			byte[] move = new byte[3];
			for (int i = 0; i < move.length; i++) {
				client.socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				move[i] = client.in.readByte();
			}
			return new PlayerMove(player, move[0], move[1], move[2]);
		} catch (IOException ex) {
			return null;
		}
	}
}
