package unnamed;

import static org.lwjgl.opengl.GL11.*;

/**
 * A bitmap font: the image name.png holds a 16 x 16 grid of square cells, one for each character
 * code, the glyph centred in its cell.
 */
public final class Font {
	/** how far the next letter starts, in letter heights */
	private static final float ADVANCE = 0.5f;
	private final Texture texture;

	public Font(String name) {
		texture = new Texture(name + ".png");
	}

	/** draws text centred on x, its bottom at y, letters size high, in the current colour */
	public void draw(float x, float y, float z, float size, String text) {
		glBindTexture(GL_TEXTURE_2D, texture.id());
		float left = x - text.length() * size * ADVANCE / 2 + size * (ADVANCE - 1) / 2;
		glBegin(GL_QUADS);
		for (int i = 0; i < text.length(); i++) {
			int code = text.charAt(i) & 255;
			float s = (code % 16) / 16f, t = 1 - (code / 16 + 1) / 16f;
			float x0 = left + i * size * ADVANCE;
			glTexCoord2f(s, t); glVertex3f(x0, y, z);
			glTexCoord2f(s + 1 / 16f, t); glVertex3f(x0 + size, y, z);
			glTexCoord2f(s + 1 / 16f, t + 1 / 16f); glVertex3f(x0 + size, y + size, z);
			glTexCoord2f(s, t + 1 / 16f); glVertex3f(x0, y + size, z);
		}
		glEnd();
	}
}
