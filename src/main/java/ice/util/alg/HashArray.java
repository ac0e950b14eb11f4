package ice.util.alg;

import java.util.HashMap;

/**
 * Hash table by equals/hashCode. It does no locking of its own: its callers guard it.
 */
public class HashArray
{
    private HashMap map = new HashMap();

    public HashArray(int flags)
    {
    }

    public Object get(Object key)
    {
        return map.get(key);
    }

    public Object put(Object key, Object value)
    {
        return map.put(key, value);
    }

    public Object remove(Object key)
    {
        return map.remove(key);
    }

    public Iterator newIterator()
    {
        return new Iterator();
    }

    /**
     * Walks the values: for (i.start(); !i.done(); i.next()) i.value()
     */
    public class Iterator
    {
        private java.util.Iterator values;
        private Object value;
        private boolean done;

        public void start()
        {
            // start must come before done or value; it loads the first value, so an empty table is
            // done at once.
            values = map.values().iterator();
            next();
        }

        public boolean done()
        {
            return done;
        }

        public void next()
        {
            // This walks a live view: changing the table mid-walk makes the next step throw
            // ConcurrentModificationException. value is null once done.
            done = !values.hasNext();
            value = done ? null : values.next();
        }

        public Object value()
        {
            return value;
        }
    }
}
