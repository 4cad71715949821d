package unnamed;

import static org.lwjgl.opengl.GL11.*;

/**
 * The board: the triangle (0,-1), (1,1), (-1,1) in 6 rings of 2r+1 cells, ring r between
 * y = -1 + r/3 and -1 + (r+1)/3.
 */
public final class Board {
	public static void draw() {
		glColor4f(0.15f, 0.12f, 0.1f, 0.75f);
		glBegin(GL_TRIANGLES);
		glVertex2f(0, -1);
		glVertex2f(1, 1);
		glVertex2f(-1, 1);
		glEnd();
		glColor3f(0.85f, 0.8f, 0.7f);
		glLineWidth(2);
		glBegin(GL_LINES);
		for (int k = 0; k <= 6; k++) {
			float y = -1 + k / 3f;
			// a line across ring k's bottom, and the two lines from the top edge parallel to the sides
			glVertex2f(-k / 6f, y); glVertex2f(k / 6f, y);
			glVertex2f(-1 + k / 3f, 1); glVertex2f(k / 6f, y);
			glVertex2f(1 - k / 3f, 1); glVertex2f(-k / 6f, y);
		}
		glEnd();
	}
}
