package ice.pilots.html4;

/**
 * Receives the DOM events of a document.
 */
public interface DomEventListener
{
    /**
     * DDocument.processEvent calls each listener in turn with the same id and target.
     */
    void processEvent(int id, DNode target);
}
