package lenz.htw.loki.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import unnamed.Texture;

/**
 * One player's connection: its name, socket and streams, and the texture its pieces are drawn with.
 */
public final class Client {
	/** the name the player sent when it joined */
	public final String name;
	public final Socket socket;
	final DataInputStream in;
	private Texture texture;
	public final OutputStream out;
	/** true while the player is in the game */
	public boolean active = true;

	Client(Socket socket, int number) throws IOException {
		this.socket = socket;
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = new BufferedOutputStream(socket.getOutputStream());
		name = in.readUTF();
		out.write(number);
		out.flush();
	}

	/** made on the first call, which must come from the render thread */
	public Texture texture() {
		if (texture == null)
			texture = new Texture("piece.png");
		return texture;
	}
}
