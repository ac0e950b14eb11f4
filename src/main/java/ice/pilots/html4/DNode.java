/*
 * Keeps a document tree as singly linked lists: each node points to its parent, its first child
 * and its next sibling, with no last-child or previous-sibling links. Inserting or removing
 * therefore walks from the parent's first child to find the predecessor. Insert, remove and
 * replace use only these links; the org.w3c.dom.Node tree methods cast their arguments to DNode
 * and delegate to them. Names, values, namespaces, cloning and the other Node features throw
 * NOT_SUPPORTED_ERR. The DomDynamic methods default to NOT_FOUND or to doing nothing, for
 * subclasses to override.
 */
package ice.pilots.html4;

import ice.storm.DomDynamic;
import ice.storm.DynEnv;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * A node of the document tree.
 */
public abstract class DNode implements Node, DomDynamic
{
    /**
     * A node's doc is its owner document; DDocument passes null and then sets it to itself, which
     * is how getNodeType tells the document apart.
     */
    DDocument doc;
    DNode parent;
    /**
     * Children are reached as first, first.next and so on; the last child's next is null.
     */
    DNode first;
    DNode next;
    private int nameId;

    DNode(DDocument doc, int nameId)
    {
        this.doc = doc;
        this.nameId = nameId;
    }

    public int getNameId()
    {
        return nameId;
    }

    public DNode getParentDNode()
    {
        return parent;
    }

    public DNode getFirstDChild()
    {
        return first;
    }

    public DDocument getOwnerDDocument()
    {
        return doc;
    }

    public void appendDChild(DNode c)
    {
        // Inserting before null appends at the end of this node's children.
        insertDChildBefore(c, null);
    }

    /**
     * Inserts c before ref, in ref's parent (an option may stand in an option group); a null ref
     * appends c to this node. A child that has a parent leaves it first.
     */
    public void insertDChildBefore(DNode c, DNode ref)
    {
        // Detaching first keeps a node in at most one child list. Because removal runs before the
        // predecessor search, a node can also be moved within its own parent.
        if (c.parent != null)
            c.parent.removeDChild(c);
        // With a ref, the new parent is ref's parent rather than this, so ref must have a parent.
        // For example, inserting an option before one inside a group puts it in the group.
        DNode p = (ref == null) ? this : ref.parent;
        c.parent = p;
        c.next = ref;
        // This branch also covers a parent with no children and a null ref, since first and ref
        // are then both null.
        if (p.first == ref)
        {
            p.first = c;
        }
        else
        {
            // The loop stops at the node whose next is ref. For children a, b and c inserted
            // before b, it stops at a, and the order becomes a, c, b; with a null ref it stops at
            // the last child.
            DNode n = p.first;
            while (n.next != ref) n = n.next;
            n.next = c;
        }
    }

    /**
     * Takes c out of its parent.
     */
    public void removeDChild(DNode c)
    {
        // The parent comes from c itself, not from this node, so c must currently have a parent.
        DNode p = c.parent;
        if (p.first == c)
        {
            p.first = c.next;
        }
        else
        {
            DNode n = p.first;
            while (n.next != c) n = n.next;
            n.next = c.next;
        }
        // Clearing both links lets the node be inserted again; insertDChildBefore detaches any
        // node whose parent is set.
        c.parent = null;
        c.next = null;
    }

    public void replaceDChild(DNode newChild, DNode oldChild)
    {
        // The new child is placed just before the old one, which is then removed, so it ends up in
        // the old child's position.
        insertDChildBefore(newChild, oldChild);
        removeDChild(oldChild);
    }

    /**
     * @return v with every node below this one added, in document order
     */
    Vector descendants(Vector v)
    {
        // Each child is added before its own subtree (preorder). For form, select, apple, pear,
        // group, plum, the result is select, apple, pear, group, plum.
        for (DNode c = first; c != null; c = c.next)
        {
            v.addElement(c);
            c.descendants(v);
        }
        return v;
    }

