package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the logo image (baseUrl + path) into a local file, on a LogoThread that the caller
 * starts and stops by interrupting it.
 */
public class LogoDownloader {

    public Thread thread;
    public final String baseUrl;
    public final String path;
    public final String dir;
    public final String file;

    /**
     * @param dir  the folder of the image, made when missing
     * @param file the full path of the image
     */
    public LogoDownloader(String baseUrl, String path, String dir, String file) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.dir = dir;
        this.file = file;
    }

    public class LogoThread extends Thread {

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                new File(dir).mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while (!isInterrupted() && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } catch (IOException e) {
                // no logo this time; the one saved before stays
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
