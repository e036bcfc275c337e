package net.renvonia.common.util;

import util.LogoDownloader;

/**
 * LogoDownloader under the name the net.renvonia.cmsv6 screens use, with its start and stop.
 */
public class HttpMd5FileUtil extends LogoDownloader {

    public HttpMd5FileUtil(String serverAddress, String url, String localPath, String localFile) {
        super(serverAddress, url, localPath, localFile);
    }

    public void startDown() {
        if (thread == null) {
            thread = new LogoThread();
            thread.start();
        }
    }

    public void stopDown() {
        Thread running = thread;
        if (running != null) {
            thread = null;
            running.interrupt();
        }
    }
}
