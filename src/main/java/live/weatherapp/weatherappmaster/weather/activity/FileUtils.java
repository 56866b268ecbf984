/*
 * Reads and writes whole text files as UTF-8. Read errors give null, and write errors are printed
 * and otherwise ignored.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes the weather cache files.
 */
public class FileUtils {

    /**
     * Returns the file's text, or null when it can't be read.
     */
    public static String readFile(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            // The buffer is sized from the file's length when it is opened; a file that shrinks
            // before the read finishes ends the loop early.
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            // A single read may return fewer bytes than asked for, so the loop reads until the
            // buffer is full or the stream ends with -1.
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) break;
                read += count;
            }
            // Only the bytes actually read are decoded, so a short file yields no trailing zero
            // characters.
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeFile(String path, String text) {
        // Opening without append replaces any earlier contents of the file.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
