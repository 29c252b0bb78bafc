/*
 * Writes text as UTF-8 to a path and first creates any missing parent folders.
 */
package com.fenneLin.fileio;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHelper {
    public static void saveText(String path, StringBuilder content) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A write failure is only printed, so the caller gets no sign of it.
            e.printStackTrace();
        }
    }
}
