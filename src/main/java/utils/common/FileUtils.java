package utils.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public static void copyFile(File src, String targetPath) throws IOException {
		copy(new FileInputStream(src), targetPath);
	}

	// Writes or overwrites targetPath with the stream's bytes, then closes the stream
	public static void copy(InputStream in, String targetPath) throws IOException {
		try (InputStream input = in; OutputStream out = new FileOutputStream(targetPath)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = input.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
	}
}
