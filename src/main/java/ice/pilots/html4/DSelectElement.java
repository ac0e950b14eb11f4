/*
 * Models a form SELECT control whose options are the OPTION children of the element, including
 * those nested one level inside option groups, walked in document order by firstDOption and
 * nextDOption. Selection state is stored on each option; the methods here read it, enforce single
 * or multiple selection, and then either fire a DOM change event or just repaint through the
 * painter registered for this node. The element is also its own options collection, so index,
 * length and name lookups always reflect the live child list. Scripts reach all of this through
 * string ids mapped to field and method codes, and form submission and reset read and restore the
 * option states.
 */
package ice.pilots.html4;

import ice.storm.DynEnv;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLSelectElement;

/**
 * Responsible for HTML SELECT tag.
 */
public class DSelectElement extends FormTypeElement implements HTMLSelectElement, HTMLCollection
{
    protected DSelectElement(DDocument doc, int tag_id)
    {
        super(doc, tag_id);
    }

    /**
     * Looks up the painter the object pool holds for this node; the result may be null, so every
     * caller here checks before use.
     */
    SelectPainter getSelectPainter()
    {
        return (SelectPainter)doc.pilot.objectPool.getNodePainter(this);
    }

    void sendDomChangeEvent()
    {
        // Hands this element to the document's event processing as a change notification; used
        // only for user-driven selection changes.
        doc.processEvent(18, this);
    }

    void updateGuiSelection()
    {
        // Only repaints; no event is dispatched, so script-side listeners are not told about the
        // change.
        SelectPainter painter = getSelectPainter();
        if (painter != null) { painter.onOptionSelectionChange(); }
    }


////////////////////////////////////////////////////////////////////////////////
//
//      Overriding DNode methods
//
////////////////////////////////////////////////////////////////////////////////

    void notifySelectionObservers(boolean sendEvent)
    {
        // User-originated changes go out as a DOM event, while programmatic ones only refresh the
        // painter.
        if (sendEvent)
            sendDomChangeEvent();
        else
            updateGuiSelection();
    }

    void setAttributes(int[] keys, String[] vals, int len)
    {
        // The parent stores the attributes first so that getMultiple below sees the parsed value.
        super.setAttributes(keys, vals, len);
        //force multiple selection correctly
        if (getMultiple() && (getAttribute(100) == null || getAttribute(100).equals("1")))
        {
            // A multiple list left with attribute 100 absent or "1" is given "4" instead, so the
            // multiple case never keeps that value at "1".
            setAttribute(100, "4");
        }
    }

    public String getType()
    {
        //always "select", whether or not the MULTIPLE attribute is present

        return "select";
    }

    public DOptionElement getSelectedDOption()
    {
        //if "multiple" take the first selected option
        //else take the last selected option

        DOptionElement result = null;
        // Getter with a side effect: when no option is selected and at least one exists, the first
        // option becomes selected and is returned.
        DOptionElement first = firstDOption();
        DOptionElement option = first;
        for (; option != null; option = nextDOption(option))
        {
            if (option.getSelected())
            {
                // For a single select the loop does not break, so a later selected option
                // overwrites an earlier one.
                result = option;
                if (getMultiple())
                    break;
            }
        }

        // select the first option when nothing is selected
        if (result == null && first != null)
        {
            result = first;
            result.do_setSelected(true);
        }

        return result;
    }

    public int getSelectedIndex()
    {
        // Index of the reported option: the first selected one when multiple, otherwise the last
        // selected one, with the first option forced selected when none is.
        int i = 0, result = 0;
        DOptionElement selectedOption = null;
        DOptionElement first = firstDOption();
        DOptionElement option = first;
        for (; option != null; option = nextDOption(option), i++)
        {
            if (option.getSelected())
            {
                result = i;
                selectedOption = option;
                if (getMultiple())
                    break;
            }
        }

        // After the loop, option is made null exactly when nothing was found: in multiple mode the
        // loop breaks on a hit, leaving option non-null and i equal to that hit's index; in single
        // mode selectedOption carries the result.
        if (!getMultiple())
            option = selectedOption;
        else
            result = i;

        // select the first option when nothing is selected
        if (option == null && first != null)
        {
            first.do_setSelected(true);
            // Example: three options, none selected, single mode: selectedOption stays null, the
            // first option is selected and 0 is returned.
            result = 0;
        }

        return result;
    }

