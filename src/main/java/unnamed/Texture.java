package unnamed;

import static org.lwjgl.opengl.GL11.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;

/**
 * An OpenGL texture from an image on the classpath. Its bottom row is at t = 0. Only made on the
 * thread that holds the GL context.
 */
public final class Texture {
	private final int id;

	public Texture(String name) {
		BufferedImage image;
		try (InputStream in = Texture.class.getResourceAsStream("/" + name)) {
			if (in == null)
				throw new IOException("missing resource " + name);
			image = ImageIO.read(in);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		int w = image.getWidth(), h = image.getHeight();
		ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
		for (int y = h - 1; y >= 0; y--)
			for (int x = 0; x < w; x++) {
				int argb = image.getRGB(x, y);
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
			}
		pixels.flip();
		id = glGenTextures();
		glBindTexture(GL_TEXTURE_2D, id);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, w, h, 0, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
	}

	/** the id that glBindTexture takes */
	public int id() {
		return id;
	}
}
