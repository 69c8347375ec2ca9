package utils.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	// Writes or overwrites targetPath with the bytes of src
	public static void copyFile(File src, String targetPath) throws IOException {
		copy(new FileInputStream(src), new FileOutputStream(targetPath));
	}

	// Copies all bytes of in to out, then closes both
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Both streams are closed even when a read or write throws.
		try (InputStream input = in; OutputStream output = out) {
			// Copies in 8 KB chunks; an empty input writes nothing and still closes both.
			byte[] buffer = new byte[8192];
			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		}
	}
}
