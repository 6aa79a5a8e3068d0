package filelog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RollingFileStream extends OutputStream {
    private final String baseName;
    private final String extension;
    private final String directory;
    private final String dateStamp;

    private String currentPath;
    private FileOutputStream stream;

    private int bytesWritten;
    private int fileIndex;

    private final int maxFiles;
    private final int maxBytes;

    public RollingFileStream(String directory, String baseName, String extension, int maxFiles, int maxBytes) throws FileNotFoundException {
        this.directory = directory;
        this.baseName = baseName;
        this.extension = extension;
        this.maxFiles = maxFiles;
        this.maxBytes = maxBytes;

        SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());
        Date now = new Date();
        dateStamp = dateFormat.format(now.getTime());

        bytesWritten = 0;
        fileIndex = 1;

        currentPath = directory + File.separator + baseName + "_" + dateStamp + extension;
        stream = new FileOutputStream(currentPath);

        pruneOldFiles();
    }

    private void pruneOldFiles() {
        if(maxFiles <= 0)
            return;

        File dirFile = new File(directory);
        File[] files = dirFile.listFiles();
        if(files != null) {
            List<File> validFiles = new ArrayList<>();
            for (File file : files) {
                if (file.isFile()) {
                    String filename = file.getName();
                    if (filename.startsWith(baseName) &&
                            filename.endsWith(extension)) {
                        validFiles.add(file);
                    }
                }
            }

            if (validFiles.size() > maxFiles) {
                Object[] sorted = validFiles.toArray();
                Arrays.sort(sorted, new Comparator() {
                    @Override
                    public int compare(Object a, Object b) {
                        File fileA = (File) a;
                        File fileB = (File) b;
                        return fileA.getName().compareTo(fileB.getName());
                    }
                });
                for(int i = 0; i < sorted.length - maxFiles; i++) {
                    File removeFile = (File) sorted[i];
                    removeFile.delete();
                }
            }
        }
    }

    private void rotateIfNeeded() throws IOException {
        if(maxBytes <= 0)
            return;
        if(bytesWritten > maxBytes) {
            stream.close();

            fileIndex++;
            bytesWritten = 0;

            String index = "000" + fileIndex;
            index = index.substring(index.length() - 4);
            currentPath = directory + File.separator + baseName + "_" + dateStamp + "_" + index + extension;
            stream = new FileOutputStream(currentPath);

            pruneOldFiles();
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public void write(int b) throws IOException {
        if(stream == null)
            return;

        stream.write(b);
        bytesWritten++;
        rotateIfNeeded();
    }

    @Override
    public void write(byte[] b) throws IOException {
        if(stream == null)
            return;

        stream.write(b);
        bytesWritten += b.length;
        rotateIfNeeded();

    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if(stream == null)
            return;

        stream.write(b, off, len);
        bytesWritten += len;
        rotateIfNeeded();
    }

    @Override
    public void flush() throws IOException {
        if(stream == null)
            return;
        stream.flush();
    }

    @Override
    public void close() throws IOException {
        if(stream == null)
            return;
        stream.close();
        stream = null;
    }
}
