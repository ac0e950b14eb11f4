package ice.pilots.html4;

import org.w3c.dom.html.HTMLFormElement;

/**
 * Base of the form controls.
 */
public abstract class FormTypeElement extends DElement
{
    FormTypeElement(DDocument doc, int tagId)
    {
        super(doc, tagId);
    }

    /**
     * @return the nearest enclosing form, or null
     */
    public DFormElement getDForm()
    {
        // Walks every ancestor, not just the parent, so a control nested in other elements of the
        // form still finds it; gives null at the root.
        for (DNode n = parent; n != null; n = n.parent)
        {
            if (n instanceof DFormElement)
                return (DFormElement) n;
        }
        return null;
    }

    public HTMLFormElement getForm()
    {
        return getDForm();
    }

    public String getName()
    {
        return getAttribute(63);
    }

    public void setName(String name)
    {
        setAttribute(63, name);
    }

    /**
     * @return the name the control's data is sent under, or null when it sends none
     */
    String getNameForServer()
    {
        // Reads the same attribute as getName, so an unnamed control gives null and sends nothing.
        return getAttribute(63);
    }

    /**
     * @return the value as sent: null is ""
     */
    String fixValue(String value)
    {
        return (value == null) ? "" : value;
    }

    abstract void recordData(FormSubmitData data, Object button);

    abstract void reset();
}