    public final void setSelectedIndex(int selected)
    {
        setSelectedIndex(selected, false);
    }

    public final void setSelectedIndexByUser(int selected)
    {
        setSelectedIndex(selected, true);
    }

    /**
     * byUser only decides how observers hear about a change; an index that matches no option does
     * nothing at all.
     */
    void setSelectedIndex(int selected, boolean byUser)
    {
        int changes = 0;
        DOptionElement selectedOption = getDOption(selected);
        if (selectedOption != null)
        {
            if (getMultiple())
            {
                // In multiple mode choosing an index toggles that option rather than replacing the
                // selection.
                selectedOption.do_setSelected(!selectedOption.getSelected());
                changes = 1;
            }
            else
            {
                // Single mode: the chosen option is selected and every other option is deselected.
                // selection_state is compared first, so do_setSelected is called and a change
                // counted only for options whose state needs to move.
                for (DOptionElement option = firstDOption(); option != null; option = nextDOption(option))
                {
                    if (option == selectedOption)
                    {
                        if (option.selection_state != 1)
                        {
                            changes = 1;
                            option.do_setSelected(true);
                        }
                    }
                    else if (option.selection_state != 2)
                    {
                        changes = 1;
                        option.do_setSelected(false);
                    }
                }
            }
            // Observers are told at most once per call, and only if some option actually changed.
            if (changes != 0) notifySelectionObservers(byUser);
        }
    }

    /**
     * Programmatic selection of one option, so observers are never sent a DOM event from here.
     */
    void setOptionSelection(DOptionElement opt, boolean selection)
    {
        int changes = 0;
        if (getMultiple())
        {
            opt.do_setSelected(selection);
            changes = 1;
        }
        else if (selection)
        {
            // getSelectedDOption may itself select the first option when nothing is selected; that
            // option is then the one deselected below unless it is opt.
            DOptionElement prevSelectedOption = getSelectedDOption();
            if (prevSelectedOption != opt)
            {
                // Deselecting in single mode happens only when another option is being selected;
                // passing false in single mode changes nothing.
                if (prevSelectedOption != null) prevSelectedOption.do_setSelected(false);
                opt.do_setSelected(true);
                changes = 1;
            }
        }

        if (changes != 0) notifySelectionObservers(false);
    }

    public String getValue()
    {
        String result = null;
        DOptionElement selectedOption = getSelectedDOption();
        // Uses the option's value or, per the method name, its text.
        if (selectedOption != null) result = selectedOption.getValueOrText();
        return result;
    }

    public void setValue(String val)
    {
        DOptionElement selectedOption = getSelectedDOption();
        // Writes to the reported selected option, so this changes that option's value rather than
        // choosing an option by value.
        if (selectedOption != null) selectedOption.setValue(val);
    }

    public int getLength()
    {
        int length = 0;
        DOptionElement option = firstDOption();
        for (; option != null; option = nextDOption(option)) length++;
        return length;
    }

    /**
     * Truncates or pads the options so that exactly length remain; zero or negative removes them
     * all.
     */
    public void setLength(int length)
    {
        int changes = 0;
        if (length <= 0)
        {
            DOptionElement o;
            while ((o = firstDOption()) != null)
            {
                removeDChild(o);
                changes = 1;
            }
        }
        else
        {
            DOptionElement o = firstDOption();
            // Advances o to the option at position length-1. Example: five options and length 2:
            // the loop stops on the second option with length 0, and the three after it are
            // removed.
            for (; o != null && --length != 0; o = nextDOption(o)) ;
            // If the list was too short, o ends null and length holds the shortfall. Example: one
            // option and length 3 leaves length 2, so two empty options are appended.
            if (o != null)
            {
                DOptionElement next;
                for (; (next = nextDOption(o)) != null;)
                {
                    removeDChild(next);
                    changes = 1;
                }
            }
            else if (length != 0)
            {
                appendEmptyOptions(length);
                changes = 1;
            }
        }
    }

