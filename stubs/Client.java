// Stand-in for a player's program, which is an outside program: it has no move logic of its own.
// Run: java stubs/Client.java NAME
// It joins the server on localhost:22135, prints every move it receives, and when asked for a move
// sends the next line "from to push" of its standard input; at the end of its input it sends nothing.

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class Client {
	public static void main(String[] args) throws IOException {
		BufferedReader moves = new BufferedReader(new InputStreamReader(System.in));
		try (Socket socket = new Socket("localhost", 22135)) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(args.length > 0 ? args[0] : "stub");
			out.flush();
			System.out.println("I am player " + in.read());
			while (true) {
				int code = in.read();
				if (code == -1) {
					System.out.println("The server closed the connection");
					return;
				} else if (code == 207) {
					System.out.println("Kicked");
					return;
				} else if (code == 206) {
					String line = moves.readLine();
					if (line == null)
						continue;
					for (String number : line.trim().split("\\s+"))
						out.writeByte(Integer.parseInt(number));
					out.flush();
				} else
					System.out.println("move " + (byte) code + " " + in.readByte() + " " + in.readByte());
			}
		}
	}
}
