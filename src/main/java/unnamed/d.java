package unnamed;

/** A colour: red, green and blue from 0 to 1. */
public final class d {
	public final float a, b, c;

	public d(float r, float g, float b) {
		a = r;
		this.b = g;
		c = b;
	}
}
