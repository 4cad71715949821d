package unnamed;

/** A colour: red, green and blue from 0 to 1. */
public final class Color {
	public final float r, g, b;

	public Color(float r, float g, float b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
