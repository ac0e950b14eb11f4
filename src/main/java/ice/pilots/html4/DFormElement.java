/*
 * Gives a form element access to its controls by walking its subtree on each call, with no cached
 * list. Submitting, counting and resetting all go through the same walk, so controls added or
 * removed since the last call are seen. fillSubmitData hands each named control the FormSubmitData
 * to record into, together with the submitter object. The HTMLFormElement properties are plain
 * attributes by id.
 */
package ice.pilots.html4;

import java.util.Vector;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLFormElement;

/**
 * Responsible for HTML FORM tag. Sending the form is the caller's: it builds a PortalSubmitForm.
 */
public class DFormElement extends DElement implements HTMLFormElement
{
    DFormElement(DDocument doc, int tagId)
    {
        super(doc, tagId);
    }

    /**
     * @return the form controls below this form, in document order
     */
    private Vector controls()
    {
        // The walk is preorder over all depths, so a control nested inside another element, such
        // as an option group, is still found, in document order.
        Vector nodes = descendants(new Vector());
        Vector result = new Vector();
        for (int i = 0; i < nodes.size(); i++)
        {
            // Only nodes implementing FormTypeElement count as controls; other elements in the
            // subtree are passed over.
            if (nodes.elementAt(i) instanceof FormTypeElement)
                result.addElement(nodes.elementAt(i));
        }
        return result;
    }

    /**
     * Each control that has a name records its data.
     */
    void fillSubmitData(FormSubmitData data, Object submitter)
    {
        Vector controls = controls();
        for (int i = 0; i < controls.size(); i++)
        {
            FormTypeElement control = (FormTypeElement) controls.elementAt(i);
            // A control whose getNameForServer returns null adds nothing to the submit data.
            if (control.getNameForServer() != null)
                control.recordData(data, submitter);
        }
    }

    public int getLength()
    {
        // Counts every control, named or not, so the length can be larger than the number of pairs
        // a submit records.
        return controls().size();
    }

    public void reset()
    {
        // Each control resets itself; the form keeps no values of its own.
        Vector controls = controls();
        for (int i = 0; i < controls.size(); i++)
            ((FormTypeElement) controls.elementAt(i)).reset();
    }

    /**
     * Getters return null for an unset attribute, and setters given null remove it.
     */
    public String getName() { return getAttribute(63); }
    public void setName(String name) { setAttribute(63, name); }
    public String getAcceptCharset() { return getAttribute(2); }
    public void setAcceptCharset(String acceptCharset) { setAttribute(2, acceptCharset); }
    public String getAction() { return getAttribute(5); }
    public void setAction(String action) { setAttribute(5, action); }
    public String getEnctype() { return getAttribute(39); }
    public void setEnctype(String enctype) { setAttribute(39, enctype); }
    public String getMethod() { return getAttribute(61); }
    public void setMethod(String method) { setAttribute(61, method); }
    public String getTarget() { return getAttribute(108); }
    public void setTarget(String target) { setAttribute(108, target); }

    /**
     * The collection view and script-style submit both throw NOT_SUPPORTED_ERR.
     */
    public HTMLCollection getElements() { throw notSupported(); }
    public void submit() { throw notSupported(); }
}
