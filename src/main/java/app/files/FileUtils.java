package app.files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Files of the app; {@link #detectExtension(File)} tells a file's type from its first bytes. */
public final class FileUtils {
    public final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    public static String detectExtension(File file) {
        byte[] head = new byte[12];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            read = in.read(head);
        } catch (IOException e) {
            return "bin";
        }
        String ascii = read > 0 ? new String(head, 0, read, StandardCharsets.ISO_8859_1) : "";
        if (ascii.startsWith("\u0089PNG")) {
            return "png";
        } else if (ascii.startsWith("\u00ff\u00d8\u00ff")) {
            return "jpg";
        } else if (ascii.startsWith("GIF8")) {
            return "gif";
        } else if (ascii.startsWith("%PDF")) {
            return "pdf";
        } else if (ascii.startsWith("PK\u0003\u0004")) {
            return "zip";
        } else if (ascii.startsWith("RIFF") && ascii.length() >= 12 && ascii.startsWith("WEBP", 8)) {
            return "webp";
        } else if (ascii.length() >= 8 && ascii.startsWith("ftyp", 4)) {
            return "mp4";
        } else if (ascii.startsWith("ID3")) {
            return "mp3";
        }
        return "bin";
    }
}
