package ice.pilots.html4;

import com.dassault_systemes.catweb.base.net.url.PortalURL;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * An HTML document: the root of its node tree.
 */
public class DDocument extends DNode
{
    Html4Pilot pilot;
    private URL documentUrl;
    private DomView domView = new DomView();
    private Vector domEventListeners = new Vector();

    public DDocument(Html4Pilot pilot, URL documentUrl)
    {
        // super runs before this exists as an owner, so doc is set to itself afterwards;
        // getNodeType relies on doc == this.
        super(null, 0);
        this.doc = this;
        this.pilot = pilot;
        this.documentUrl = documentUrl;
    }

    public DElement createElement(int tagId)
    {
        // Only these ids get subclasses; any other id gives a plain DElement, so casts elsewhere
        // depend on these ids.
        switch (tagId)
        {
            case 32:
                return new DFormElement(this, tagId);
            case 63:
                return new DOptionElement(this, tagId);
            case 71:
                return new DSelectElement(this, tagId);
        }
        return new DElement(this, tagId);
    }

    public DomView getDomView()
    {
        return domView;
    }

    public void addDomEventListener(DomEventListener listener)
    {
        domEventListeners.addElement(listener);
    }

    /**
     * Hands a DOM event to each listener: the script side acts on it.
     */
    void processEvent(int id, DNode target)
    {
        // size() is read on every pass, so a listener added during dispatch is called too.
        for (int i = 0; i < domEventListeners.size(); i++)
            ((DomEventListener) domEventListeners.elementAt(i)).processEvent(id, target);
    }

    /**
     * @return the target of the first BASE element, or null
     */
    String getBaseTarget()
    {
        // A full walk in document order. The first BASE wins even when it has no target.
        Vector nodes = descendants(new Vector());
        for (int i = 0; i < nodes.size(); i++)
        {
            DNode node = (DNode) nodes.elementAt(i);
            if (node.getNameId() == 8)
                return ((DElement) node).getAttribute(108);
        }
        return null;
    }

    /**
     * @return loc resolved against the document URL, or null when it cannot be
     */
    PortalURL resolvePortalURL(String loc)
    {
        try
        {
            return new PortalURL(new URL(documentUrl, loc).toString());
        }
        catch (MalformedURLException e)
        {
            // A malformed location gives null rather than an exception.
            return null;
        }
    }
}
