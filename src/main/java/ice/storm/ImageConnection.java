package ice.storm;

/**
 * The connection behind an image: proxy URL, handed to ImageCache.setImageConnection.
 */
public interface ImageConnection
{
    /**
     * Asks the connection to stop loading.
     *
     * @return true when the image must be flushed before it is used again
     */
    boolean reqToStop();
}
