package velmetia.demo.listener;

/**
 * Receives download progress as bytesRead out of contentLength, with the done flag.
 */
public interface ProgressResponseListener {

    /**
     * 文件下载进度监听
     *
     * @param bytesRead
     * @param contentLength
     * @param done
     */
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
