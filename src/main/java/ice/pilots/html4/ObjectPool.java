package ice.pilots.html4;

import java.util.Hashtable;

/**
 * The painters that the views showing nodes register.
 */
public class ObjectPool
{
    private Hashtable nodePainters = new Hashtable();

    public ObjectPainter getNodePainter(DNode node)
    {
        return (ObjectPainter) nodePainters.get(node);
    }

    /**
     * @param painter the node's painter; null removes it
     */
    public void setNodePainter(DNode node, ObjectPainter painter)
    {
        // Hashtable takes no null value, so a null painter is kept as no entry, and getNodePainter
        // then answers null.
        if (painter == null)
            nodePainters.remove(node);
        else
            nodePainters.put(node, painter);
    }
}
