package unnamed;

import static org.lwjgl.opengl.GL11.*;

/** One piece: a flat hexagon 0.8 across at the origin, in the current texture and colour. */
public final class Piece {
	public static void draw() {
		glBegin(GL_TRIANGLE_FAN);
		for (int i = 0; i < 6; i++) {
			double angle = i * Math.PI / 3;
			float x = (float) Math.cos(angle), y = (float) Math.sin(angle);
			glTexCoord2f(0.5f + x / 2, 0.5f + y / 2);
			glVertex2f(0.4f * x, 0.4f * y);
		}
		glEnd();
	}
}
