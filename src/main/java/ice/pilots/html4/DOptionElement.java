package ice.pilots.html4;

/**
 * Responsible for HTML OPTION tag.
 */
public class DOptionElement extends DElement
{
    /** 0 follows the SELECTED attribute, 1 selected, 2 not selected */
    int selection_state = 0;

    private String text = "";

    DOptionElement(DDocument doc, int tagId)
    {
        super(doc, tagId);
    }

    public boolean getSelected()
    {
        // In state 0, attribute 98 is read on every call; its presence decides, whatever its
        // value.
        return (selection_state == 0) ? getAttribute(98) != null : selection_state == 1;
    }

    /**
     * Sets the selection without notifying anybody.
     */
    void do_setSelected(boolean selected)
    {
        // Any later state, 1 or 2, wins over the attribute until setSelectionAsDefault.
        selection_state = selected ? 1 : 2;
    }

    /**
     * Returns the selection to the SELECTED attribute.
     */
    void setSelectionAsDefault()
    {
        selection_state = 0;
    }

    public String getValueOrText()
    {
        String value = getAttribute(114);
        // The value attribute wins. Without it the text is used, as with "plum & fig" in the
        // example.
        return (value != null) ? value : text;
    }

    public void setValue(String value)
    {
        setAttribute(114, value);
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
