package lenz.htw.loki.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import unnamed.f;

/**
 * One player's connection: its name, socket and streams, and the texture its pieces are drawn with.
 */
public final class a {
	/** the name the player sent when it joined */
	public final String a;
	public final Socket a_2;
	final DataInputStream a_3;
	private f a_4;
	public final OutputStream a_5;
	/** true while the player is in the game */
	public boolean a_6 = true;

	a(Socket socket, int number) throws IOException {
		a_2 = socket;
		a_3 = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		a_5 = new BufferedOutputStream(socket.getOutputStream());
		a = a_3.readUTF();
		a_5.write(number);
		a_5.flush();
	}

	/** made on the first call, which must come from the render thread */
	public f a() {
		if (a_4 == null)
			a_4 = new f("piece.png");
		return a_4;
	}
}
