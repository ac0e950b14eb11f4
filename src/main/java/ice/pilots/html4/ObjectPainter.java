package ice.pilots.html4;

/**
 * What a view paints a node with.
 */
public interface ObjectPainter
{
}
