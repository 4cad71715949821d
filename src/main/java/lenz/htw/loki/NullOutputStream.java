/*
 * Gives an OutputStream that discards every byte written to it.
 */
package lenz.htw.loki;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream {
	@Override
	public final void write(int b) {
		//do nothing
	}
}
