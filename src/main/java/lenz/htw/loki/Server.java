/*
 * Parses the command line, builds a Game, and either runs it on the calling thread (headless) or
 * starts it on a daemon thread once space is pressed, while this thread renders the board with
 * LWJGL at up to 30 frames per second. The game thread and the render loop share two volatile
 * static fields: the game thread sets animatingMove or captureEffect and then spins until the
 * render loop sets it back to null, so each move and capture is fully shown before play continues.
 * The game's winner field is polled every frame to draw the result banner.
 */
package lenz.htw.loki;

import static org.lwjgl.opengl.GL11.*;

import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.List;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

import unnamed.Board;
import unnamed.Color;
import unnamed.Font;
import unnamed.Piece;
import unnamed.Texture;

public class Server {
	/**
	 * The fourth, grey entry is used by drawPiece for any owner index of 3 or more, since it
	 * clamps the index to 3.
	 */
	private static final Color[] PLAYER_COLORS = {
		new Color(0.9f, 0.4f, 0.35f),
		new Color(0.37f, 0.9f, 0.37f),
		new Color(0.45f, 0.5f, 0.95f),
		new Color(0.3f, 0.3f, 0.3f)
	};
	private static Game game;
	/**
	 * The render loop raises progress from 0 by 0.1 per frame and clears the field once it reaches
	 * pi, which takes 32 frames, about one second at 30 fps.
	 */
	volatile static PlayerMove animatingMove = null;
	/**
	 * Element 0 is a frame countdown (the game starts it at 20), followed by pairs of board index
	 * and zero-based player index for each captured piece.
	 */
	volatile static List captureEffect = null;

