/*
 * Holds an HTML element's attributes in a Hashtable keyed by Integer attribute id, with string
 * values. Reading or writing an attribute goes through getAttribute(int) and setAttribute(int,
 * String), and the HTMLElement properties map onto fixed ids through them. The name-based
 * org.w3c.dom.Element methods all throw the DOMException that DNode.notSupported builds, so
 * callers must work with integer ids.
 */
package ice.pilots.html4;

import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.html.HTMLElement;

/**
 * An HTML element; its attributes are kept by attribute id.
 */
public class DElement extends DNode implements HTMLElement
{
    /**
     * Hashtable accepts no null keys or values, which is why setAttribute turns a null value into
     * a removal.
     */
    private Hashtable attributes = new Hashtable();

    /**
     * The tag id becomes the node's nameId, which getNameId returns.
     */
    public DElement(DDocument doc, int tagId)
    {
        super(doc, tagId);
    }

    /**
     * Returns null both when the attribute was never set and after it was removed; there are no
     * default values.
     */
    public String getAttribute(int id)
    {
        return (String) attributes.get(Integer.valueOf(id));
    }

    /**
     * @param value the new value; null removes the attribute
     */
    public void setAttribute(int id, String value)
    {
        // Hashtable.put would throw NullPointerException on a null value, so null removes the
        // entry instead.
        if (value == null)
            attributes.remove(Integer.valueOf(id));
        else
            attributes.put(Integer.valueOf(id), value);
    }

    /**
     * Sets the attributes the parser found.
     */
    void setAttributes(int[] keys, String[] vals, int len)
    {
        // Only the first len pairs are read, so longer arrays are allowed. A repeated key keeps
        // the last value, since each put replaces the earlier one.
        for (int i = 0; i < len; i++)
            setAttribute(keys[i], vals[i]);
    }

////////////////////////////////////////////////////////////////////////////////
//
//      HTMLElement and org.w3c.dom.Element
//
////////////////////////////////////////////////////////////////////////////////

    public String getId() { return getAttribute(50); }
    /**
     * Each property is one attribute id, so setting it to null removes the attribute. For example,
     * setId(null) drops id 50, and getId then returns null.
     */
    public void setId(String id) { setAttribute(50, id); }
    public String getTitle() { return getAttribute(110); }
    public void setTitle(String title) { setAttribute(110, title); }
    public String getLang() { return getAttribute(53); }
    public void setLang(String lang) { setAttribute(53, lang); }
    public String getDir() { return getAttribute(37); }
    public void setDir(String dir) { setAttribute(37, dir); }
    public String getClassName() { return getAttribute(21); }
    public void setClassName(String className) { setAttribute(21, className); }

    /**
     * Every Element method below takes names or Attr nodes and throws NOT_SUPPORTED_ERR.
     */
    public String getTagName() { throw notSupported(); }
    public String getAttribute(String name) { throw notSupported(); }
    public void setAttribute(String name, String value) { throw notSupported(); }
    public void removeAttribute(String name) { throw notSupported(); }
    public Attr getAttributeNode(String name) { throw notSupported(); }
    public Attr setAttributeNode(Attr attr) { throw notSupported(); }
    public Attr removeAttributeNode(Attr attr) { throw notSupported(); }
    public NodeList getElementsByTagName(String name) { throw notSupported(); }
    public String getAttributeNS(String uri, String name) { throw notSupported(); }
    public void setAttributeNS(String uri, String name, String value) { throw notSupported(); }
    public void removeAttributeNS(String uri, String name) { throw notSupported(); }
    public Attr getAttributeNodeNS(String uri, String name) { throw notSupported(); }
    public Attr setAttributeNodeNS(Attr attr) { throw notSupported(); }
    public NodeList getElementsByTagNameNS(String uri, String name) { throw notSupported(); }
    public boolean hasAttribute(String name) { throw notSupported(); }
    public boolean hasAttributeNS(String uri, String name) { throw notSupported(); }
    public TypeInfo getSchemaTypeInfo() { throw notSupported(); }
    public void setIdAttribute(String name, boolean isId) { throw notSupported(); }
    public void setIdAttributeNS(String uri, String name, boolean isId) { throw notSupported(); }
    public void setIdAttributeNode(Attr attr, boolean isId) { throw notSupported(); }
}