    /**
     * Same as getDOption: null when the index is out of range.
     */
    public final Node item(int index)
    {
        return getDOption(index);
    }

    public DOptionElement getDOption(int index)
    {
        // Walks forward index steps; a negative index never reaches zero, so it runs off the end
        // and returns null.
        DOptionElement option = firstDOption();
        for (; option != null && index != 0; option = nextDOption(option), index--) ;
        return option;
    }

    private void appendEmptyOption()
    {
        // The cast shows this element id produces an option element; it gets empty text so the
        // padding options carry no content.
        DOptionElement option = (DOptionElement)doc.createElement(63);
        option.setText("");
        appendDChild(option);
    }

    private void appendEmptyOptions(int num)
    {
        for (; num-- > 0;) appendEmptyOption();
    }

    public DOptionElement firstDOption()
    {
        return optionChildOrNull(getFirstDChild());
    }

    public DOptionElement nextDOption(DOptionElement dopt)
    {
        // At the end of a sibling list, the walk resumes after the parent only when the parent is
        // an option group; options directly under the select end the walk.
        if (dopt.next == null)
        {
            DNode parent = dopt.getParentDNode();
            // continue after the enclosing option group
            if (parent.getNameId() == 62)
                return optionChildOrNull(parent.next);
            else
                return null;
        }
        else
        {
            return optionChildOrNull(dopt.next);
        }
    }

    private static DOptionElement optionChildOrNull(DNode dnode)
    {
        // Returns the first option at or after dnode in its sibling list, descending into option
        // groups along the way.
        for (; dnode != null; dnode = dnode.next)
        {
            if (dnode instanceof DOptionElement)
            {
                return (DOptionElement)dnode;
            }
            else if (dnode.getNameId() == 62)
            {
                // descend into an option group; an empty one is passed over
                DOptionElement option = optionChildOrNull(dnode.first);
                if (option != null) return option;
            }
        }
        return null;
    }

    /**
     * Matches by identity, not by equality; returns -1 when o is not one of this select's options.
     */
    public int getOptionIndex(Object o)
    {
        DOptionElement dopt = firstDOption();
        for (int i = 0; dopt != null; i++, dopt = nextDOption(dopt))
        {
            if (dopt == o) return i;
        }
        return -1;
    }

    public Node namedItem(String name)
    {
        String optionName;
        for (DOptionElement dopt = firstDOption(); dopt != null; dopt = nextDOption(dopt))
        {
            // Options are matched first by attribute 50 and, only if that is absent, by attribute
            // 63; the first option in document order that matches wins.
            optionName = dopt.getAttribute(50);
            if (optionName == null) optionName = dopt.getAttribute(63);
            if (optionName != null && optionName.equals(name)) return dopt;
        }
        return null;
    }

