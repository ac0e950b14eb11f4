package ice.pilots.html4;

/**
 * The HTML pilot that documents belong to.
 */
public class Html4Pilot
{
    /**
     * One pool per pilot, so all its documents share one set of node painters.
     */
    ObjectPool objectPool = new ObjectPool();
}
