package ice.pilots.html4;

/**
 * The view of a document: keeps its focus owner.
 */
public class DomView
{
    DNode focusNode;

    void processFocusCall(DNode node)
    {
        focusNode = node;
    }

    void processBlurCall(DNode node)
    {
        // Blurring a node without focus leaves the focus as it is.
        if (focusNode == node)
            focusNode = null;
    }
}