    /**
     * A null option removes the one at index. Otherwise an existing option is replaced in place,
     * and an index past the end pads with empty options first; example: two options and index 5
     * appends three empties so the new option lands at index 5.
     */
    protected void setItem(int index, DOptionElement dopt)
    {
        if (dopt == null)
        {
            remove(index);
        }
        else
        {
            DOptionElement old_dopt = getDOption(index);
            if (old_dopt != null)
            {
                replaceDChild(dopt, old_dopt);
            }
            else
            {
                appendEmptyOptions(index - getLength());
                appendDChild(dopt);
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////
//
//      DomDynamic methods
//
////////////////////////////////////////////////////////////////////////////////


    public Object getSlot(String id, DynEnv denv)
    {
        // Ordinary properties take precedence; an option name is used only when the superclass has
        // no slot for id.
        Object val = super.getSlot(id, denv);
        // fall back to the named options
        if (val == NOT_FOUND)
        {
            val = namedItem(id);
            if (val == null) val = NOT_FOUND;
        }
        return val;
    }

    public Object getSlot(int id, DynEnv denv)
    {
        Object val = super.getSlot(id, denv);
        // fall back to the indexed options
        if (val == NOT_FOUND)
        {
            // A numeric slot such as options[2] resolves to that option, or NOT_FOUND when out of
            // range.
            val = getDOption(id);
            if (val == null) val = NOT_FOUND;
        }
        return val;
    }

    public void setSlot(int id, Object val, DynEnv denv)
    {
        // Option elements and null go to setItem, so assigning null to an index deletes that
        // option; any other value is handled as an ordinary slot.
        val = denv.toNative(val);
        if (val instanceof DOptionElement || val == null)
        {
            setItem(id, (DOptionElement)val);
        }
        else
        {
            super.setSlot(id, val, denv);
        }
    }

////////////////////////////////////////////////////////////////////////////////
//
//      HTMLSelectElement methods
//
////////////////////////////////////////////////////////////////////////////////



    public HTMLCollection getOptions()
    {
        // The element itself is returned, so the collection shares its live state rather than
        // being a snapshot.
        return this;
    }

    public boolean getDisabled()
    {
        return getAttribute(38) != null;
    }

    public void setDisabled(boolean disabled)
    {
        setAttribute(38, disabled ? "disabled" : null);
    }

    public boolean getMultiple()
    {
        return getAttribute(62) != null;
    }

    public void setMultiple(boolean multiple)
    {
        setAttribute(62, multiple ? "multiple" : null);
    }

    public int getSize()
    {
        return 0;
    }

    public void setSize(int val)
    {
    }

    public int getTabIndex()
    {
        return -1;
    }

    public void setTabIndex(int val)
    {
    }

    /**
     * Both arguments are cast to option elements, so any other element type fails with a
     * ClassCastException.
     */
    public void add(HTMLElement element, HTMLElement before)
    {
        insertDChildBefore((DOptionElement)element, (DOptionElement)before);
    }

    private void script_add(DOptionElement dopt, int index)
    {
        // A negative index or one past the last option falls through to appending at the end.
        if (index >= 0)
        {
            DOptionElement option = getDOption(index);
            if (option != null)
            {
                insertDChildBefore(dopt, option);
                return;
            }
        }
        appendDChild(dopt);
    }

    public void remove(int index)
    {
        DOptionElement dopt = getDOption(index);
        if (dopt != null) removeDChild(dopt);
    }

    public void blur()
    {
        doc.getDomView().processBlurCall(this);
    }


    public void focus()
    {
        doc.getDomView().processFocusCall(this);
    }

////////////////////////////////////////////////////////////////////////////////
//
//      Form types interface
//
////////////////////////////////////////////////////////////////////////////////


    void recordData(FormSubmitData data, Object button)
    {
        // A disabled select contributes nothing to the submitted data.
        if (getDisabled()) return;
        DOptionElement dopt = firstDOption();
        if (!getMultiple())
        {
            // Single mode reports the last selected option without the auto-select side effect of
            // getSelectedDOption, so nothing is sent when no option is selected.
            dopt = getLastSelectedDOption();
            if (dopt != null)
                data.appendData(getNameForServer(),
                        fixValue(dopt.getValueOrText()));
        }
        else
        {
            // Multiple mode sends one name and value pair per selected option, in document order.
            for (; dopt != null; dopt = nextDOption(dopt))
            {
                if (dopt.getSelected())
                    data.appendData(getNameForServer(),
                            fixValue(dopt.getValueOrText()));
            }
        }
    }

    private DOptionElement getLastSelectedDOption()
    {
        DOptionElement last_selected = null;
        for (DOptionElement dopt = firstDOption(); dopt != null; dopt = nextDOption(dopt))
            if (dopt.getSelected()) last_selected = dopt;
        return last_selected;
    }

    void reset()
    {
        // Each option goes back to its default state, then the painter refreshes without a DOM
        // event.
        for (DOptionElement option = firstDOption(); option != null; option = nextDOption(option))
            option.setSelectionAsDefault();

        updateGuiSelection();
    }

////////////////////////////////////////////////////////////////////////////////
//
//      Dynamic methods for JavaScript
//
////////////////////////////////////////////////////////////////////////////////

    public Object getDynamicValue(String id, DynEnv denv)
    {
        // Negative codes are methods and come back wrapped as callables, positive codes are
        // fields, and zero means the name is not handled here.
        int did = toDynamicId(id);
        if (did < 0)
        {
            return denv.wrapMethod(this, id);
        }
        else if (did > 0)
        {
            return getDynamicValue(did, denv);
        }
        else
        {
            return super.getDynamicValue(id, denv);
        }
    }

    public int setDynamicValue(String id, Object val, DynEnv denv)
    {
        int did = toDynamicId(id);
        if (did < 0)
        {
            // Returns 1 when a field was assigned and 2 otherwise; method names are rejected here
            // without trying the superclass.
            return 2;
        }
        else if (did > 0)
        {
            return setDynamicValue(did, val, denv);
        }
        else
        {
            return super.setDynamicValue(id, val, denv);
        }
    }

    public Object execDynamicMethod(String id, Object[] values, DynEnv denv)
    {
        int did = toDynamicId(id);
        if (did < 0)
        {
            // Only negative codes are methods; a field name falls through to the superclass.
            return execDynamicMethod(did, values, denv);
        }
        else
        {
            return super.execDynamicMethod(id, values, denv);
        }
    }

    private Object getDynamicValue(int id, DynEnv denv)
    {
        switch (id)
        {
            case Field_type:
                return getType();
            case Field_selectedIndex:
                return denv.wrapInt(getSelectedIndex());
            case Field_value:
                return getValue();
            case Field_length:
                return denv.wrapInt(getLength());
            case Field_options:
                return getOptions();
            case Field_disabled:
                return denv.wrapBoolean(getDisabled());
            case Field_tabIndex:
                return denv.wrapInt(getTabIndex());
            case Field_multiple:
                return denv.wrapBoolean(getMultiple());
            case Field_form:
                return getDForm();
            case Field_size:
                return denv.wrapInt(getSize());
        }
        // Codes with no case return null.
        return null;
    }

    private int setDynamicValue(int id, Object val, DynEnv denv)
    {
        switch (id)
        {
            case Field_selectedIndex:
                setSelectedIndex(denv.toInt(val));
                return 1;
            case Field_value:
                setValue(denv.toStr(val));
                return 1;
            case Field_length:
                setLength(denv.toInt(val));
                return 1;
            case Field_disabled:
                setDisabled(denv.toBoolean(val));
                return 1;
            case Field_tabIndex:
                setTabIndex(denv.toInt(val));
                return 1;
            case Field_multiple:
                setMultiple(denv.toBoolean(val));
                return 1;
            case Field_size:
                setSize(denv.toInt(val));
                return 1;
        }
        // type, form and options have no setter case, so assigning them also returns 2.
        return 2;
    }

    private Object execDynamicMethod(int id, Object[] args, DynEnv denv)
    {
        switch (id)
        {
            case Method_add:
            {
                DOptionElement dopt = (DOptionElement)denv.toNative(args, 0);
                // add(option) appends; add(option, n) with n >= 0 inserts before the option at
                // index n; any other second argument is treated as the element to insert before.
                if (args.length <= 1)
                {
                    script_add(dopt, -1);
                }
                else
                {
                    long index = denv.toPossibleInt(args[1]);
                    if (index >= 0)
                    {
                        script_add(dopt, (int)index);
                    }
                    else
                    {
                        DOptionElement dopt_before = (DOptionElement)denv.toNative(args, 1);
                        add(dopt, dopt_before);
                    }
                }
                break;
            }

            case Method_blur:
                blur();
                break;

            case Method_focus:
                focus();
                break;

            case Method_item:
                Object index_or_name = args[0];
                // A value usable as an index selects by position; anything else is converted to a
                // string and looked up by name.
                int index = denv.nativeIndexTest(index_or_name);
                if (index >= 0)
                    return item(index);
                else
                {
                    String name = denv.toStr(index_or_name);
                    return namedItem(name);
                }

            case Method_namedItem:
                String name = denv.toStr(args, 0);
                return namedItem(name);

            case Method_remove:
                // Reuses the index local declared in the item case, which shares this switch's
                // scope.
                index = denv.toInt(args, 0);
                remove(index);
                break;
        }
        return denv.wrapVoid();
    }

    /**
     * Maps a property or method name to its code, picking one candidate by length and first
     * character and then confirming the whole name. Example: "focus" has length 5 and starts with
     * 'f', so it gives Method_focus (-3); "fancy" picks the same candidate, fails the comparison
     * and gives 0.
     */
    private static int toDynamicId(String id)
    {
        int entry_id = 0;
        String std_id = null;
        switch (id.length())
        {
            case 3:
                std_id = "add";
                entry_id = Method_add;
                break;
            case 4:
                switch (id.charAt(0))
                {
                    case 'b':
                        std_id = "blur";
                        entry_id = Method_blur;
                        break;
                    case 'f':
                        std_id = "form";
                        entry_id = Field_form;
                        break;
                    case 's':
                        std_id = "size";
                        entry_id = Field_size;
                        break;
                    case 'i':
                        std_id = "item";
                        entry_id = Method_item;
                        break;
                    case 't':
                        std_id = "type";
                        entry_id = Field_type;
                        break;
                }
                break;
            case 5:
                switch (id.charAt(0))
                {
                    case 'f':
                        std_id = "focus";
                        entry_id = Method_focus;
                        break;
                    case 'v':
                        std_id = "value";
                        entry_id = Field_value;
                        break;
                }
                break;
            case 6:
                switch (id.charAt(0))
                {
                    case 'l':
                        std_id = "length";
                        entry_id = Field_length;
                        break;
                    case 'r':
                        std_id = "remove";
                        entry_id = Method_remove;
                        break;
                }
                break;
            case 7:
                std_id = "options";
                entry_id = Field_options;
                break;
            case 8:
                switch (id.charAt(0))
                {
                    case 'd':
                        std_id = "disabled";
                        entry_id = Field_disabled;
                        break;
                    case 't':
                        std_id = "tabIndex";
                        entry_id = Field_tabIndex;
                        break;
                    case 'm':
                        std_id = "multiple";
                        entry_id = Field_multiple;
                        break;
                }
                break;
            case 9:
                std_id = "namedItem";
                entry_id = Method_namedItem;
                break;
            case 13:
                std_id = "selectedIndex";
                entry_id = Field_selectedIndex;
                break;
        }

        // The identity check is a fast path for interned names; equals still catches equal strings
        // that are different objects.
        if (std_id != null && (std_id == id || std_id.equals(id)))
            return entry_id;
        else
            return 0;
    }

    /**
     * Fields use positive codes and methods use negative ones; the dynamic value and method
     * dispatchers branch on that sign.
     */
    private static final int
            Field_disabled = 1,
            Field_form = 2,
            Field_length = 3,
            Field_multiple = 4,
            Field_options = 5,
            Field_selectedIndex = 6,
            Field_size = 7,
            Field_tabIndex = 8,
            Field_type = 9,
            Field_value = 10,
            Method_add = -1,
            Method_blur = -2,
            Method_focus = -3,
            Method_item = -4,
            Method_namedItem = -5,
            Method_remove = -6;

    /**
     * Callbacks for the painter of a select, fetched from the object pool via
     * getSelectSelectPainter-style lookup; onOptionSelectionChange is the one this class calls
     * after selection updates.
     */
    public interface SelectPainter extends ObjectPainter
    {
        public void onOptionSelectionChange();

        public void onOptionAttrChange(DOptionElement option, DAttr attr);

        public void onOptionStructChange();
    }
}