    static DOMException notSupported()
    {
        // Returns the exception rather than throwing it, so callers write throw notSupported() and
        // the compiler sees that the method does not complete.
        return new DOMException(DOMException.NOT_SUPPORTED_ERR, "not supported");
    }

////////////////////////////////////////////////////////////////////////////////
//
//      DomDynamic defaults
//
////////////////////////////////////////////////////////////////////////////////

    public Object getSlot(String id, DynEnv denv)
    {
        // Lookups by string go through getDynamicValue, so a subclass overriding that one method
        // changes both paths.
        return getDynamicValue(id, denv);
    }

    public Object getSlot(int id, DynEnv denv)
    {
        // By default no integer slot exists.
        return NOT_FOUND;
    }

    /**
     * Integer slot writes are ignored by default.
     */
    public void setSlot(int id, Object val, DynEnv denv)
    {
    }

    public Object getDynamicValue(String id, DynEnv denv)
    {
        return NOT_FOUND;
    }

    public int setDynamicValue(String id, Object val, DynEnv denv)
    {
        return 2;
    }

    public Object execDynamicMethod(String id, Object[] args, DynEnv denv)
    {
        return NOT_FOUND;
    }

////////////////////////////////////////////////////////////////////////////////
//
//      org.w3c.dom.Node
//
////////////////////////////////////////////////////////////////////////////////

    public Node getParentNode() { return parent; }
    public Node getFirstChild() { return first; }
    public Node getNextSibling() { return next; }
    public boolean hasChildNodes() { return first != null; }
    /**
     * Each tree method casts to DNode, so a Node from another DOM implementation raises
     * ClassCastException. The argument is returned, and replaceChild returns the replaced node.
     */
    public Node appendChild(Node c) { appendDChild((DNode) c); return c; }
    public Node insertBefore(Node c, Node ref) { insertDChildBefore((DNode) c, (DNode) ref); return c; }
    public Node removeChild(Node c) { removeDChild((DNode) c); return c; }
    public Node replaceChild(Node c, Node old) { replaceDChild((DNode) c, (DNode) old); return old; }
    /**
     * Only a DDocument has doc equal to itself, so every other node reports itself as an element.
     */
    public short getNodeType() { return (doc == this) ? DOCUMENT_NODE : ELEMENT_NODE; }

    /**
     * All remaining Node methods throw NOT_SUPPORTED_ERR.
     */
    public String getNodeName() { throw notSupported(); }
    public String getNodeValue() { throw notSupported(); }
    public void setNodeValue(String v) { throw notSupported(); }
    public NodeList getChildNodes() { throw notSupported(); }
    public Node getLastChild() { throw notSupported(); }
    public Node getPreviousSibling() { throw notSupported(); }
    public NamedNodeMap getAttributes() { throw notSupported(); }
    public Document getOwnerDocument() { throw notSupported(); }
    public Node cloneNode(boolean deep) { throw notSupported(); }
    public void normalize() { throw notSupported(); }
    public boolean isSupported(String feature, String version) { throw notSupported(); }
    public String getNamespaceURI() { throw notSupported(); }
    public String getPrefix() { throw notSupported(); }
    public void setPrefix(String prefix) { throw notSupported(); }
    public String getLocalName() { throw notSupported(); }
    public boolean hasAttributes() { throw notSupported(); }
    public String getBaseURI() { throw notSupported(); }
    public short compareDocumentPosition(Node other) { throw notSupported(); }
    public String getTextContent() { throw notSupported(); }
    public void setTextContent(String text) { throw notSupported(); }
    public boolean isSameNode(Node other) { throw notSupported(); }
    public String lookupPrefix(String uri) { throw notSupported(); }
    public boolean isDefaultNamespace(String uri) { throw notSupported(); }
    public String lookupNamespaceURI(String prefix) { throw notSupported(); }
    public boolean isEqualNode(Node arg) { throw notSupported(); }
    public Object getFeature(String feature, String version) { throw notSupported(); }
    public Object setUserData(String key, Object data, UserDataHandler handler) { throw notSupported(); }
    public Object getUserData(String key) { throw notSupported(); }
}
