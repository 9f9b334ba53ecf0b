package velmetia.demo.listener;

/**
 * Receives upload progress as bytesWritten out of contentLength, with the done flag.
 */
public interface ProgressRequestListener {

    /**
     * 上传进度监听
     *
     * @param bytesWritten
     * @param contentLength
     * @param done
     */
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);

}
