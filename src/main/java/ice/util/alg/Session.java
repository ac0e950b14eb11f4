package ice.util.alg;

import java.util.Hashtable;

/**
 * Per-session entries, such as the session's ImageCache.
 */
public class Session
{
    private Hashtable entries = new Hashtable();

    public Session()
    {
    }

    public Object getEntry(Object key)
    {
        return entries.get(key);
    }

    /**
     * Stores value unless the key holds one already, atomically.
     *
     * @return what is stored under the key
     */
    public Object initEntry(Object key, Object value)
    {
        // Hashtable refuses null, so neither key nor value may be null.
        Object old = entries.putIfAbsent(key, value);
        return (old != null) ? old : value;
    }

    /**
     * Releases every entry that owns resources and empties the session.
     */
    public void dispose()
    {
        // Copied and cleared before disposing, so a disposer that touches the session finds it
        // empty and cannot disturb the walk.
        Object[] values = entries.values().toArray();
        entries.clear();
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] instanceof ResourceOwner)
            {
                ((ResourceOwner) values[i]).disposeResources();
            }
        }
    }
}