	public static void main(String[] args) {
		int timeLimit = 8, width = 1200, height = 880;
		boolean headless = false, showCoords = false;
		// With no arguments or more than five, the usage text is printed and the defaults (8 s,
		// 1200x880, windowed) are kept.
		if (args.length == 0 || args.length > 5) {
			System.out.println("Start with 3 integer parameters: <time limit to send move in seconds> " +
				"[<window width> <window height> [showcoords]|headless] [quiet]\n\tdefaults: 8 1200 880");
		} else {
			timeLimit = Integer.valueOf(args[0]);
			// Three or more arguments whose second is not "headless" are read as width and height;
			// otherwise the second argument may select headless mode, e.g. "5 headless quiet".
			if (args.length >= 3 && !"headless".equalsIgnoreCase(args[1])) {
				width = Integer.valueOf(args[1]);
				height = Integer.valueOf(args[2]);
				if (args.length >= 4)
					showCoords = "showcoords".equalsIgnoreCase(args[3]);
			} else if (args.length >= 2)
				headless = "headless".equalsIgnoreCase(args[1]);
			// The last argument is checked in every form, so "quiet" may follow any of them.
			if ("quiet".equalsIgnoreCase(args[args.length-1]))
				System.setOut(new PrintStream(new NullOutputStream()));
		}

		// Animation is on only with a window, so a headless game never waits on the shared fields.
		game = new Game(timeLimit, !headless);
		if (headless) {
			game.run();
			return;
		}
		Thread th = new Thread(game);
		// As a daemon, the game thread does not keep the JVM alive after the window closes.
		th.setDaemon(true);

		// create the display
		try {
			Display.setDisplayMode(new DisplayMode(width, height));
			Display.create();
		} catch (LWJGLException e) {
			throw new RuntimeException("Unable to intialize display", e);
		}
		Display.setTitle("LOneliness KIlls");

		// load resources
        Texture bgImg = new Texture("bg.jpg");
        Font font = new Font("font");
		
		int timer = 0;
        boolean waitForSpace = true;
		// OpenGL state: culling and alpha blending
		glEnable(GL_CULL_FACE);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		glEnable(GL_BLEND);
        System.out.println("Press <space> to start the game...");
		while (!Display.isCloseRequested()) {
            // The waitForSpace flag makes sure the game thread is started only once.
            if(waitForSpace && Keyboard.isKeyDown(Keyboard.KEY_SPACE)) {
                waitForSpace = false;
                th.start();
            }
			glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);// Clear framebuffer and Z-buffer
			glMatrixMode(GL_PROJECTION);
			glLoadIdentity();

            glEnable(GL_TEXTURE_2D);
            glBindTexture(GL_TEXTURE_2D, bgImg.id());
            glColor3f(1, 1, 1);
            glBegin(GL_QUADS);
            glTexCoord2f(0, 0); glVertex2i(-1, -1);
            glTexCoord2f(1, 0); glVertex2i(1, -1);
            glTexCoord2f(1, 1); glVertex2i(1, 1);
            glTexCoord2f(0, 1); glVertex2i(-1, 1);
            glEnd();
            glDisable(GL_TEXTURE_2D);

			// The perspective is applied after the background quad, so the background fills the
			// screen in normalised coordinates.
			glFrustum(-1, 1, -0.8f, 0.8f, 1.0f, 150.0f);
			glMatrixMode(GL_MODELVIEW);
			timer++;
			glRotated(-25 + Math.sin(timer / 100f), 1, 0, 0);//rotate to see from above
			glRotated(-18 + Math.sin(timer / 80f), 0, 0, 1);
			glTranslatef(-1.9f, 2.2f, -4.2f);

            glPushMatrix();
            glScalef(6, 4.5f, 1);
            Board.draw();
            glPopMatrix();
            glEnable(GL_DEPTH_TEST);

            // Ring r holds 2r+1 cells at index r*r+off, giving 36 cells for rings 0 to 5; pieces
            // at the animated move's target and push cells are skipped because the animation draws
            // them.
            for (int ring = 5; ring >= 0; ring--)
				for (int off = 0; off < 2 * ring + 1; off++) {
					byte player = game.pieceAt(off, ring);
                    int i = Game.index(off, ring);
					if (player > 0 && (animatingMove == null ||
							(i != animatingMove.to && i != animatingMove.push))) {
                        glPushMatrix();
						Point2D.Float screen = toScreen(off, ring);
						glTranslatef(screen.x, screen.y, 0);
						drawPiece(player - 1);
                        glPopMatrix();
					}
                    if (player >= 0 && (showCoords || Keyboard.isKeyDown(Keyboard.KEY_K))) {
                        glDisable(GL_DEPTH_TEST);
                        glEnable(GL_TEXTURE_2D);
                        glColor3f(1, 1, 1);
                        Point2D.Float screen = toScreen(off, ring);
                        // Labels read "index: off,ring", e.g. "8: 4,2" for ring 2, offset 4.
                        font.draw(screen.x, screen.y - 0.2f, 0, 0.4f, i + ": " + off + "," + ring);
                        glDisable(GL_TEXTURE_2D);
                        glEnable(GL_DEPTH_TEST);
                    }
                }
			if (animatingMove != null) {
				// The cosine easing moves distance smoothly from 0 to 1; lift peaks at 0.5
				// halfway, e.g. progress pi/2 gives distance 0.5 and lift 0.5.
				float distance = (1 - (float) Math.cos(animatingMove.progress)) / 2;
				float lift = (float) Math.sin(distance * Math.PI) / 2;
				Point2D.Float from = toScreen(Game.positionInRing(animatingMove.from),
					Game.ringOf(animatingMove.from));
				Point2D.Float to = toScreen(Game.positionInRing(animatingMove.to),
					Game.ringOf(animatingMove.to));
				glPushMatrix();
				glTranslated(from.x * (1 - distance) + to.x * distance,
					from.y * (1 - distance) + to.y * distance, lift);
				drawPiece(animatingMove.player);
				glPopMatrix();

                // The game sets push to -1 for a plain move; otherwise the pushed piece slides
                // from the target to the push cell without lift.
                if(animatingMove.push != -1) {
                    from = toScreen(Game.positionInRing(animatingMove.to), Game.ringOf(animatingMove.to));
                    to = toScreen(Game.positionInRing(animatingMove.push), Game.ringOf(animatingMove.push));
                    glPushMatrix();
                    glTranslated(from.x * (1 - distance) + to.x * distance,
                        from.y * (1 - distance) + to.y * distance, 0);
                    drawPiece(animatingMove.pushedPlayer);
                    glPopMatrix();
                }

				animatingMove.progress += 0.1f;
				if (animatingMove.progress >= Math.PI)
					animatingMove = null;
			}
			if (captureEffect != null) {
				int remaining = (Integer) captureEffect.get(0);
				// A countdown of 20 draws at full size and 10 at half size, so the pieces shrink
				// over 20 frames.
				float scale = remaining / 20f;
				for (int i = 1; i < captureEffect.size(); i += 2) {
					int off_ring = (Integer) captureEffect.get(i);
					Point2D.Float screen = toScreen(Game.positionInRing(off_ring), Game.ringOf(off_ring));
					glPushMatrix();
					glTranslated(screen.x, screen.y, 0);
					glScalef(scale, scale, scale);
					drawPiece((Integer) captureEffect.get(i + 1));
					glPopMatrix();
				}
				captureEffect.set(0, remaining - 1);
				if (remaining <= 1)
					captureEffect = null;
			}
			// Text below is drawn at z = -1 on the near plane, where the frustum maps x from -1 to
			// 1 directly.
			glLoadIdentity();//-------------2D stuff begins here--------------

			glDisable(GL_DEPTH_TEST);
			glEnable(GL_TEXTURE_2D);
			for (int i = 0; i < 3; i++) {
				glColor3f(PLAYER_COLORS[i].r, PLAYER_COLORS[i].g, PLAYER_COLORS[i].b);
				font.draw(.4f, -.57f - i * 0.1f, -1, 0.08f, game.playerName(i));
			}
			glDisable(GL_TEXTURE_2D);
			// Zero means play is still running, -1 a draw, any other value the winner's index plus
			// one.
			if (game.winner != 0) {
				glColor4f(0, 0, 0, 0.5f);
				glBegin(GL_QUADS);
				glVertex3f(-1, .5f, -1);
				glVertex3f(-1, -.5f, -1);
				glVertex3f(1, -.5f, -1);
				glVertex3f(1, .5f, -1);
				glEnd();
				glEnable(GL_TEXTURE_2D);
				glColor3f(1, 0.9f, 0.4f);
				if (game.winner > 0) {
					font.draw(0, 0.15f, -1, 0.22f, game.playerName(game.winner - 1));
					font.draw(0, -0.44f, -1, 0.5f, "WINS!");
				} else
					font.draw(0, -0.27f, -1, 0.6f, "DRAW!");
				glDisable(GL_TEXTURE_2D);
			}

			Display.update();
			Display.sync(30);
		}
		Display.destroy();
	}

	private static Point2D.Float toScreen(int row_offset, int ring) {
		// Subtracting ring centres each ring horizontally; y rises 1.5 per ring and odd offsets
		// drop 0.45, e.g. offset 3, ring 2 gives (1, -1.05).
		return new Point2D.Float(row_offset - ring, ring * 9 / 6f - 3.6f - (row_offset & 1) * 0.45f);
	}

	private static void drawPiece(int owner) {
		// owner % 3 picks the texture and rotation (-120 degrees per player), while the clamped
		// owner picks the colour.
		int colorID = owner % 3;
		owner = Math.min(owner, 3);
		glRotatef(-colorID * 120, 0, 0, 1);
		glColor3f(PLAYER_COLORS[owner].r, PLAYER_COLORS[owner].g, PLAYER_COLORS[owner].b);
        glBindTexture(GL_TEXTURE_2D, game.playerTexture(colorID).id());
        Piece.draw();
	}

	/**
	 * Runs one game on the caller's thread with no display or animation and returns the winner
	 * value that run stores.
	 */
	public static int runOnceAndReturnTheWinner(int timeToProvideMoveInSeconds) {
		game = new Game(timeToProvideMoveInSeconds, false);
		game.run();
		return game.winner;
	}
}
